/*
 * A bottom menu for the TV apps manager screen with three rows: enter edit mode, toggle the stored
 * "show TV menu" preference, and cancel. The toggle icon is drawn from AppPrefs when the views are
 * built and redrawn after each toggle.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.view.View;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.module.tv.activity.TvAppsManagerActivity;
import com.braderio.m9ikandian.module.tv.R;

public class TvMgrMenuDialog extends BaseBottomDialog implements View.OnClickListener {

    private ImageView showIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tv_mgr_menu;
    }

    @Override
    protected void initViews() {

        findView(R.id.tv_edit_tv_menu_dialog).setOnClickListener(this);
        findView(R.id.rl_show_tv_menu_dialog).setOnClickListener(this);
        findView(R.id.tv_cancel_tv_menu_dialog).setOnClickListener(this);
        showIcon = (ImageView) findView(R.id.iv_show_tv_menu_dialog);
        updateShowIcon(AppPrefs.isShowTvMenu(getActivity()));

    }

    private void updateShowIcon(boolean isShow) {
        if (isShow) {
            showIcon.setImageResource(R.mipmap.icon_seting_open);
        } else {
            showIcon.setImageResource(R.mipmap.icon_seting_close);
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit_tv_menu_dialog) {
            ((TvAppsManagerActivity) getActivity()).changeEditState(true);
            dismiss();

        } else if (id == R.id.rl_show_tv_menu_dialog) {
            // Reads the stored flag, writes its negation and draws the icon for the new value; the
            // dialog stays open so the user can toggle again.
            boolean bW = AppPrefs.isShowTvMenu(getActivity());
            AppPrefs.setShowTvMenu(getActivity(), !bW);
            updateShowIcon(bW ? false : true);

        } else if (id == R.id.tv_cancel_tv_menu_dialog) {
            dismiss();

        }
    }
}
