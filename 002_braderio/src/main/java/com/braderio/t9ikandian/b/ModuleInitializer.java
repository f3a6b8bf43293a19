package com.braderio.t9ikandian.b;

import android.content.Context;

/**
 * 电视模块的初始化入口（由 ModuleTvMainActivity 的初始化流程调用）
 */
public class ModuleInitializer {

    public static void init(Context context) {
    }
}
