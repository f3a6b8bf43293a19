/*
 * Opens a video in an external app by one of two routes, chosen by the installed app's version
 * code. The first launches the start activity directly with a syncPlay data string. The second
 * sends an HTTP GET to a local push endpoint, and if that request fails it falls back to the same
 * activity launch. The sid is worked out first from videoNum and the video id. Both routes return
 * true before the push result is known.
 */
package com.braderio.t9ikandian.common.play;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braderio.t9ikandian.util.AppActions;
import com.braderio.t9ikandian.common.base.PlayBase;
import com.braderio.t9ikandian.network.http.HttpRequestParams;
import com.braderio.t9ikandian.network.http.NetRequestUtil;
import com.braderio.t9ikandian.network.http.request.PushPlayRequest;
import com.braderio.t9ikandian.network.packet.NewPlayPacket;

/**
 * 打开MoreTV的Activity
 */
public class MoreTvPlay extends PlayBase {

    private final String LOG_TAG = MoreTvPlay.class.getSimpleName();
    private final String MOVIE = "movie";
    private final String TV = "tv";
    private final String ARTS = "zongyi";
    private final String DRAMA = "xiqu";
    private final String Animation = "comic";
    private final String Children = "kids";
    private final String Documentary = "jilu";
    private final String Music = "mv";
    private final String Short = "hot";
    private final String Special = "subject";

    /**
     * The launch component uses this fixed package, while the version check reads the packet's
     * package name.
     */
    public static final String PACKAGENAME = "com.moretv.android";

    @Override
    public boolean play(final Context ctx, final NewPlayPacket playInfo) {

        String videoId = playInfo.getVideoId();

        // A numeric videoNum keeps the video id as sid; a non-numeric one replaces it, e.g. "3"
        // keeps the id but "abc12" becomes the sid. A null videoNum also throws here, and then sid
        // stays the video id.
        try {
            Integer.parseInt(playInfo.getVideoNum());
        } catch (NumberFormatException e) {
            if (playInfo.getVideoNum() != null) {
                videoId = playInfo.getVideoNum();
            }
        }

        // A version code of 268 or higher takes the direct launch, and 267 or lower takes the HTTP
        // push route.
        boolean status = AppActions.getVersionCode(ctx, playInfo.getPackageName()) > 267;
        if (status) {
            // For example, sid "abc12" with id "77" gives
            // page=syncPlay&sid=abc12&pid=77&contentType=tv. The contentType here is always tv,
            // whatever the packet's video type is.
            String data = String.format("page=syncPlay&sid=%s&pid=%s&contentType=tv", videoId, playInfo.getVideoId());
            Intent intent = new Intent();
            // NEW_TASK is needed because ctx may not be an Activity. Starting an activity from a
            // non-Activity context requires that flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("Data", data);
            intent.putExtra("ReturnMode", 0);
            intent.setComponent(new ComponentName(PACKAGENAME, "com.moretv.android.StartActivity"));
            ctx.startActivity(intent);
        } else {
            // The request goes to a server on the device's own loopback address. pSid is always
            // the packet id, sSid is the resolved sid, and contentType is the packet's video type.
            String url = String.format("http://127.0.0.1:12580/?Action=pushplay&pSid=%s&sSid=%s&contentType=%s",
                    playInfo.getVideoId(), videoId, playInfo.getVideoType());
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.url.append(url);
            httpRequestParams.method = Request.Method.GET;
            // Copied into a final local so the anonymous error listener can capture it, because
            // videoId is reassigned above.
            final String sid = videoId;
            NetRequestUtil.addRequest(new PushPlayRequest(httpRequestParams,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            Log.e(LOG_TAG, "SUCCESS");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // The fallback builds the same data string as the direct route but
                            // adds only NEW_TASK, without CLEAR_TOP.
                            Log.e(LOG_TAG, "ERROR");
                            // 推送失败时直接启动MoreTV
                            String data = String.format("page=syncPlay&sid=%s&pid=%s&contentType=tv", sid, playInfo.getVideoId());
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("Data", data);
                            intent.putExtra("ReturnMode", 0);
                            intent.setComponent(new ComponentName(PACKAGENAME, "com.moretv.android.StartActivity"));
                            ctx.startActivity(intent);
                        }
                    }
            ), "");
        }

        // True means only that a launch or push was started. A failed push is handled later, in
        // the error listener.
        return true;
    }
}
