package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/**
 * Stand-in for ARouter's IProvider: a service class carrying @Route that ARouter hands out by its
 * path or by an interface it implements. init runs once, when the service is first handed out.
 */
public interface IProvider {

    void init(Context context);
}
