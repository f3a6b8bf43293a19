package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作：operateType 0、1 在电视上打开 filePath，2 删除 deletePathArray 里的文件
 */
public class FileOperatePacket extends BaseDealPacket {
    private int operateType;
    private String filePath;
    private List<String> deletePaths = new ArrayList<>();

    @Override
    void decode(int versionCode, int controlType, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            operateType = jsonObject.optInt("operateType");
            filePath = jsonObject.optString("filePath");
            JSONArray paths = jsonObject.optJSONArray("deletePathArray");
            for (int i = 0; paths != null && i < paths.length(); i++) {
                deletePaths.add(paths.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void encode(JSONObject jsonObject) {
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String data) {
        preDecode(versionCode, controlType, data);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType) {
        return preEncode(msg, resultCode, controlType);
    }

    public int getOperateType() {
        return operateType;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<String> getDeletePaths() {
        return deletePaths;
    }
}
