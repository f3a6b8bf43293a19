/*
 * Displays a help page whose URL comes from the "extra_navigate_url" intent extra. It offers two
 * ways out: a button in the layout and the title bar's back key. Each starts MainActivity with
 * "extra_can_search" set to true. The page's title replaces the activity title only when it is
 * non-empty and at most 15 characters long, so a longer title leaves the current one in place.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.view.titlebar.TitleBar;
import com.braderio.m9ikandian.base.view.titlebar.TitleBarListener;
import com.braderio.m9ikandian.base.web.WebViewCallback;
import com.zsdgan.fjpsghish.R;

public class TvBrandConnHelpActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.actvity_tv_brand_conn_help;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        String navigateUrl = getIntent().getStringExtra("extra_navigate_url");
        WebComponent webComponent = (WebComponent) findView(R.id.web_jump_out_tv_help_ac);
        webComponent.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title.length() > 15) return;
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        webComponent.loadUrl(navigateUrl);
        findViewById(R.id.tv_jump_out_tv_help_ac).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 openMainActivity();
            }
        });
    }

    /**
     * Builds the title bar with a listener that starts MainActivity on KEY_BACK. The listener
     * returns false for every key, including back. The bar's text comes from the inherited title
     * field.
     */
    @Override
    protected View createTitleBar() {
        return new TitleBar.TitleBarBuilder(this)
                .setListener(new TitleBarListener() {
                    @Override
                    public boolean onTitleBarClick(int keyCode) {
                        if(keyCode == TitleBarListener.KEY_BACK){
                            openMainActivity();
                        }
                        return false;
                    }
                }).setTitle(title)
                .build();
    }

    /**
     * The intent carries no flags, and this activity is not finished here, so startActivity only
     * places MainActivity on top of it.
     */
    private void openMainActivity() {
        Intent openMain = new Intent(this, MainActivity.class);
        openMain.putExtra("extra_can_search", true);
        startActivity(openMain);
    }

}
