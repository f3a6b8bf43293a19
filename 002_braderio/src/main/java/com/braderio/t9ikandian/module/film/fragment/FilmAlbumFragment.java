/*
 * Shows a six-span grid of topics fetched from FilmApi.getTopics for the app id, and opens a
 * feature screen for the topic that is clicked. initView builds the grid and adapter around the
 * shared list field. initData reads the tab info from the arguments and refills that same list
 * when the response arrives, so mAdapter must exist by then. setLastFocusView and requestFocus
 * work as a pair that saves and restores focus within the fragment's view.
 */
package com.braderio.t9ikandian.module.film.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.braderio.t9ikandian.analytics.report.Statistics;
import com.braderio.t9ikandian.util.AppUtil;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.AppConstants;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.adapter.TopicsAdapter;
import com.braderio.t9ikandian.module.film.api.FilmApi;
import com.braderio.t9ikandian.module.film.common.FilmAlbumGridLayoutManager;
import com.braderio.t9ikandian.module.film.entity.MainTabInfo;
import com.braderio.t9ikandian.module.film.model.TopicsModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilmAlbumFragment extends BaseMainTabFragment {
	private static final String TAG = "FilmAlbumFragment";

	private TopicsAdapter mAdapter;
	/**
	 * Backing list shared by reference with TopicsAdapter; each response clears and refills it in
	 * place, so the adapter keeps seeing the same list.
	 */
	private List<TopicsModel.TopicsInfo> list = new ArrayList<>();

	private MainTabInfo tabInfo;
	private View lastFocusView;

	/**
	 * Stores the tab info under extra_tab_info, which initData reads back; getTabInfo returns null
	 * until initData has run or when no arguments were set.
	 */
	public static FilmAlbumFragment newInstance(MainTabInfo tabInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_tab_info", tabInfo);

		FilmAlbumFragment fragment = new FilmAlbumFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_film_album;
	}

	@Override
	protected void initView(View root) {

		RecyclerView rvAlbum = (RecyclerView) findView(R.id.rv_film_album_fr);

		// A span count of 6 is what lets the lookup below mix rows of two items (3 spans each)
		// with rows of three items (2 spans each).
		GridLayoutManager gridLayoutManager = new FilmAlbumGridLayoutManager(
				getActivity(), 6, GridLayoutManager.VERTICAL, false);
		rvAlbum.setLayoutManager(gridLayoutManager);

		mAdapter = new TopicsAdapter(getActivity(), list);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// items of type 1 take half of the six-span row, the rest a third
				int type = mAdapter.getItemViewType(position);
				return type == 1 ? 3 : 2;
			}
		});
		// The adapter doubles as the drawing-order callback, so it decides the order in which the
		// grid's children are drawn.
		rvAlbum.setChildDrawingOrderCallback(mAdapter);
		rvAlbum.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder holder, int position) {
				TopicsModel.TopicsInfo topicsInfo = list.get(position);
				Statistics.Holder.getInstance().TvMainPoint(topicsInfo.getName(), "filmcovercli");
				Intent intent = new Intent();
				// The target activity is named by a class string in this app's own package. The
				// extras are added and the activity started only when canResolveIntent reports a
				// handler; otherwise the click just records the statistics event.
				intent.setComponent(new ComponentName(BaseApp.instance.getPackageName(), "com.braderio.t9ikandian.component.activity.FeatureActivity"));
				if (AppUtil.canResolveIntent(getActivity(), intent)) {
					intent.putExtra("name", topicsInfo.getName());
					intent.putExtra("introduce", topicsInfo.getIntro());
					intent.putExtra("imageUrl", topicsInfo.getTv_original_img());
					intent.putExtra("featureId", topicsInfo.getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			tabInfo = (MainTabInfo) arguments.getSerializable("extra_tab_info");
		}

		// Start is signalled before enqueueing. Any response reports success first, then failure
		// as well if the body does not parse to a TopicsModel; in that case the old list is kept.
		requestStatusCallback(REQUEST_DATA_START);
		RetrofitClient.create(FilmApi.class).getTopics("" + AppConstants.appId).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				requestStatusCallback(REQUEST_DATA_SUCCESS);

				TopicsModel topicsModel = JsonUtils.fromJson(response.body(), TopicsModel.class);
				if (topicsModel == null) {
					requestStatusCallback(REQUEST_DATA_FAILE);
				} else {
					list.clear();
					list.addAll(topicsModel.getResult());
					mAdapter.refresh();
				}
			}

			@Override
			public void onFailure(Call<String> call, Throwable t) {
				requestStatusCallback(REQUEST_DATA_FAILE);
			}
		});
	}

	/**
	 * Uses rootView from the base class; a null focus keeps the previously saved view instead of
	 * clearing it.
	 */
	public void setLastFocusView() {
		View focus = rootView.findFocus();
		if (focus != null) {
			lastFocusView = focus;
		}
	}

	public void requestFocus() {
		View rootView = getView();
		if (rootView == null) {
			Log.w(TAG, "backVideoFocus: rootView is null");
			return;
		}

		// Prefers the saved view while it is still focusable, otherwise the first focusable found
		// searching downward; with none, it only logs.
		if (lastFocusView != null && lastFocusView.isFocusable()) {
			lastFocusView.requestFocus();
		} else {
			ArrayList<View> focusView = rootView.getFocusables(View.FOCUS_DOWN);
			if (focusView.size() > 0) {
				View focus = focusView.get(0);
				focus.requestFocus();
				Log.d(TAG, "backVideoFocus: " + focus.toString());
			} else {
				Log.w(TAG, "backVideoFocus: focusble view size is 0");
			}
		}
	}

	@Override
	protected MainTabInfo getTabInfo() {
		return tabInfo;
	}
}
