package com.braderio.t9ikandian.tv.component.service.response;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.utils.volume.VolumeController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音量相关处理
 */
public class VolumeHandler extends BaseHttpHandler {
    @Override
    protected NanoHTTPD.Response serve() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("maxVolume", VolumeController.getInstance(context).getMaxVolume());
            jsonObject.put("curVolume", VolumeController.getInstance(context).getCurVolume());
            jsonObject.put("stepLengthVolume", VolumeController.getInstance(context).getStepLengthVolume());
            return textResponse(jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            return errorResponse();
        }
    }
}
