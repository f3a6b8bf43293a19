package com.braderio.m9ikandian.model.connect.packet;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 与电视端往来的数据包，格式与电视端 BaseDealPacket 读写的相同：16 字节大端包头
 * （版本号、控制类型、包长 = 16 + 数据长、数据长）后跟 UTF-8 的 JSON 数据。
 * 发送时 paramPreEncode 把参数写进 JSON，收到时 paramDecode 从 JSON 里取出。
 */
public abstract class BasePacket {
    public static final int HEADER_LENGTH = 16;
    /**
     * 从这个版本起，电视端的下载状态由应用登记处（AppInfoRegistry）提示
     */
    public static final int DOWNLOAD_TIP_TV_VERSION = 105;

    private int ctrlType;

    public BasePacket(int ctrlType) {
        this.ctrlType = ctrlType;
    }

    public int getCtrlType() {
        return ctrlType;
    }

    public void setCtrlType(int ctrlType) {
        this.ctrlType = ctrlType;
    }

    /**
     * 把参数写进 dataObj
     */
    public abstract String paramPreEncode(JSONObject dataObj);

    /**
     * 从电视端发来的 JSON 取出参数
     */
    public abstract boolean paramDecode(String decode);

    /**
     * 包头加 JSON 数据
     */
    public byte[] encode(int versionCode) {
        JSONObject dataObj = new JSONObject();
        paramPreEncode(dataObj);
        byte[] data = dataObj.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + data.length);
        buffer.putInt(versionCode);
        buffer.putInt(ctrlType);
        buffer.putInt(HEADER_LENGTH + data.length);
        buffer.putInt(data.length);
        buffer.put(data);
        return buffer.array();
    }


    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ctrlType=" + ctrlType + "}";
    }
}
