package com.braderio.t9ikandian.tv.component.service.response.screen;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.core.record.manager.RecordManager;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.tv.component.service.response.BaseHttpHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * 投屏相关
 */
public class TvScreenHandler extends BaseHttpHandler {
    private static VideoRecorder videoRecorder = new VideoRecorder();
    private Context context;
    private static ScreenCapture screenCapture;
    private static String token;

    public TvScreenHandler(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
        this.context = context;
    }

    @Override
    public NanoHTTPD.Response serve() {
        try {
            int DFEAULTWIDTH = 225 * 2;
            int DFEAULTHEIGHT = 257;
            int DFEAULTCLEAR = 30;
            Map<String, String> params = session.getParms();
            String type = params.get("type");
            String token = params.get("token");
            JSONObject js = new JSONObject();

            Log.d("TvDoingScreen", "token = " + TvScreenHandler.token);
            if ("s".equals(type)) {
                RecordManager.getInstance().sendKey(KeyEvent.KEYCODE_DPAD_UP);
            } else if ("x".equals(type)) {
                RecordManager.getInstance().sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
            } else if ("z".equals(type)) {
                RecordManager.getInstance().sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
            } else if ("y".equals(type)) {
                RecordManager.getInstance().sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
            } else if ("hc".equals(type)) {
                RecordManager.getInstance().sendKey(KeyEvent.KEYCODE_ENTER);
            } else if ("home".equals(type)) {
                RecordManager.getInstance().sendKey(KeyEvent.KEYCODE_HOME);
                RecordManager.getInstance().sendKey(4124);
            } else if ("back".equals(type)) {
                RecordManager.getInstance().sendKey(KeyEvent.KEYCODE_BACK);

            } else if ("jt".equals(type)) {
                if (screenCapture == null) {
                    screenCapture = new ScreenCapture();
                }
                String jtWidth = params.get("width");
                String jtHeight = params.get("height");
                String jtClear = params.get("clear");
                int jitWidth = jtWidth != null && !jtWidth.isEmpty() ? Integer.parseInt(jtWidth) : DFEAULTWIDTH;
                int jitHeight = jtHeight != null && !jtHeight.isEmpty() ? Integer.parseInt(jtHeight) : DFEAULTHEIGHT;
                int jitClear = jtClear != null && !jtClear.isEmpty() ? Integer.parseInt(jtClear) : DFEAULTCLEAR;
                String jtback = screenCapture.startScreenCapture(this.context, jitWidth, jitHeight, jitClear);
                Log.d("TvDoingScreen", jtback);
                js.put("jtback", jtback);

            } else if ("getimg".equals(type)) {
                String imgurl = params.get("imgurl");
                String cacheImg = ScreenCapture.imageCache.get(imgurl);
                js.put("result", cacheImg);
                ScreenCapture.imageCache.remove(imgurl);
            } else if ("firstImg".equals(type)) {
                String firstWidth = params.get("length");
                String firstHeight = params.get("weight");
                String firstClear = params.get("clear");
                int imgWidth = firstWidth != null && !firstWidth.isEmpty() ? Integer.parseInt(firstWidth) : DFEAULTWIDTH;
                int imgHeight = firstHeight != null && !firstHeight.isEmpty() ? Integer.parseInt(firstHeight) : DFEAULTHEIGHT;
                int imgClear = firstClear != null && !firstClear.isEmpty() ? Integer.parseInt(firstClear) : DFEAULTCLEAR;
                String imgStr = ScreenCapture.captureScreenshot(context, imgWidth, imgHeight, imgClear);
                js.put("firstImg", imgStr);

            } else if ("videostart".equals(type)) {
                String videoW = params.get("w");
                String videoH = params.get("h");
                String videoClear = params.get("q");
                String videoFps = params.get("s");
                if (videoRecorder == null) {
                    videoRecorder = new VideoRecorder();
                }
                videoRecorder.startRecording(context, videoW, videoH, videoClear, videoFps);
                js.put("videostart", "ok");
            } else if ("videoget".equals(type)) {
                String videoW = params.get("w");
                String videoH = params.get("h");
                String videoClear = params.get("q");
                String videoFps = params.get("s");

                String imgRes = videoRecorder.getRecordedImage(videoW, videoH, videoClear, videoFps);
                js.put("img", imgRes);
            } else if ("stop".equals(type)) {
                if (screenCapture != null) {
                    screenCapture.stopCapture();
                } else {
                    Log.d("TvDoingScreen", "tvDoingScreen is null");
                }

            } else if ("test".equals(type)) {
                if (AppConfig.isAvailable(context)) {
                    js.put("ok", "true");
                } else {
                    js.put("ok", "false");
                }
                return textResponse(js.toString());
            }
            js.put("ok", "true");
            return textResponse(js.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return errorResponse();
        }
    }
}
