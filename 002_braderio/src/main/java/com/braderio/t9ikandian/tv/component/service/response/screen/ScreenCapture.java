package com.braderio.t9ikandian.tv.component.service.response.screen;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braderio.t9ikandian.core.record.manager.RecordManager;
import com.braderio.t9ikandian.http.RequestManager;
import com.braderio.t9ikandian.http.RequestParams;
import com.braderio.t9ikandian.http.request.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ScreenCapture {
    private final String tag = "TvDoingScreen";
    private boolean running = false;
    public static HashMap<String, String> imageCache = new HashMap<>();
    private long startTime = 0;

    public String startScreenCapture(final Context context, int width, int height, int clear) {
        String jsonStr = "";
        try {
            ImageGrabber grabber = new ImageGrabber();
            byte[] result = grabber.grab();
            jsonStr = new String(result);
            Log.e(tag, "++++ jsonStr= " + jsonStr);
            String imgUrl;
            try {
                JSONObject result1 = new JSONObject(jsonStr);
                JSONObject imgInfo = result1.getJSONObject("result");
                imgUrl = imgInfo.getString("imgUrl");
                startCaptureLoop(context, imgUrl, width, height, clear);
            } catch (Exception e) {
                Log.e(tag, "++++ onResponse ex", e);
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e(tag, "++++ screenBegin ex:", e);
        }
        return jsonStr;
    }


    public void startCaptureLoop(final Context context, final String imgUrl, final int width, final int height, final int clear) {
        new Thread() {
            @Override
            public void run() {
                if (running) return;
                running = true;
                int sum = 0;
                int hasSum = 0;
                final ArrayList<String> imgs = new ArrayList<>();
                final ArrayList<String> times = new ArrayList<>();
                try {
                    Log.e(tag, "++++ screenImg222 begian  ");
                    startTime = System.currentTimeMillis();

                    while (running) {
                        long time = System.currentTimeMillis();
                        String s = RecordManager.getInstance().startScreenShot(context, width, height, clear);
                        imgs.add(s);
                        hasSum += 100;
                        sum++;
                        Thread.sleep(100);
                        times.add(time + "");
                        Log.e(tag, "++++ screenImg333 sum=" + sum + " time1=" + time);
                        if (sum > 52 || hasSum > 10000) {
                            running = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.e(tag, "++++ screenImg ex:", e);
                }

                Log.d(tag, "++++ sum=" + sum);
                sendGifRequest(imgs, times, imgUrl);
                running = false;
            }

        }.start();
    }

    private void sendGifRequest(ArrayList<String> imgs, ArrayList<String> times, String imgUrl) {
        Log.e(tag, "++++ screen shot sendRequest ");
        RequestParams params = new RequestParams();
        params.method = Request.Method.POST;
        params.url.append("https://files.example/fileserver/action/tv/imageToGif.action");
        HashMap<String, Object> object = new HashMap<>();
        object.put("inputStreams", imgs);
        object.put("playTime", times);
        object.put("imgUrl", imgUrl);
        JSONObject json = new JSONObject(object);
        String toString = json.toString();
        params.params.put("param", toString);
        Log.e(tag, "++++ url= " + params.url + " paramStr.length" + toString.length());
        imageCache.put(imgUrl, toString);

        ApiRequest request = new ApiRequest(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    String jsonStr = (String) response;
                    Log.e(tag, "++++ jsonStr= " + jsonStr);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        RequestManager.add(request, Integer.valueOf(request.hashCode()));
    }

    public static String captureScreenshot(Context context, int width, int height, int clear) {
        return RecordManager.getInstance().startScreenShot(context, width, height, clear);
    }

    public void stopCapture() {
        long hasTime = System.currentTimeMillis() - startTime;
        if (hasTime > 3000) {
            running = false;
            Log.e(tag, "+++++   TvDoingScreen  has stop ");
        } else {
            Log.e(tag, "+++++   TvDoingScreenVideo  not stop ");
        }

    }

}
