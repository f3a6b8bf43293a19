package com.braderio.m9ikandian.base.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带三个页签（影视、电视台、想看）的标题栏：返回、标题、页签；选中的页签高亮
 */
public class TitleBarView extends LinearLayout implements View.OnClickListener {
    private final TextView backView;
    private final TextView titleView;
    private final TextView[] tabViews = new TextView[3];
    private ClickCallBack clickCallBack;

    public interface ClickCallBack {
        void onBackClicked();

        void onFilmTabClicked();

        void onWantSeeTabClicked();

        void onTvStationTabClicked();
    }

    public TitleBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(context);
        backView.setText("返回");
        backView.setOnClickListener(this);
        top.addView(backView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        top.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top);
        LinearLayout tabs = new LinearLayout(context);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i] = new TextView(context);
            tabViews[i].setGravity(Gravity.CENTER);
            tabViews[i].setOnClickListener(this);
            tabs.addView(tabViews[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(tabs);
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTabs(String film, String tvStation, String wantSee) {
        tabViews[0].setText(film);
        tabViews[1].setText(tvStation);
        tabViews[2].setText(wantSee);
    }

    /**
     * 0 影视，1 电视台，2 想看
     */
    public void selectTab(int position) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
            tabViews[i].setTextColor(i == position ? Color.parseColor("#1565C0") : Color.parseColor("#757575"));
        }
    }

    @Override
    public void onClick(View v) {
        if (clickCallBack == null) {
            return;
        }
        if (v == backView) {
            clickCallBack.onBackClicked();
        } else if (v == tabViews[0]) {
            clickCallBack.onFilmTabClicked();
        } else if (v == tabViews[1]) {
            clickCallBack.onTvStationTabClicked();
        } else if (v == tabViews[2]) {
            clickCallBack.onWantSeeTabClicked();
        }
    }
}
