package com.braderio.m9ikandian.model.connect.box;

import android.text.TextUtils;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.entity.DevInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视盒子：当前选中的、局域网里找到的、服务器给出的
 */
public class BoxManager {
    /**
     * 当前选中（连接）的盒子；没有时是没有地址的 DevInfo
     */
    public static DevInfo currentBox = new DevInfo();
    /**
     * 服务器给出的盒子信息（启动页缓存并更新）
     */
    public static final List<DevInfo> deviceList = new ArrayList<>();
    private static final List<DevInfo> boxList = new ArrayList<>();

    /**
     * 局域网里找到的盒子
     */
    public static List<DevInfo> getBoxList() {
        return boxList;
    }

    /**
     * 是否选中过盒子
     */
    public static boolean hasCurrentBox() {
        return currentBox != null && !TextUtils.isEmpty(currentBox.getIp());
    }

    /**
     * 是否已连上（电视端已登录）
     */
    public static boolean isConnected() {
        return AppConfig.isConnected;
    }
}
