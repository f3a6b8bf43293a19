package com.braderio.m9ikandian.common.tvlistener;

/**
 * 是否暂不提示电视端升级
 */
public class UpdatePromptPolicy {
    public static boolean suppressed;

    public static boolean isSuppressed() {
        return suppressed;
    }
}
