package com.braderio.m9ikandian.common.base;

import com.braderio.m9ikandian.base.AppContext;

/**
 * 应用入口（清单里的 Application）
 */
public class M9iApp extends AppContext {
    /**
     * 启动页每次进入数据加载时清零
     */
    public static int startCount;
}
