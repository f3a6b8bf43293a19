/*
 * Shows a list of apps in a ViewPager with up to three indicator dots under it, sizing the dots on
 * the assumption of nine apps per page. initData reads the list given to setData once, to decide
 * which dots to hide and to create the TvAppsPagerAdapter. After that, onPageSelected recolors the
 * dots as the user swipes. Tapping outside the dialog closes it.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.base.entity.AppInfoModel;
import com.braderio.m9ikandian.module.tv.adapter.TvAppsPagerAdapter;

import java.util.List;
import com.braderio.m9ikandian.module.tv.R;

@SuppressWarnings("all")
public class DialogSystemApps extends BaseDialog implements ViewPager.OnPageChangeListener {

    private List<AppInfoModel> apps;

    private ImageView dotOne;
    private ImageView dotTwo;
    private ImageView dotThree;

    private ViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_system_apps;
    }

    @Override
    protected void initViews() {

        getDialog().setCanceledOnTouchOutside(true);
        dotOne = (ImageView) findView(R.id.iv_bottom_one);
        dotTwo = (ImageView) findView(R.id.iv_bottom_two);
        dotThree = (ImageView) findView(R.id.iv_bottom_three);
        pager = (ViewPager) findView(R.id.vp_tv_sys_apps_dialog);

        pager.addOnPageChangeListener(this);

    }

    @Override
    protected void initData() {
        // Without setData the pager gets no adapter and all three dots stay visible.
        if (apps == null) return;
        // 每页9个应用
        int count;
        // The page count is a ceiling division by 9: 20 apps gives 20/9+1 = 3 pages, 18 apps gives
        // exactly 2, and an empty list gives 0, which hides no dot.
        if (apps.size() % 9 == 0) {
            count = apps.size() / 9;
        } else {
            count = apps.size() / 9 + 1;
        }

        // Dots are hidden rather than removed, so one page leaves only the first dot and two pages
        // leave the first two.
        if (count == 1) {
            dotTwo.setVisibility(View.GONE);
            dotThree.setVisibility(View.GONE);
        } else if (count == 2) {
            dotThree.setVisibility(View.GONE);
        }
        pager.setAdapter(new TvAppsPagerAdapter(getContext(), apps));
    }

    public void setData(List<AppInfoModel> apps) {
        this.apps = apps;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateDots(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * One dot gets the green bar for the selected page and the others get the gray bar; positions
     * other than 0, 1 or 2 leave the dots unchanged.
     */
    private void updateDots(int position) {
        if (position == 0) {
            dotOne.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_grenn_bar);
            dotTwo.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
            dotThree.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
        } else if (position == 1) {
            dotOne.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
            dotTwo.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_grenn_bar);
            dotThree.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
        } else if (position == 2) {
            dotOne.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
            dotTwo.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_gay_bar);
            dotThree.setImageResource(R.drawable.shape_my_tv_apps_sys_dialog_grenn_bar);
        }

    }
}
