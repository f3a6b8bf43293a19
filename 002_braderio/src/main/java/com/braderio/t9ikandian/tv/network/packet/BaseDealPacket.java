/*
 * Base for all the packets the TV exchanges. Incoming JSON text goes to the subclass through
 * dealDecode and preDecode. Replies are built by dealEncode calling preEncode, which creates a
 * JSON object holding msg and resultCode, lets the subclass's encode add its own fields, and then
 * frames the result. The frame is four big-endian ints followed by the JSON bytes: app version,
 * control type, total length and JSON byte length.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDealPacket {
    private final String LOG_TAG = "BaseDealPacket";
    /**
     * Size of the four 4-byte ints that preEncode writes before the JSON; it must match that
     * header.
     */
    protected final int DATA_PREFIX_LENGTH = 16;

    private int controlType;
    private String deviceId;
    private String deviceName;

    abstract void decode(int versionCode, int controlType, String data);

    abstract void encode(JSONObject jsonObject);

    public abstract void dealDecode(int versionCode, int controlType, String data);

    public abstract byte[] dealEncode(String msg, int resultCode, int controlType);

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
        // Runs after msg and resultCode are set, so a subclass that writes either key replaces it.
        encode(jsonObject);

        String jsonStr = jsonObject.toString();
        // Counted in encoded bytes rather than characters, so non-ASCII text adds its full size;
        // for example, a 30-byte JSON body gives a 46-byte frame.
        int length = jsonStr.getBytes().length;
        int datagramLength = DATA_PREFIX_LENGTH + length;
        ByteBuffer buffer = ByteBuffer.allocate(datagramLength);
        buffer.putInt(TvAppInfo.mVersionCode);
        buffer.putInt(controlType);
        buffer.putInt(datagramLength);
        buffer.putInt(length);
        buffer.put(jsonStr.getBytes());

        Logger.log(LOG_TAG, "dealResponse: " + "\n"
                + "---------------- send ----------------\n"
                + "versionCode: " + TvAppInfo.mVersionCode + "\n"
                + "controlType: " + controlType + "\n"
                + "packetLen: " + datagramLength + "\n"
                + "infoLen: " + length + "\n"
                + "data: " + jsonStr + "\n"
                + "---------------- end ----------------");
        // The buffer was allocated to exactly the header plus body size, so the whole backing
        // array is the frame.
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
