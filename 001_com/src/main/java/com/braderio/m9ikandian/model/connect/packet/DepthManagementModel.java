package com.braderio.m9ikandian.model.connect.packet;

import com.braderio.m9ikandian.common.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 深度管理（服务器 api/depth/status）：状态，以及要在电视上安装并打开的管理应用；
 * 深度管理页把它作为安装并打开的包（23）发给电视端
 */
public class DepthManagementModel extends BasePacket implements Serializable {
    public int status;
    public String appId;
    public String packageName;
    public String appName;
    public String versionName;
    public int versionCode;
    public String downloadUrl;
    public long appSize;

    public DepthManagementModel() {
        super(23);
    }

    @Override
    public String paramPreEncode(JSONObject dataObj) {
        return JsonUtils.toJson(this);
    }
}
