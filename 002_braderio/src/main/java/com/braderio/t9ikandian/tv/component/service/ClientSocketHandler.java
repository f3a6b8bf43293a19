package com.braderio.t9ikandian.tv.component.service;

import android.content.Intent;
import android.os.Handler;

import com.braderio.t9ikandian.module.upnp.UpnpManager;
import com.braderio.t9ikandian.module.upnp.VideoPlayActivity;
import com.braderio.t9ikandian.module.upnp.player.PlayerBridge;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.DownloadRecorder;
import com.braderio.t9ikandian.tv.common.PlayHelper;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.tv.network.packet.BaseDealPacket;
import com.braderio.t9ikandian.tv.network.packet.ClientConnectPacket;
import com.braderio.t9ikandian.tv.network.packet.CommonPacket;
import com.braderio.t9ikandian.tv.network.packet.CtrlShortVideoPacket;
import com.braderio.t9ikandian.tv.network.packet.PlayListPack;
import com.braderio.t9ikandian.tv.network.packet.ShortVideoUpnpPacket;
import com.braderio.t9ikandian.util.AppUtils;
import com.braderio.t9ikandian.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个手机客户端的连接：读取手机发来的数据包，按控制类型分发，并把回复写回手机。
 * 数据包格式与 BaseDealPacket 写出的相同：16字节大端包头（版本号、控制类型、包长、数据长）+ JSON。
 */
public class ClientSocketHandler extends Thread {
    private static final String TAG = "ClientSocketHandler";
    /** 连接（登录）：回复 ClientConnectPacket */
    public static final int TYPE_CONNECT = 100;
    /** 心跳 */
    public static final int TYPE_HEARTBEAT = 77;

    protected Socket socket;
    protected ServerService service;
    protected Handler handler;
    private OutputStream out;
    private String clientIp;
    private int mobileVersion;

    public ClientSocketHandler(Socket socket, ServerService service, Handler handler) {
        this.socket = socket;
        this.service = service;
        this.handler = handler;
        if (socket != null) {
            clientIp = socket.getInetAddress().getHostAddress();
        }
    }

    @Override
    public void run() {
        try {
            InputStream in = socket.getInputStream();
            out = socket.getOutputStream();
            byte[] head = new byte[16];
            while (readFully(in, head)) {
                int versionCode = ByteUtil.readIntBigEndian(head, 0);
                int controlType = ByteUtil.readIntBigEndian(head, 4);
                int infoLen = ByteUtil.readIntBigEndian(head, 12);
                byte[] info = new byte[infoLen];
                if (!readFully(in, info)) {
                    break;
                }
                mobileVersion = versionCode;
                String data = new String(info, "UTF-8");
                Logger.log(TAG, "receive controlType: " + controlType + " data: " + data);
                dispatch(versionCode, controlType, data);
            }
        } catch (IOException e) {
            Logger.e(TAG, "client " + clientIp + " closed: " + e.getMessage());
        } finally {
            close();
        }
    }

    /**
     * 按控制类型处理手机的命令
     */
    protected void dispatch(int versionCode, int controlType, String data) {
        switch (controlType) {
            case TYPE_CONNECT:
                ClientConnectPacket connectPacket = new ClientConnectPacket(service);
                connectPacket.setVersionCode(TvAppInfo.mVersionCode);
                connectPacket.setHttpPort(ServerService.port);
                sendResponse("connect success", 1, TYPE_CONNECT, connectPacket);
                break;
            case TYPE_HEARTBEAT:
                sendResponse("heartbeat", 1, TYPE_HEARTBEAT, new CommonPacket());
                break;
            case 1:
            case 38:
                // 播放：手机发来的播放列表（PlayListReq），用第一项的播放器播放
                PlayListPack playListPack = new PlayListPack();
                playListPack.dealDecode(versionCode, controlType, data);
                if (playListPack.getPlayList() != null && !playListPack.getPlayList().isEmpty()) {
                    PlayHelper.getInstance().setClientIp(clientIp);
                    PlayHelper.getInstance().play(playListPack.getPlayList().get(0));
                }
                break;
            case 47:
                // 投屏：播放手机推来的地址（UpnpPathReq）
                UpnpManager.getInstance().setClientInfo(clientIp, versionCode);
                UpnpManager.getInstance().pushUrl(json(data).optString("upnpPath", null), 0, service);
                break;
            case 48:
                // 投屏：跳到某处，毫秒（UpnpSeekReq）
                UpnpManager.getInstance().seekTo(json(data).optLong("seek"));
                break;
            case 49:
                // 投屏：pause、resume、stop（UpnpStartPauseReq）
                UpnpManager.getInstance().controlUpnp(json(data).optString("play"));
                break;
            case 86:
                // 短视频投屏：手机发来的短视频列表（PlayShortVideoPacket）
                ShortVideoUpnpPacket shortVideoPacket = new ShortVideoUpnpPacket();
                shortVideoPacket.dealDecode(versionCode, controlType, data);
                PlayerBridge.setPlayList(clientIp, shortVideoPacket.getList(), shortVideoPacket.getPosition());
                Intent playIntent = new Intent(service, VideoPlayActivity.class);
                playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(playIntent);
                break;
            case 90:
                // 短视频投屏的控制：播放暂停、拖动、上一个、下一个、返回（PlayShortVideoActionReq）
                CtrlShortVideoPacket ctrlPacket = new CtrlShortVideoPacket();
                ctrlPacket.dealDecode(versionCode, controlType, data);
                PlayerBridge.control(ctrlPacket.getAction(), ctrlPacket.getProgressTime());
                break;
            default:
                Logger.i(TAG, "unhandled controlType: " + controlType);
                break;
        }
    }

    private static JSONObject json(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }

    public void sendResponse(String msg, int resultCode, int controlType, BaseDealPacket packet) {
        sendPacket(msg, resultCode, controlType, packet, mobileVersion);
    }

    public synchronized void sendPacket(String msg, int resultCode, int controlType, BaseDealPacket packet, int mobileVersion) {
        if (out == null) {
            return;
        }
        try {
            out.write(packet.dealEncode(msg, resultCode, controlType));
            out.flush();
        } catch (IOException e) {
            Logger.e(TAG, "send to " + clientIp + " failed: " + e.getMessage());
        }
    }

    public int getMobileVersion() {
        return mobileVersion;
    }

    /**
     * 下载应用：交给 DownloadManagerService
     */
    protected void startDownloadService(DownloadInfo downloadInfo) {
        Intent intent = new Intent(service, DownloadManagerService.class);
        intent.putExtra("extra_type", "extra_type_download");
        intent.putExtra("extra_download_info", downloadInfo);
        intent.putExtra("extra_ip", clientIp);
        service.startService(intent);
    }

    /**
     * 下载完成后安装
     */
    public void installApp(DownloadInfo downloadInfo, int requestCode) {
        DownloadRecorder.record(downloadInfo.getPackageName(), downloadInfo);
        AppUtils.installApk(service, downloadInfo.getDownloadFile());
    }

    /**
     * 安装完成后打开下载的应用
     */
    public void playDownloaded(DownloadInfo downloadInfo) {
        PlayHelper.getInstance().playDownloaded(downloadInfo);
    }

    private void close() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ClientManager.getInstance().getClient(clientIp) == this) {
            ClientManager.getInstance().removeClient(clientIp);
        }
    }

    /**
     * 只有 msg 和 resultCode 的回复
     */
    public void sendCommonPacket(String msg, int resultCode, int controlType, int mobileVersion) {
        sendPacket(msg, resultCode, controlType, new CommonPacket(), mobileVersion);
    }
}
