/*
 * Shows a web page from the "extra_navigate_url" extra after feedback has been sent. The title bar
 * has the feedback title and a text-only close button on the right. Tapping the close button
 * finishes the activity.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.view.titlebar.TitleBar;
import com.braderio.m9ikandian.module.me.R;

public class FeedBackSuccessActivity extends BaseActivity{
    /**
     * Starts empty and stays empty only when getIntent returns null. Otherwise it is replaced by
     * the extra run through UrlUtils.buildUrl.
     */
    private String navigateUrl = "";
    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent != null) {
            navigateUrl = intent.getStringExtra("extra_navigate_url");
            navigateUrl = UrlUtils.buildUrl(navigateUrl);
        }

        WebComponent webComponent = (WebComponent) findView(R.id.web_com_web);
        Log.d("alexsample",navigateUrl);
        webComponent.loadUrl(navigateUrl);
    }

    @Override
    protected View createTitleBar() {
        TextView closeView = new TextView(this);
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextColor(Color.BLACK);
        // The button has no icon; the text itself is the tap target for closing.
        closeView.setText("关闭");
        TitleBar titleBar = new TitleBar.TitleBarBuilder(this)
                .setTitle(getString(R.string.title_feed_back))
                .addRightView(closeView,"TV")
                .setStyle(0)
                .build();
        // init is called on the built bar before it is returned, so the bar is set up before
        // BaseActivity places it.
        titleBar.init();
        // The listener is attached after the build, on the same TextView passed to addRightView,
        // so taps on the view that appears in the bar close the screen.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }


}
