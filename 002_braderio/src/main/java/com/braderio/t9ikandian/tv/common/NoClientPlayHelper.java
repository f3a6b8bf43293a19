package com.braderio.t9ikandian.tv.common;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.PlayDownloadInfo;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;
import com.braderio.t9ikandian.util.AppUtil;
import com.braderio.t9ikandian.util.AppUtils;

import java.io.File;

/**
 * 无客户端播放助手
 * Until the player controls (thirdpartplay) and the download records are in the build: an installed player app
 * is opened, a missing one is downloaded through DownloadManagerService.
 */

public class NoClientPlayHelper {

    private final String logTag = "PlayWithNoClient";

    private long lastRequestTime;
    private String lastDownloadUrl;
    private Context context;
    private static NoClientPlayHelper instance;

    public static NoClientPlayHelper getInstance() {
        if (instance == null) {
            instance = new NoClientPlayHelper();
        }
        return instance;
    }

    public void play(Context context, NewPlayPacket playInfo) {
        this.context = context;
        if (playInfo != null) {
            // 检查当前版本播放控制器是否已安装
            if (AppUtil.compareInstalledVersion(context, playInfo.getPackageName(), playInfo.getVersionCode()) == 0) {
                downloadForPlay(playInfo);
            } else {
                AppUtils.launchApp(context, playInfo.getPackageName());
                Log.d(logTag, "play " + playInfo.getVideoId());
            }
        }
    }

    private void downloadForPlay(NewPlayPacket packet) {
        PlayDownloadInfo playDownloadInfo = new PlayDownloadInfo("");
        playDownloadInfo.setAppId(packet.getAppId());
        playDownloadInfo.setPackageName(packet.getPackageName());
        playDownloadInfo.setVersionCode(packet.getVersionCode());
        playDownloadInfo.setVersionName(packet.getVersionName());
        playDownloadInfo.setAppName(packet.getAppName());
        playDownloadInfo.setDownloadUrl(packet.getDownloadUrl());
        playDownloadInfo.setType(10086);
        playDownloadInfo.setAppSize(packet.getAppSize());

        playDownloadInfo.setVideoId(packet.getVideoId());
        playDownloadInfo.setVideoType(packet.getVideoType());
        playDownloadInfo.setVideoNum(packet.getVideoNum());
        playDownloadInfo.setPlayType(packet.getPlayType());

        playDownloadInfo.setDownloadTemporaryFile(new File(StoragePaths.getCacheDir(context),
                AppUtils.buildKey(packet.getPackageName(), packet.getVersionCode())));
        startDownloadService(playDownloadInfo);
    }

    protected void startDownloadService(DownloadInfo info) {
        Intent intent = new Intent(context, DownloadManagerService.class);
        intent.putExtra("extra_type", "extra_type_download");
        intent.putExtra("extra_download_info", info);
        intent.putExtra("extra_ip", "101010");
        context.startService(intent);
    }
}
