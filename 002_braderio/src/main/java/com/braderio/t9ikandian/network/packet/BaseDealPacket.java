/*
 * Defines the shared frame for every packet type. Subclasses route dealDecode to their decode hook
 * through preDecode. They route dealEncode through preEncode, which seeds a JSON object with msg
 * and resultCode, lets the subclass encode add its own fields, then puts a 16-byte header before
 * the JSON text. The header is four ints: the app version code, the control type, the whole frame
 * length and the payload length.
 */
package com.braderio.t9ikandian.network.packet;

import com.braderio.t9ikandian.common.Logger;
import com.braderio.t9ikandian.entity.TvAppInfo;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDealPacket {
    private final String LOG_TAG = BaseDealPacket.class.getSimpleName();
    private String deviceId;
    private String deviceName;
    private int controlType;
    /**
     * Size of the header: four ints of four bytes each.
     */
    protected final int DATA_PREFIX_LENGTH = 16;

    public BaseDealPacket() {
    }

    public abstract void dealDecode(int versionCode, int controlType, String data);

    public abstract byte[] dealEncode(String msg, int resultCode, int controlType);

    abstract void decode(int versionCode, int controlType, String data);

    abstract void encode(JSONObject jsonObject);

    void preDecode(int versionCode, int controlType, String data) {
        decode(versionCode, controlType, data);
    }

    byte[] preEncode(String msg, int resultCode, int controlType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
            jsonObject.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        encode(jsonObject);
        String data = jsonObject.toString();
        // The payload length counts encoded bytes, not characters, so multibyte text is sized
        // correctly. The payload itself is written with the same default-charset getBytes call.
        final int infoLength = data.getBytes().length;
        // Example: a 40-byte payload gives a frame length of 56.
        final int length = DATA_PREFIX_LENGTH + infoLength;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        // ByteBuffer writes big-endian by default, so the receiver must read these four ints in
        // that byte order and in this sequence.
        buffer.putInt(TvAppInfo.mVersionCode);
        buffer.putInt(controlType);
        buffer.putInt(length);
        buffer.putInt(infoLength);
        buffer.put(data.getBytes());
        Logger.debug(LOG_TAG, "dealResponse: \n---------------- send ----------------\n" +
                "versionCode: " + TvAppInfo.mVersionCode + "\n" +
                "controlType: " + controlType + "\n" +
                "packetLen: " + length + "\n" +
                "infoLen: " + infoLength + "\n" +
                "data: " + data + "\n" +
                "---------------- end ----------------");
        // The buffer was allocated to exactly the frame size, so its whole backing array is the
        // frame.
        return buffer.array();
    }

    public int getControlType() {
        return controlType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

}
