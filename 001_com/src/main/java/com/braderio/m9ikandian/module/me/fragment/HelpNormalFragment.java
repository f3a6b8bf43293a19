package com.braderio.m9ikandian.module.me.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.zsdgan.fjpsghish.R;

/**
 * 连接帮助的网页
 */
public class HelpNormalFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_help_normal;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        WebComponent webComponent = findView(R.id.web_help_normal);
        webComponent.loadUrl(AppUrls.CONN_HELP_URL);
    }
}
