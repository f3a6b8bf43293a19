package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;

/**
 * 热文详情页的 JS bridge（hotUrl、share、toRegister、tripartiteLogin、postToken、loginSuccess、smallfilmUrl）
 */
public class HotArticleJsBridge extends JsBridge {

    public HotArticleJsBridge(Context context, JsBridgeCallback callback) {
        super(context, callback);
    }
}
