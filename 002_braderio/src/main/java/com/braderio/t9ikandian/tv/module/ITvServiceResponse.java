package com.braderio.t9ikandian.tv.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.braderio.t9ikandian.core.callback.TvServiceCallback;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.util.NetworkUtils;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.base.entity.FeatureDetailModel;
import com.braderio.t9ikandian.tv.common.ClickCountReporter;
import com.braderio.t9ikandian.tv.common.PlayHelper;
import com.braderio.t9ikandian.tv.component.activity.TvMovieDetailActivity;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.network.packet.InputPacket;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;
import com.braderio.t9ikandian.tv.network.packet.RecordPacket;
import com.braderio.t9ikandian.tv.network.packet.ScreenShotPacket;
import com.braderio.t9ikandian.tv.network.packet.ShortVideoDataUpnpPacket;
import com.braderio.t9ikandian.tv.network.packet.UpnpPositionPacket;
import com.braderio.t9ikandian.tv.network.packet.VideoStatusPacket;

import java.io.File;

/**
 * 对服务回调接口的封装
 */
public class ITvServiceResponse implements TvServiceCallback {

    private static final String TAG = "ITvServiceResponse";

    private ClientSocketHandler client;

    @Override
    public void setUpnpMediaPosition(String position, String clientIp) {

        if (clientIp != null) {
            client = ClientManager.getInstance().getClient(clientIp);
        }
        if (client != null) {
            if (position != null) {
                UpnpPositionPacket packet = new UpnpPositionPacket();
                packet.setPosition(position);
                client.sendPacket("send position success", 1, 50, packet, client.getMobileVersion());
            }

        } else {
            Log.d(TAG, "ITvServiceResponse clientServer ==null");
        }
    }

    @Override
    public void responseRecord2Client(String clientIp, int width, int height, int screenWidth, int screenHeight) {
        ClientSocketHandler clientHandler = ClientManager.getInstance().getClient(clientIp);
        if (clientHandler != null) {
            RecordPacket packet = new RecordPacket();
            packet.setCanRecord(true);
            packet.setIdle(true);
            packet.setWidth(width);
            packet.setHeight(height);
            packet.setScreenHeight(screenHeight);
            packet.setScreenWidth(screenWidth);
            clientHandler.sendPacket("can record", 1, 53, packet, clientHandler.getMobileVersion());
        }
    }

    @Override
    public void responseInput(String clientIp, int action, String data) {
        ClientSocketHandler clientHandler = ClientManager.getInstance().getClient(clientIp);
        if (clientHandler != null) {
            InputPacket packet = new InputPacket();
            packet.action = action;
            packet.data = data;
            clientHandler.sendPacket("action: " + action, 1, 55, packet, clientHandler.getMobileVersion());
        }
    }

    @Override
    public File getScreenShotFile(Context context) {
        return new File(StoragePaths.getScreenshotDir(context));
    }

    @Override
    public void sendScreenShotPacket(Context context, String fileName, String clientIp) {
        if (TextUtils.isEmpty(clientIp)) {
            return;
        }
        ClientSocketHandler clientHandler = ClientManager.getInstance().getClient(clientIp);
        if (clientHandler != null) {
            ScreenShotPacket packet = new ScreenShotPacket();
            String tips;
            if (TextUtils.isEmpty(fileName)) {
                packet.setUrl("");
                tips = "screen shot fail!";
            } else {
                packet.setUrl(getHttpHost(context) + "screen/" + fileName);
                tips = "screen shot success!";
            }
            clientHandler.sendResponse(tips, 1, ClientSocketHandler.TYPE_SCREEN_SHOT, packet);
        }
    }

    private String getHttpHost(Context context) {
        String localIp;
        if (NetworkUtils.isWifiConnected(context)) {
            localIp = NetworkUtils.getWifiIpAddress(context);
        } else {
            localIp = NetworkUtils.getIpAddress();
        }
        return "http://" + localIp + ":" + ServerService.port + "/";
    }

    @Override
    public void sendScreenShortApplyPacket(String clientIp) {
        ClientSocketHandler clientHandler = ClientManager.getInstance().getClient(clientIp);
        if (clientHandler != null) {
            clientHandler.sendCommonPacket("show dialog for screen short apply", 1, 67, 0);
        }
    }

    @Override
    public void play(String data) {
        NewPlayPacket newPlayPacket = JsonUtils.fromJson(data, NewPlayPacket.class);
        if (newPlayPacket != null) {
            Log.d(TAG, "play: " + newPlayPacket.toString());
            // 电视自己的界面播放：没有发来请求的手机
            PlayHelper.getInstance().setClientIp("0.0.0.0");
            PlayHelper.getInstance().play(newPlayPacket);
        }
    }

    @Override
    public void TvMainPoint(String key, String id) {
        ClickCountReporter.reportClick(key, id);
    }

    public void toTvMovieDetailActivity(Context context, String detail) {
        FeatureDetailModel.ResultBean movie = JsonUtils.fromJson(detail, FeatureDetailModel.ResultBean.class);
        if (movie == null) {
            Toast.makeText(context, "影视数据错误，请稍后再试...", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, TvMovieDetailActivity.class);
            intent.putExtra("data", movie);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void sendNextPlayPacket(String clientIp) {
        ClientSocketHandler clientHandler = ClientManager.getInstance().getClient(clientIp);
        if (clientHandler != null) {
            clientHandler.sendCommonPacket("get next short video play data", 1, 87, 0);
        }
    }

    @Override
    public void sendShortVideoData(String data) {
        ShortVideoDataUpnpPacket packet = JsonUtils.fromJson(data, ShortVideoDataUpnpPacket.class);
        for (String key : ClientManager.getInstance().getClients().keySet()) {
            ClientSocketHandler clientHandler = ClientManager.getInstance().getClient(key);
            if (clientHandler != null) {
                clientHandler.sendPacket("send upnp short video!", 1, 89, packet, clientHandler.getMobileVersion());
            }
        }
    }

    @Override
    public void sendVideoStatus(int status) {
        VideoStatusPacket packet = new VideoStatusPacket();
        packet.status = status;
        for (String key : ClientManager.getInstance().getClients().keySet()) {
            ClientSocketHandler clientHandler = ClientManager.getInstance().getClient(key);
            if (clientHandler != null) {
                clientHandler.sendPacket("short video status = " + status, 1, 91, packet, clientHandler.getMobileVersion());
            }
        }
    }
}
