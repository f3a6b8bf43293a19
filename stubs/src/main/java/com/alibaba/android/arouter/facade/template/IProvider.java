package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/**
 * Stand-in for ARouter's provider interface (GUIDE decision 6): a service that ARouter hands out by its type.
 */
public interface IProvider {
    void init(Context context);
}
