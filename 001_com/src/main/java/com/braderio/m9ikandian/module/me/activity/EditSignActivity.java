/*
 * Loads a page in a WebComponent from the "extra_navigate_url" extra and watches for a
 * "refreshSign" call from the page's JavaScript bridge. When the activity finishes after that
 * call, it returns REFRESH_SIGN_RESULT so the caller knows to reload the sign.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.base.web.jsbridge.LoginJsBridge;
import com.braderio.m9ikandian.module.me.R;

public class EditSignActivity extends BaseActivity implements JsBridgeCallback{
    public static final int REFRESH_SIGN_RESULT = 1000;
    /**
     * Set once the page calls refreshSign and never cleared, so one call is enough for the result
     * to be returned.
     */
    private boolean signRefreshed;
    @Override
    public int getLayoutId() {
        return R.layout.activity_com_web;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        String url = UrlUtils.buildUrl(getIntent().getStringExtra("extra_navigate_url"));
        WebComponent webComponent = (WebComponent) findView(R.id.web_com_web);
        webComponent.addJsBridge(new LoginJsBridge(this));
        webComponent.loadUrl(url);
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    public Object onJsCall(String methodName, String data) {
        if("refreshSign".equals(methodName)){
            signRefreshed = true;
        }

        return null;
    }

    @Override
    public void finish() {
        // Placing the check in finish covers every path that closes the activity through finish.
        if(signRefreshed){
            setResult(REFRESH_SIGN_RESULT);
        }
        super.finish();
    }
}
