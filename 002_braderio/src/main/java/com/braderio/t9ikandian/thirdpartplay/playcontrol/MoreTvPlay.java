package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;
import com.braderio.t9ikandian.thirdpartplay.playapi.APIService;
import com.braderio.t9ikandian.util.AppUtil;

public class MoreTvPlay extends AbsPlayControl {
    public static final String PKG_NAME = "com.moretv.android";
    private final String LOG_TAG = MoreTvPlay.class.getSimpleName();
    //VideoType
    private final String MOVIE = "movie";   //电影
    private final String TV = "tv";         //电视剧
    private final String ARTS = "zongyi";   //综艺
    private final String DRAMA = "xiqu";    //戏曲
    private final String Animation = "comic";//动漫
    private final String Children = "kids"; //少儿
    private final String Documentary = "jilu";//纪录片
    private final String Music = "mv";      //音乐
    private final String Short = "hot";     //短视频
    private final String Special = "subject";//专题

    private boolean intentPlay(String sid, PlayInfo playInfo, Context context) {
        // For example, sid "123" and video id "456" give
        // "page=syncPlay&sid=123&pid=456&contentType=tv". contentType is always "tv".
        String data = String.format("page=syncPlay&sid=%s&pid=%s&contentType=tv", sid, playInfo.getVideoId());

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Data", data);
        intent.putExtra("ReturnMode", 0);
        // Uses a fixed package rather than playInfo's package name.
        ComponentName cn = new ComponentName("com.moretv.android", "com.moretv.android.StartActivity");
        intent.setComponent(cn);
        return checkAndStartActivity(context, intent);
    }

    @Override
    public boolean play(final Context context, final PlayInfo playInfo) {
        String sid = playInfo.getVideoId();

        final String videoNumStr = playInfo.getVideoNum();
        try {
            // Parsed only as a check and the result is discarded. A null videoNum also throws
            // NumberFormatException, and then sid stays the video id.
            Integer.parseInt(videoNumStr);
        } catch (NumberFormatException e) {
            // a non-numeric episode number is used as the sid
            if (videoNumStr != null) {
                sid = videoNumStr;
            }
        }

        // Versions above 267 launch directly. Version 267 and below go through the local HTTP
        // service first.
        if (AppUtil.getInstalledVersionCode(context, playInfo.getPackageName()) > 267) {
            //调用秒速播放，不通过后台跳转

            return intentPlay(sid, playInfo, context);

        } else {
            //通过本地后台服务来播放
            final String playSid = sid;

            // The service listens on loopback port 12580 on this device.
            final APIService service = new Retrofit.Builder().addConverterFactory(ScalarsConverterFactory.create()).
                    baseUrl("http://127.0.0.1:12580/").build().create(APIService.class);

            service.moreTvPlay(playInfo.getVideoId(), sid, playInfo.getVideoType()).enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call request, Throwable error) {
                    Log.d(LOG_TAG, "ERROR");
                    // Falls back to the direct intent when the request fails. The result is
                    // ignored because play has already returned.
                    intentPlay(playSid, playInfo, context);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.d(LOG_TAG,"SUCCESS");
                    if (!response.isSuccessful()) {
                        intentPlay(playSid, playInfo, context);
                    }
                }
            });

        }
        // Always true on the service path, even before the request finishes. An HTTP error
        // response reaches onResponse and falls back to the direct intent.
        return true;
    }
}
