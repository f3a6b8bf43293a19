package com.braderio.t9ikandian.tv.entity;

/**
 * 遥控插件版本查询的回复
 */
public class CtrlPluginModel {
    private CtrlPluginInfo info;

    public CtrlPluginInfo getInfo() {
        return info;
    }
}
