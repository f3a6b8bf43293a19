/*
 * Lists short videos of one type and plays the chosen one through the player and views supplied by
 * a DetailViewProvider callback. The list comes from the arguments, or from
 * FilmApi.getShortVideoList when they hold none. Clicks and the delayed auto-play follow the same
 * decision path: resume the selected item, play a cached URL, or resolve one in fetchAndPlay.
 * fetchAndPlay scrapes the play page for type "2" and asks getPlaySource for every other type.
 * setCallback must be called and videoType must be set before any item is played, because every
 * play branch dereferences both.
 */
package com.braderio.t9ikandian.module.film.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.base.common.FocusCenterLineLayoutManager;
import com.braderio.t9ikandian.base.AppConstants;
import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.adapter.ShortVideoDetailAdapter;
import com.braderio.t9ikandian.module.film.api.FilmApi;
import com.braderio.t9ikandian.module.film.common.callback.DetailViewProvider;
import com.braderio.t9ikandian.module.film.entity.ShortVideoInfo;
import com.braderio.t9ikandian.module.film.entity.VideoTypeInfo;
import com.braderio.t9ikandian.module.film.model.PlaySourceMode;
import com.braderio.t9ikandian.module.film.model.ShortVideoModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShortVideoDetailListFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private ShortVideoDetailAdapter adapter;
	private FocusCenterLineLayoutManager layoutManager;

	private List<ShortVideoInfo> videoList = new ArrayList<>();
	private VideoTypeInfo videoType;
	/**
	 * -1 means nothing is auto-played. loadArguments overwrites it with getInt, which yields 0
	 * when the key is absent, so a list passed through the two-argument newInstance auto-plays
	 * position 0.
	 */
	private int playPosition = -1;

	/**
	 * Bound to the looper of the thread that creates the fragment; carries the delayed play and
	 * the scraper results back to that thread, and is cleared in onDestroy.
	 */
	private Handler handler = new Handler();
	private DetailViewProvider callback;

	public static ShortVideoDetailListFragment newInstance(VideoTypeInfo type, List<ShortVideoInfo> list) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_type_info", type);
		// The cast requires a List implementation that is Serializable, such as ArrayList; any
		// other kind throws ClassCastException here.
		bundle.putSerializable("extra_video_list_info", (Serializable) list);
		ShortVideoDetailListFragment detailListFragment = new ShortVideoDetailListFragment();
		detailListFragment.setArguments(bundle);
		return detailListFragment;
	}

	public static ShortVideoDetailListFragment newInstance(VideoTypeInfo type, List<ShortVideoInfo> list, int video) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_type_info", type);
		bundle.putSerializable("extra_video_list_info", (Serializable) list);
		// Also stores the position to start playing, which loadArguments reads into playPosition.
		bundle.putInt("extra_video_play_position", video);
		ShortVideoDetailListFragment detailListFragment = new ShortVideoDetailListFragment();
		detailListFragment.setArguments(bundle);
		return detailListFragment;
	}

	public void setCallback(DetailViewProvider callback) {
		this.callback = callback;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_video_list;
	}

	private void loadArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			videoType = (VideoTypeInfo) arguments.getSerializable("extra_type_info");
			List<ShortVideoInfo> list = (List<ShortVideoInfo>) arguments.getSerializable("extra_video_list_info");
			if (list != null) {
				// Copied into the field's own list, so the later clear and addAll in
				// requestVideoList never touch the caller's list.
				videoList.addAll(list);
			}
			playPosition = arguments.getInt("extra_video_play_position");
		}
	}

	@Override
	protected void initView(View rootView) {
		// Arguments are loaded before the adapter is built, so the adapter starts with the
		// argument list.
		loadArguments();

		recyclerView = (RecyclerView) findView(R.id.rv_info_short_video_detail_ac);
		layoutManager = new FocusCenterLineLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ShortVideoDetailAdapter(videoList, null);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemKeyListener(new ShortVideoDetailAdapter.OnShortVideoDetailKeyListener() {
			@Override
			public boolean onItemKey(View view, int keyCode, KeyEvent event) {
				// Only key-down events are handled. Right moves focus to the detail pane's first
				// view, and left or back exits the detail. Without a callback the key is not
				// consumed and the method returns false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (callback != null) {
							callback.getFirstFocusView().requestFocus();
							return true;
						}
					} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT
										|| keyCode == KeyEvent.KEYCODE_BACK)) {
						if (callback != null) {
							callback.exitDetail();
							return true;
						}
					}
				}

				return false;
			}
		});
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder vh, int position) {
				handleItemClick((ShortVideoDetailAdapter.ShortVideoDetailHolder) vh, position);
			}
		});
	}

	@Override
	protected void initData() {
		// A non-empty argument list skips the network request. The scroll and play are posted 200
		// ms later on handler, so onDestroy drops them if the fragment goes away first.
		if (videoList.size() > 0) {
			if (playPosition >= 0) {
				Log.d("ShortVideoDetailList", "initData: position: " + playPosition);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						layoutManager.scrollToFocusPosition(playPosition);
						playItem(playPosition);
					}
				}, 200);
			}
		} else {
			requestVideoList();
		}
	}

	private void requestVideoList() {
		// A null videoType falls back to type id "1". An empty body or unparsable JSON leaves the
		// list as it was and shows no message, and nothing is auto-played after this load.
		RetrofitClient.create(FilmApi.class).getShortVideoList("1", videoType == null ? "1" : videoType.getId()
				, "1", "" + AppConstants.appId)
				.enqueue(new Callback<String>() {
					@Override
					public void onResponse(Call<String> call, Response<String> response) {
						String body = response.body();
						if (!TextUtils.isEmpty(body)) {
							ShortVideoModel videoModel = JsonUtils.fromJson(body, ShortVideoModel.class);
							if (videoModel != null) {
								videoList.clear();
								videoList.addAll(videoModel.getList());
								adapter.refresh();
							}
						}
					}

					@Override
					public void onFailure(Call<String> call, Throwable t) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void handleItemClick(ShortVideoDetailAdapter.ShortVideoDetailHolder vh, final int position) {
		// Clicks pass a holder, but a null one is looked up by adapter position; if that row is
		// not laid out the lookup stays null and nothing happens.
		if (vh == null) {
			vh = (ShortVideoDetailAdapter.ShortVideoDetailHolder) recyclerView.findViewHolderForAdapterPosition(position);
		}
		if (vh != null) {
			final ShortVideoDetailAdapter.ShortVideoDetailHolder holder = vh;
			final ShortVideoInfo info = videoList.get(position);

			if (info == null) {
				Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
			} else {
				final String types = info.getShortVideoLinks();
				final String source = info.getSource();

				// Type "2" needs playLinks, the page to scrape, while any other type needs
				// shortVideoLinks for getPlaySource. For example, a non-"2" item with empty
				// shortVideoLinks only shows a toast.
				if (!TextUtils.equals(videoType.getId(), "2") && TextUtils.isEmpty(types)) {
					Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(videoType.getId(), "2")
									   && TextUtils.isEmpty(info.getPlayLinks())) {
					Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(videoType.getId(), "2")) {
					// Clicking the item already selected, with the player on this same type, only
					// resumes playback. Otherwise a cached playUrl is played directly, and only an
					// empty one triggers fetchAndPlay; both type branches run these same steps.
					if (adapter.getSelectedPosition() == position
								&& TextUtils.equals(videoType.getId(), callback.getCurrentTypeId())) {
						callback.player().start();
					} else {
						if (!TextUtils.isEmpty(info.getPlayUrl())) {
							callback.player().setUp(info.getPlayUrl(), 0);
							callback.player().start();
							ImageLoader.load(getActivity(), info.getAuthorHead(), callback.getAvatarView());
							callback.getSourceView().setText(info.getSource());
							highlightPlaying(holder, position);

						} else {
							fetchAndPlay(holder, position, info);
						}
					}
				} else if (!TextUtils.equals(videoType.getId(), "2")) {
					if (adapter.getSelectedPosition() == position
								&& TextUtils.equals(videoType.getId(), callback.getCurrentTypeId())) {
						callback.player().start();
					} else {
						if (!TextUtils.isEmpty(info.getPlayUrl())) {
							callback.player().setUp(info.getPlayUrl(), 0);
							callback.player().start();
							ImageLoader.load(getActivity(), info.getAuthorHead(), callback.getAvatarView());
							callback.getSourceView().setText(info.getSource());
							highlightPlaying(holder, position);

						} else {
							fetchAndPlay(holder, position, info);
						}
					}
				}
			}
		}
	}

	/**
	 * Same decision path as handleItemClick but with no holder, so highlightPlaying refreshes the
	 * row through the adapter instead of focusing it.
	 */
	private void playItem(final int position) {
		final ShortVideoInfo info = videoList.get(position);

		if (info == null) {
			Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
		} else {
			final String types = info.getShortVideoLinks();
			final String source = info.getSource();

			if (!TextUtils.equals(videoType.getId(), "2") && TextUtils.isEmpty(types)) {
				Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(videoType.getId(), "2")
								   && TextUtils.isEmpty(info.getPlayLinks())) {
				Toast.makeText(context, "播放地址异常。", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(videoType.getId(), "2")) {
				if (adapter.getSelectedPosition() == position
							&& TextUtils.equals(videoType.getId(), callback.getCurrentTypeId())) {
					callback.player().start();
				} else {
					if (!TextUtils.isEmpty(info.getPlayUrl())) {
						callback.player().setUp(info.getPlayUrl(), 0);
						callback.player().start();
						ImageLoader.load(getActivity(), info.getAuthorHead(), callback.getAvatarView());
						callback.getSourceView().setText(info.getSource());
						highlightPlaying(null, position);

					} else {
						fetchAndPlay(null, position, info);
					}
				}
			} else if (!TextUtils.equals(videoType.getId(), "2")) {
				if (adapter.getSelectedPosition() == position
							&& TextUtils.equals(videoType.getId(), callback.getCurrentTypeId())) {
					callback.player().start();
				} else {
					if (!TextUtils.isEmpty(info.getPlayUrl())) {
						callback.player().setUp(info.getPlayUrl(), 0);
						callback.player().start();
						ImageLoader.load(getActivity(), info.getAuthorHead(), callback.getAvatarView());
						callback.getSourceView().setText(info.getSource());
						highlightPlaying(null, position);

					} else {
						fetchAndPlay(null, position, info);
					}
				}
			}
		}
	}

	public void highlightPlaying(ShortVideoDetailAdapter.ShortVideoDetailHolder holder, int position) {
		// Resets the icon and background of the previously selected row only if it is currently
		// laid out; a row that is not laid out is left alone here.
		ShortVideoDetailAdapter.ShortVideoDetailHolder viewHolder = (ShortVideoDetailAdapter.ShortVideoDetailHolder) recyclerView
														.findViewHolderForLayoutPosition(adapter.getSelectedPosition());
		if (viewHolder != null) {
			viewHolder.playStatusIcon.setImageResource(R.mipmap.ic_paly_short_video_no_selected);
			viewHolder.itemView.setBackgroundColor(0x4C253762);
		}
		// The new selection is recorded before the row is marked, so getSelectedPosition reports
		// it at once.
		adapter.setSelectedPosition(position);

		if (holder != null) {
			holder.playStatusIcon.setImageResource(R.mipmap.ic_playing_short_video2);
			holder.itemView.requestFocus();
		} else {
			// With no holder, the adapter is asked to refresh the row at position.
			adapter.refreshItem(position, 1);
		}
	}

	private void fetchAndPlay(final ShortVideoDetailAdapter.ShortVideoDetailHolder holder, final int position, final ShortVideoInfo info) {
		if (TextUtils.equals(videoType.getId(), "2")) {
			// type "2" has no play url from the api; read it from the play page instead
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on a plain background thread because Jsoup's get blocks on the network;
					// all UI work is posted back through handler.
					Connection connect = Jsoup.connect(info.getPlayLinks());
					Document doc = null;
					try {
						doc = connect.get();
					} catch (IOException e) {
						// On an IOException doc stays null and a toast is shown.
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), "播放源异常", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					if (doc != null) {
						// elements.attr returns the src of the first matched source element that
						// has one, or an empty string, which leads to the toast below.
						final Elements elements = doc.select("#movie_player .video-js source");
						final String s = elements.attr("src");

						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}
								if (TextUtils.isEmpty(s)) {
									Toast.makeText(getActivity(), "播放源异常", Toast.LENGTH_SHORT).show();
								} else {
									// Caching the resolved URL on info lets the next click play it
									// directly without fetching again.
									info.setPlayUrl(s);

									callback.player().setUp(s, 0);
									callback.player().start();
									ImageLoader.load(getActivity(), info.getAuthorHead(), callback.getAvatarView());
									callback.getSourceView().setText(info.getSource());
									highlightPlaying(holder, position);
								}
							}
						});

					}
				}
			}).start();
		} else {
			final String source = info.getSource();
			final String types = info.getShortVideoLinks();
			// Every other type resolves its link through getPlaySource. A network failure shows
			// a toast; a body that does not parse is silent.
			RetrofitClient.create(FilmApi.class).getPlaySource(types, source, AppConstants.playSourceKey).enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					// Stops here once the fragment is detached, before any toast or player call.
					if (getActivity() == null) {
						return;
					}
					String body = response.body();
					if (TextUtils.isEmpty(body)) {
						Toast.makeText(getActivity(), "播放地址异常。", Toast.LENGTH_SHORT).show();
					} else {
						PlaySourceMode playSourceResponse = JsonUtils.fromJson(body, PlaySourceMode.class);
						if (playSourceResponse != null) {
							final String playLinks = playSourceResponse.getPlayLinks();
							if (TextUtils.isEmpty(playLinks)) {
								Toast.makeText(getActivity(), "播放地址异常。", Toast.LENGTH_SHORT).show();
							} else {
								info.setPlayUrl(playLinks);

								callback.player().setUp(playLinks, 0);
								callback.player().start();
								ImageLoader.load(getActivity(), info.getAuthorHead(), callback.getAvatarView());
								callback.getSourceView().setText(info.getSource());
								highlightPlaying(holder, position);
							}
						}
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable t) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Returns -1 until initView has created the adapter.
	 */
	public int getSelectedPosition() {
		if (adapter != null) {
			return adapter.getSelectedPosition();
		}
		return -1;
	}

	public void focusPlayingItem() {
		if (adapter == null || adapter.isEmpty()) {
			return;
		}

		int focusPosition = 0;
		// Only a positive playPosition is used, so both 0 and -1 focus the first row; nothing
		// happens if that row is not laid out.
		if (playPosition > 0) {
			focusPosition = playPosition;
		}
		ShortVideoDetailAdapter.ShortVideoDetailHolder viewHolder = (ShortVideoDetailAdapter.ShortVideoDetailHolder) recyclerView.findViewHolderForAdapterPosition(focusPosition);
		if (viewHolder != null) {
			viewHolder.itemView.requestFocus();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the queued delayed play and scraper results. A running scraper thread is not
		// stopped, and its posted callbacks check getActivity before touching the UI.
		handler.removeCallbacksAndMessages(null);
	}
}
