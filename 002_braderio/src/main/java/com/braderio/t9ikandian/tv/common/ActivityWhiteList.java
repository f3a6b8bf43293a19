package com.braderio.t9ikandian.tv.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放界面白名单：这些界面在前台时，电视被认为正在播放
 */
public class ActivityWhiteList {
    public static List<String> whiteList = new ArrayList<>();
    /** 播放界面对应的播放类型 */
    public static Map<String, String> typeMap = new HashMap<>();
}
