package com.braderio.m9ikandian.model.connect.packet;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.common.util.AppUtils;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 与电视端往来的数据包，格式与电视端 BaseDealPacket 读写的相同：16 字节大端包头
 * （版本号、控制类型、包长 = 16 + 数据长、数据长）后跟 UTF-8 的 JSON 数据。
 * 发送时 paramPreEncode 把参数写进 JSON，收到时 paramDecode 从 JSON 里取出。
 */
public class BasePacket {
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
     * 把参数写进 dataObj；返回非 null 时用它作包体
     */
    public String paramPreEncode(JSONObject dataObj) {
        return null;
    }

    /**
     * 从电视端发来的 JSON 取出参数
     */
    public boolean paramDecode(String decode) {
        return false;
    }

    /**
     * 包头（版本号为本应用的）加 JSON 数据
     */
    public byte[] encode() {
        JSONObject dataObj = new JSONObject();
        String param = paramPreEncode(dataObj);
        byte[] data = (param != null ? param : dataObj.toString()).getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + data.length);
        buffer.putInt(AppUtils.getVersionCode(AppContext.mContext));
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
