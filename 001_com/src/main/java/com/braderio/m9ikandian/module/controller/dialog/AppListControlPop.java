/*
 * Bottom-anchored dialog that asks the TV side for its app list and shows it eight apps per page
 * in a ViewPager of AppListFragment pages, with a PageSlidePoint indicator that follows the swipe.
 * onCreateView sets up the window, wires the views and then starts the request. The callback
 * computes pageCount and only then attaches the adapter, whose getCount reads that field. A wait
 * overlay covers the pager while the request is outstanding, and the back button dismisses the
 * dialog.
 */
package com.braderio.m9ikandian.module.controller.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.module.controller.fragment.AppListFragment;
import com.braderio.m9ikandian.module.controller.view.PageSlidePoint;

import java.util.ArrayList;
import java.util.List;
import com.zsdgan.fjpsghish.R;

public class AppListControlPop extends DialogFragment implements
		View.OnClickListener {
	private FragmentActivity activity;
	private ViewPager viewPager;
	private RelativeLayout waitLayout;
	private int pageCount;
	private AppPagerAdapter pagerAdapter;

	private PageSlidePoint slidePoint;
	private List<Fragment> fragments = new ArrayList<>();
	private List<AppInfoModel> mList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These window calls run before the inflated view is placed in the dialog, which
		// requestWindowFeature needs. The transparent background lets the layout draw its own
		// shape.
		getDialog().getWindow().setBackgroundDrawableResource(
				R.drawable.Transparent);
		getDialog().requestWindowFeature(DialogFragment.STYLE_NO_TITLE);
		getDialog().getWindow().setWindowAnimations(
				R.style.AnimBottom);

		activity = getActivity();
		View view = inflater.inflate(R.layout.app_list_control_pop,
				container, false);
		// initViews must come before loadAppList, since showWait and the request callback use
		// waitLayout, viewPager, slidePoint and pagerAdapter.
		initViews(view);
		loadAppList();
		return view;
	}

	@Override
	public void onStart() {
		// Set on every start so the dialog sits at the bottom, at full screen width and with a
		// height that fits its content.
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		super.onStart();
	}

	private void loadAppList() {
		showWait();
		new DataRequest(DataManager.getInstance()).requestTvApps(new RequestCallback() {

			@Override
			public void onSuccess(Object obj) {
				onAppListLoaded((String) obj);
			}

			@Override
			public void onFailure(int code, String message) {
				ToastUtil.show(activity,"获取电视端应用失败，请重新尝试");
				hideWait();
			}

			public void onAppListLoaded(String response) {
				if (response != null) {
					AppFromTvModel data = JsonUtils.fromJson(response,
							AppFromTvModel.class);
					mList = data.getData();
					// Ceiling division by eight: 17 apps give 17 / 8 = 2, plus one for the
					// remainder of 1, so 3 pages; an empty list gives 0 pages.
					pageCount = mList.size() / 8;
					if (mList.size() % 8 > 0) {
						pageCount++;
					}
					// The adapter is attached only here, so the pager shows no pages until
					// pageCount is known.
					viewPager.setAdapter(pagerAdapter);
					slidePoint.setPageSize(pageCount);
					hideWait();
				}
			}
		});
	}

	private void initViews(View view) {
		view.findViewById(R.id.iv_back_app_list_control_pop)
				.setOnClickListener(this);
		waitLayout = (RelativeLayout) view
				.findViewById(R.id.rl_wait_app_list_control_pop);
		slidePoint = (PageSlidePoint) view
				.findViewById(R.id.psp_app_list_control_pop);
		viewPager = (ViewPager) view
				.findViewById(R.id.vp_app_list_control_pop);
		// The child fragment manager makes this dialog the parent of the page fragments, which
		// AppListFragment relies on to reach and dismiss it.
		pagerAdapter = new AppPagerAdapter(getChildFragmentManager());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Forwarding the raw scroll offsets lets the indicator move with the drag instead
				// of jumping when the page changes.
				slidePoint.updateScroll(position, positionOffset,
						positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() ==  R.id.iv_back_app_list_control_pop) {
			dismiss();
		}
	}

	private void showWait() {
		waitLayout.setVisibility(View.VISIBLE);
	}

	private void hideWait() {
		waitLayout.setVisibility(View.GONE);
	}

	private class AppPagerAdapter extends FragmentPagerAdapter {

		public AppPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page fragment is created once and cached in fragments, so a page that is asked
			// for again returns the same instance. It gets the full mList and later offsets into
			// it by its own page index.
			if (fragments.size() <= position) {
				fragments.add(AppListFragment.newInstance(position));
				((AppListFragment) fragments.get(position)).setAppList(mList);
			}
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}
}
