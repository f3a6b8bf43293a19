package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;

/**
 * 搜索页的 JS bridge
 */
public class SearchJsBridge extends JsBridge {

    public SearchJsBridge(Context context, JsBridgeCallback callback) {
        super(context, callback);
    }
}
