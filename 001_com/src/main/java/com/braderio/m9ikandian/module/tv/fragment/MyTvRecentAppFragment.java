/*
 * Shows up to three recently used apps, read from the local database, that are also installed on
 * the TV. The list is shown in a horizontal RecyclerView. The list is reloaded on every resume.
 * The local list is then matched by package name against the TV app list from a network request,
 * and the adapter is refreshed in the callback. The result also sets the recent-app tip weight in
 * the saved tips record.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.DatabaseHelper;
import com.braderio.m9ikandian.base.entity.AppFromTvModel;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.RecentUsedInfo;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.RecentAppAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:电视同屏-最近使用APP
 */

public class MyTvRecentAppFragment extends BaseFragment {

    private final static String TAG = "MyTvRecentAppFragment";
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list handed to the adapter, then is replaced by the filtered list in the
     * request callback.
     */
    private List<RecentUsedInfo> recentApps;
    RecentAppAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_recent_used;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        setupRecyclerView();
    }


    @Override
    public void onResume() {
        super.onResume();
        loadRecentApps();
    }

    private void loadRecentApps() {
        Log.d(TAG, "queryRecentUsedDataLength" + DatabaseHelper.getInstance(AppContext.mContext).getRecentUsedCount());
        // When the database is empty, no request is made and the adapter keeps whatever it showed
        // before.
        if (DatabaseHelper.getInstance(AppContext.mContext).getRecentUsedCount() > 0) {
            List<RecentUsedInfo> allData = DatabaseHelper.getInstance(AppContext.mContext).getRecentUsedList();
            if (allData != null && allData.size() > 0) {
                filterInstalledApps(allData);
            }
        }
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recent_app);
    }

    private void setupRecyclerView() {
        recentApps = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecentAppAdapter(getContext(), recentApps);
        recyclerView.setAdapter(adapter);
    }

    // keeps only the recently used apps that are also installed on the TV, at most three
    private void filterInstalledApps(List<RecentUsedInfo> usedApps) {
        List<RecentUsedInfo> list = new ArrayList<>();
        DataRequest request = new DataRequest(DataManager.getInstance());
        request.requestTvApps(new RequestCallback() {
            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    String jsonData = (String) t;
                    AppFromTvModel appFromTvModel = JsonUtils.fromJson(jsonData, AppFromTvModel.class);
                    List<AppInfoModel> appInfoList = appFromTvModel.getData();
                    TvTipsEntity tvTipsEntity = AppPrefs.getTvTips(getContext());
                    for (int i = 0; i < usedApps.size(); i++) {
                        for(int j =0;j<appInfoList.size();j++){
                            if(usedApps.get(i).getPackagename().equals(appInfoList.get(j).getPackageName())){
                                list.add(usedApps.get(i));
                            }
                        }
                    }
                    if (list.size() > 0) {
                        // For example, five matches keep only the first three used apps, and two
                        // matches keep both.
                        int recentCount = list.size() > 3 ? 3 : list.size();
                        // subList returns a view backed by the local list, and that view is what
                        // the adapter receives.
                        recentApps = list.subList(0, recentCount);
                        if (adapter != null) {
                            adapter.setData(recentApps);
                            adapter.notifyDataSetChanged();
                        }
                        // The recent-app tip weight is 1 when at least one app matches and 0 when
                        // none do. In the no-match case, the adapter is also given the empty list,
                        // which clears it.
                        tvTipsEntity.tvRencentAppWeight = 1;
                    } else {
                        recentApps = list;
                        if (adapter != null) {
                            adapter.setData(recentApps);
                            adapter.notifyDataSetChanged();
                        }
                        tvTipsEntity.tvRencentAppWeight = 0;
                    }
                    AppPrefs.saveTvTips(getContext(),tvTipsEntity);
                }
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });
    }
}
