package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.base.entity.TvAppSortInfo;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.network.response.TvAppSortResponse;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.module.tv.adapter.FragmentTabAdapter;
import com.braderio.m9ikandian.module.tv.dialog.DialogSystemApps;
import com.braderio.m9ikandian.module.tv.dialog.TvMgrMenuDialog;
import com.braderio.m9ikandian.module.tv.fragment.TvAppCategoryFragment;
import com.braderio.m9ikandian.module.tv.fragment.TvAppUpdateFragment;
import com.zsdgan.fjpsghish.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视应用管理：本手机排好的应用分类（电视端 /classification/）各一页，点击打开、编辑时卸载与拖动排序
 * （排好后存回电视端 /saveApplist/），系统应用页，有可更新的应用时最后一页为应用更新
 */
public class TvAppsManagerActivity extends BaseActivity implements View.OnClickListener, PacketListener {

    private ViewPager viewPager;
    private LinearLayout tabsLayout;
    private TextView doneText;
    private final List<Fragment> fragments = new ArrayList<>();
    private TvAppSortResponse sortResponse;
    private final List<AppInfoModel> systemApps = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_apps_manager;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        viewPager = findView(R.id.vp_tv_apps_manager);
        tabsLayout = findView(R.id.ll_tabs_tv_apps_manager);
        doneText = findView(R.id.tv_done_tv_apps_manager);
        doneText.setOnClickListener(this);
        findView(R.id.tv_menu_tv_apps_manager).setOnClickListener(this);
        findView(R.id.tv_system_tv_apps_manager).setOnClickListener(this);
        ConnectManager.getInstance().addPacketListener(this);
        refreshApps();
    }

    @Override
    protected void onDestroy() {
        ConnectManager.getInstance().removePacketListener(this);
        super.onDestroy();
    }

    /**
     * 重新取电视上的应用分类
     */
    public void refreshApps() {
        new DataRequest(DataManager.getInstance()).requestWithDeviceId(AppUrls.baseTvUrl + AppUrls.tvAppSortPath,
                ApiConstants.getDeviceId(), new RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        showApps((TvAppSortResponse) data);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ToastUtil.show(TvAppsManagerActivity.this, "获取电视应用失败");
                    }
                });
    }

    private void showApps(TvAppSortResponse response) {
        if (isFinishing() || response.getList() == null) {
            return;
        }
        sortResponse = response;
        doneText.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            ft.remove(fragment);
        }
        ft.commitNowAllowingStateLoss();
        fragments.clear();
        tabsLayout.removeAllViews();
        systemApps.clear();
        List<AppInfoModel> updates = new ArrayList<>();
        for (TvAppSortInfo sort : response.getList()) {
            if (sort.getList() == null) {
                continue;
            }
            addPage(sort.getName(), TvAppCategoryFragment.newInstance(sort.getList()));
            if (sort.getTypeId() == 1000) {
                for (AppInfoModel app : sort.getList()) {
                    if (app.getIsSystem()) {
                        systemApps.add(app);
                    } else if (TvAppUpdateFragment.canUpdate(app)) {
                        updates.add(app);
                    }
                }
            }
        }
        if (!updates.isEmpty()) {
            addPage(getString(R.string.text_tv_app_update), TvAppUpdateFragment.newInstance(updates));
        }
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
    }

    private void addPage(String name, Fragment fragment) {
        final int position = fragments.size();
        fragments.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(name);
        tab.setPadding(24, 16, 24, 16);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        tabsLayout.addView(tab);
    }

    /**
     * 当前页进入（true）或退出编辑
     */
    public void changeEditState(boolean isEditMode) {
        if (viewPager.getAdapter() == null) {
            return;
        }
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof TvAppCategoryFragment) {
            ((TvAppCategoryFragment) fragment).setEditMode(isEditMode);
        }
    }

    /**
     * 编辑结束时把排好的分类存回电视端
     */
    public void onEditModeChanged(boolean isEditMode) {
        doneText.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (!isEditMode && sortResponse != null) {
            new DataRequest(DataManager.getInstance()).saveTvAppSort(ApiConstants.getDeviceId(),
                    JsonUtils.toJson(sortResponse), new RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            ToastUtil.show(TvAppsManagerActivity.this, "应用排序保存失败");
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_done_tv_apps_manager) {
            changeEditState(false);
        } else if (id == R.id.tv_menu_tv_apps_manager) {
            new TvMgrMenuDialog().show(getSupportFragmentManager(), "tv_mgr_menu");
        } else if (id == R.id.tv_system_tv_apps_manager) {
            DialogSystemApps dialog = new DialogSystemApps();
            dialog.setData(systemApps);
            dialog.show(getSupportFragmentManager(), "system_apps");
        }
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // 27：电视上有应用卸载了
        if (packet.getCtrlType() == 27) {
            refreshApps();
        }
    }
}
