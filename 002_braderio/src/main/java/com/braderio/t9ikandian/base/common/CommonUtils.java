package com.braderio.t9ikandian.base.common;

import java.util.HashSet;
import java.util.Set;

/**
 * Channel rules of the main screen.
 */
public class CommonUtils {
    /** "channel:versionCode" pairs whose main screen shows the home tab alone; none so far. */
    private static final Set<String> HOME_ONLY = new HashSet<>();

    public static boolean shouldHideTabs(String channel, int versionCode) {
        return HOME_ONLY.contains(channel + ":" + versionCode);
    }
}
