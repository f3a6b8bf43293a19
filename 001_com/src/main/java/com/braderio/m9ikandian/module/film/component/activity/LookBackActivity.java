/*
 * Loads a look-back web page from the "extra_navigate_url" extra into a WebComponent under a fixed
 * title, with one button that opens the control screen.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.film.R;

public class LookBackActivity extends BaseActivity implements View.OnClickListener {
    private String mBaseUrl;
    private WebComponent webComponent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_look_back;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // parseIntent must run first, because loadContent reads mBaseUrl and initViews supplies
        // webComponent.
        parseIntent(this.getIntent());
        initViews();
        loadContent();
    }

    private void initViews() {
        findView(R.id.iv_show_ctrl_look_back_ac).setOnClickListener(this);
        webComponent = (WebComponent) findView(R.id.web_look_back_ac);
    }

    /**
     * An empty or missing extra calls finish(); the value is then passed through
     * UrlUtils.buildUrl, and loadContent loads the result.
     */
    private void parseIntent(Intent intent) {
        mBaseUrl = intent.getStringExtra("extra_navigate_url");
        if (TextUtils.isEmpty(mBaseUrl)) {
            finish();
        }
        mBaseUrl = UrlUtils.buildUrl(mBaseUrl);
    }

    private void loadContent() {
        webComponent.loadUrl(mBaseUrl);
        setTitle(getString(R.string.title_look_back));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_show_ctrl_look_back_ac) {
            // Opens the control module through ARouter while this page stays in the back stack.
            ARouter.getInstance().build("/module_control/control").navigation();
        }
    }
}
