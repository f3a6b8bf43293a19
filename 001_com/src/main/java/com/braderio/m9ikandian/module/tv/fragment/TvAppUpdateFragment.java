package com.braderio.m9ikandian.module.tv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.InstallAppReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.appupdate.AppUpdateStatusHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 电视上可更新的应用：点击更新让电视端下载安装（32），进度与结果由 AppUpdateStatusHandler 显示
 */
public class TvAppUpdateFragment extends BaseFragment {

    private List<AppInfoModel> list = new ArrayList<>();
    private AppUpdateStatusHandler statusHandler;

    public static TvAppUpdateFragment newInstance(List<AppInfoModel> apps) {
        Bundle args = new Bundle();
        args.putSerializable(TvAppCategoryFragment.EXTRA_APPS_KEY, (Serializable) apps);
        TvAppUpdateFragment fragment = new TvAppUpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 服务器上的版本较新、有下载地址且不是系统应用
     */
    public static boolean canUpdate(AppInfoModel app) {
        int serverCode = 0;
        try {
            serverCode = Integer.valueOf(app.serverVersionCode);
        } catch (NumberFormatException e) {
            // 没有服务器版本号
        }
        return app.versionCode < serverCode && !TextUtils.isEmpty(app.downloadUrl) && !app.isSystem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_app_category;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            list = (List<AppInfoModel>) getArguments().getSerializable(TvAppCategoryFragment.EXTRA_APPS_KEY);
        }
        RecyclerView recyclerView = findView(R.id.rv_tv_app_category_ac);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new AppUpdateAdapter());
        statusHandler = new AppUpdateStatusHandler(list, recyclerView);
        ConnectManager.getInstance().addPacketListener(statusHandler);
    }

    @Override
    public void onDestroyView() {
        ConnectManager.getInstance().removePacketListener(statusHandler);
        super.onDestroyView();
    }

    public class AppUpdateAdapter extends RecyclerView.Adapter<AppUpdateAdapter.AppUpdateHolder> {

        @Override
        public AppUpdateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppUpdateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_app_update, parent, false));
        }

        @Override
        public void onBindViewHolder(final AppUpdateHolder holder, int position) {
            final AppInfoModel app = list.get(position);
            holder.nameText.setText(app.appName);
            holder.progressBar.setProgress(app.progress);
            holder.progressBar.setVisibility(app.updateStatus == 3 ? View.GONE : View.VISIBLE);
            holder.statusText.setVisibility(app.updateStatus == 3 ? View.GONE : View.VISIBLE);
            holder.statusText.setText(app.updateStatus == 0 ? R.string.text_tv_app_update_start : R.string.module_tv_updating);
            holder.doneView.setVisibility(app.updateStatus == 3 ? View.VISIBLE : View.GONE);
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (app.updateStatus != 0) {
                        return;
                    }
                    InstallAppReq req = new InstallAppReq(32);
                    req.packageName = app.packageName;
                    req.appName = app.appName;
                    req.versionCode = Integer.valueOf(app.serverVersionCode);
                    req.downloadUrl = app.downloadUrl;
                    ConnectManager.getInstance().sendPacket(req);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class AppUpdateHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView statusText;
            public ProgressBar progressBar;
            public View doneView;

            public AppUpdateHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name_item_app_update);
                statusText = (TextView) itemView.findViewById(R.id.tv_status_item_app_update);
                progressBar = (ProgressBar) itemView.findViewById(R.id.pb_item_app_update);
                doneView = itemView.findViewById(R.id.tv_done_item_app_update);
            }
        }
    }
}
