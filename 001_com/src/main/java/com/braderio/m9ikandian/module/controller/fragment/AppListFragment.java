/*
 * One page of the TV app grid inside AppListControlPop. It holds the whole app list plus its page
 * index and shows the list in a four-column grid. A tap sends an OpenAppReq for the chosen app to
 * the TV, records the app as recently used and dismisses the parent dialog. The page index arrives
 * through the arguments Bundle and is read when the view is built.
 */
package com.braderio.m9ikandian.module.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.braderio.m9ikandian.base.adapter.BaseRecyclerAdapter;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.OpenAppReq;
import com.braderio.m9ikandian.module.controller.adapter.AppListAdapter;
import com.braderio.m9ikandian.module.controller.dialog.AppListControlPop;

import java.util.ArrayList;
import java.util.List;
import com.zsdgan.fjpsghish.R;

public class AppListFragment extends BaseFragment implements
		BaseRecyclerAdapter.ItemClickListener {
	private static final String POSITION_KEY = "extar_position";
	public static final String ACTION_RECENT_USED = "com.broadcast.recent.used";

	private static AppListFragment instance;
	private int position;
	private List<AppInfoModel> mList = new ArrayList<>();
	private AppListAdapter gridAdapter;
	private AppListControlPop parentPop;

	public static AppListFragment newInstance(int position) {
		instance = new AppListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(POSITION_KEY, position);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_app_list;
	}

	@Override
	public void onInitView(View view, @Nullable Bundle savedInstanceState) {
		initRecyclerView();
	}

	private void initRecyclerView() {
		// The cast holds only while this fragment is hosted by AppListControlPop's child fragment
		// manager; onItemClick needs parentPop to dismiss the dialog.
		parentPop = (AppListControlPop) getParentFragment();
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt(POSITION_KEY, 0);
		}
		RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_app_list_control_pop);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		gridAdapter = new AppListAdapter(position);
		// setAppList may run before the view exists. Passing mList here covers that order, and the
		// null check in setAppList covers the later one.
		gridAdapter.setAppList(mList);
		recyclerView.setAdapter(gridAdapter);
		gridAdapter.setItemClickListener(this);
	}

	public void setAppList(List<AppInfoModel> list) {
		mList = list;
		if (gridAdapter != null) {
			gridAdapter.setAppList(mList);
		}
	}

	@Override
	public void onItemClick(RecyclerView.ViewHolder holder,int tempPosition) {
		// The adapter position counts only within this page, so it is offset by eight per page:
		// page 1 with cell 3 gives index 11 in the full list.
		AppInfoModel model = mList.get(position * 8 + tempPosition);	
		OpenAppReq openAppReq = new OpenAppReq();
		openAppReq.packageName = model.packageName;
		openAppReq.appName = model.appName;
		ConnectManager.getInstance().sendPacket(openAppReq);
		saveRecentUsed(model.packageName,model.appIcon);
		ToastUtil.show(getActivity(), "正在电视上打开" + model.appName);
		parentPop.dismiss();
	}

    private void saveRecentUsed(String packageName,String packageImg){
		// An entry that lacks a package name or an icon is not stored, and no broadcast is sent
		// for it.
		if(TextUtils.isEmpty(packageName) || TextUtils.isEmpty(packageImg)) return;
		DatabaseHelper.getInstance(AppContext.mContext).addRecentUsed(new RecentUsedInfo(packageName,packageImg));
		Intent intent = new Intent();
		// Receivers registered for ACTION_RECENT_USED are told after the database insert, so they
		// can reload the recent-used list.
		intent.setAction(ACTION_RECENT_USED);
		getActivity().sendBroadcast(intent);
	}
}
