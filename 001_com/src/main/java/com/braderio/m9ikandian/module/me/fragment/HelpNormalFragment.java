package com.braderio.m9ikandian.module.me.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.module.me.R;

/**
 * 连接帮助（网页）
 */
public class HelpNormalFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_help_normal;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        WebComponent webComponent = findView(R.id.wc_help_normal);
        webComponent.loadUrl(UrlUtils.buildUrl(AppUrls.CONN_HELP_URL));
    }
}
