package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;

/**
 * 全网搜索页的 JS bridge
 */
public class WholeNetSearchJsBridge extends JsBridge {

    public WholeNetSearchJsBridge(Context context, JsBridgeCallback callback) {
        super(context, callback);
    }
}
