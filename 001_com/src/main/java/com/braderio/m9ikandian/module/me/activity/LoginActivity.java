package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.base.web.jsbridge.LoginJsBridge;
import com.braderio.m9ikandian.module.me.R;

/**
 * 登录页（extra_navigate_url 给出的网页）。页面以 postToken 交回 token（LoginJsBridge 保存），
 * 以 loginSuccess 交回“我的”页要加载的地址，然后关闭，调用方得到 RESULT_OK
 */
@Route(path = "/module_me/login")
public class LoginActivity extends BaseActivity implements JsBridgeCallback {
    /**
     * 服务器推送下线、清除 token 时置上
     */
    public static boolean tokenCleared;

    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        WebComponent webComponent = findView(R.id.web_com_web);
        webComponent.addJsBridge(new LoginJsBridge(this));
        webComponent.loadUrl(UrlUtils.buildUrl(getIntent().getStringExtra("extra_navigate_url")));
    }

    @Override
    public Object onJsCall(String methodName, String params) {
        if ("loginSuccess".equals(methodName)) {
            tokenCleared = false;
            AppConfig.pendingUrl = params;
            setResult(RESULT_OK);
            finish();
        }
        return null;
    }
}
