package com.braderio.m9ikandian.base.web.jsbridge;

import android.content.Context;

/**
 * 短视频详情页的 JS bridge（share、tvPlaysfilm、smallfilmUrl、toRegister、tripartiteLogin、postToken、
 * loginSuccess、videoPlay）
 */
public class ShortVideoJsBridge extends JsBridge {

    public ShortVideoJsBridge(Context context, JsBridgeCallback callback) {
        super(context, callback);
    }
}
