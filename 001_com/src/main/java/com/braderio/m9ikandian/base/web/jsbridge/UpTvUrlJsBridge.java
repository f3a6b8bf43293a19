package com.braderio.m9ikandian.base.web.jsbridge;

import com.braderio.m9ikandian.base.AppContext;

/**
 * 网页视频投到电视的 JS bridge
 */
public class UpTvUrlJsBridge extends JsBridge {

    public UpTvUrlJsBridge(JsBridgeCallback callback) {
        super(AppContext.mContext, callback);
    }
}
