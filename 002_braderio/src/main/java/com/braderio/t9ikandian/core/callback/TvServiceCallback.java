package com.braderio.t9ikandian.core.callback;

import android.content.Context;

import java.io.File;

/**
 * 服务回调: what the TV screens hand on to the TV service (tv.module.ITvServiceResponse implements
 * it). Only the members the screens call.
 */
public interface TvServiceCallback {

    void play(String data);

    void TvMainPoint(String key, String id);

    void setUpnpMediaPosition(String position, String clientIp);

    void responseRecord2Client(String clientIp, int width, int height, int screenWidth, int screenHeight);

    void responseInput(String clientIp, int action, String data);

    File getScreenShotFile(Context context);

    void sendScreenShotPacket(Context context, String fileName, String clientIp);

    void sendScreenShortApplyPacket(String clientIp);

    void sendShortVideoData(String data);

    void sendVideoStatus(int status);
}
