package com.braderio.m9ikandian.base.web.jsbridge;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;

/**
 * 首页各栏目网页的 JS bridge：页面调用交给栏目页，影视页面由 FilmJsBridge 的方法打开
 */
public class HomeJsBridge extends FilmJsBridge {

    public HomeJsBridge(JsBridgeCallback callback) {
        super(AppContext.mContext, callback);
    }
}
