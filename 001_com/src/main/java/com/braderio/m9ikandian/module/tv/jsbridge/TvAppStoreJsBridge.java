package com.braderio.m9ikandian.module.tv.jsbridge;

import android.content.Context;

import com.braderio.m9ikandian.base.web.jsbridge.JsBridge;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;

/**
 * 我的电视页中应用商店网页的 JS bridge：页面调用（如 check9i）交给页面的 JsBridgeCallback
 */
public class TvAppStoreJsBridge extends JsBridge {

    public TvAppStoreJsBridge(Context context, JsBridgeCallback callback) {
        super(context, callback);
    }
}
