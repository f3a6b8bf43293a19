package com.braderio.m9ikandian.model.connect.packet;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.common.util.AppUtils;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 与电视之间的数据包：ctrlType 为包的类型。发给电视时为 16 字节大端包头（版本号、控制类型、包长、数据长）+ JSON
 */
public class BasePacket {
    protected int ctrlType;

    public BasePacket() {
    }

    public BasePacket(int ctrlType) {
        this.ctrlType = ctrlType;
    }

    public int getCtrlType() {
        return ctrlType;
    }

    /**
     * 把字段写进 dataObj；返回非 null 时用它作包体
     */
    public String paramPreEncode(JSONObject dataObj) {
        return null;
    }

    public byte[] encode() {
        JSONObject dataObj = new JSONObject();
        String param = paramPreEncode(dataObj);
        byte[] info = (param != null ? param : dataObj.toString()).getBytes(Charset.forName("UTF-8"));
        ByteBuffer buffer = ByteBuffer.allocate(16 + info.length);
        buffer.putInt(AppUtils.getVersionCode(AppContext.mContext));
        buffer.putInt(ctrlType);
        buffer.putInt(16 + info.length);
        buffer.putInt(info.length);
        buffer.put(info);
        return buffer.array();
    }
}
