package com.braderio.t9ikandian.tv.component.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.remote.control.client.RemotePlayerClient;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.DownloadRecorder;
import com.braderio.t9ikandian.tv.common.FileManagerHelper;
import com.braderio.t9ikandian.tv.common.FileNameUtils;
import com.braderio.t9ikandian.tv.common.NetSpeedTester;
import com.braderio.t9ikandian.tv.common.manager.CtrlTvManager;
import com.braderio.t9ikandian.tv.common.manager.MismatchCtrlTypeHandler;
import com.braderio.t9ikandian.tv.common.manager.ParentControlManager;
import com.braderio.t9ikandian.module.upnp.UpnpManager;
import com.braderio.t9ikandian.module.upnp.VideoPlayActivity;
import com.braderio.t9ikandian.module.upnp.player.PlayerBridge;
import com.braderio.t9ikandian.tv.common.PlayHelper;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.component.service.response.screen.ImageGrabber;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.tv.network.packet.BaseDealPacket;
import com.braderio.t9ikandian.tv.network.packet.BatchUninstallPacket;
import com.braderio.t9ikandian.tv.network.packet.CleanPacket;
import com.braderio.t9ikandian.tv.network.packet.ClientConnectPacket;
import com.braderio.t9ikandian.tv.network.packet.CommonPacket;
import com.braderio.t9ikandian.tv.network.packet.ControlAppPacket;
import com.braderio.t9ikandian.tv.network.packet.ControlTvPacket;
import com.braderio.t9ikandian.tv.network.packet.DepthSpeedPacket;
import com.braderio.t9ikandian.tv.network.packet.FileOperatePacket;
import com.braderio.t9ikandian.tv.network.packet.InstallPacket;
import com.braderio.t9ikandian.tv.network.packet.ManagerLogPacket;
import com.braderio.t9ikandian.tv.network.packet.MediaOperatePacket;
import com.braderio.t9ikandian.tv.network.packet.MediaVolumePacket;
import com.braderio.t9ikandian.tv.network.packet.MemoryPacket;
import com.braderio.t9ikandian.tv.network.packet.NetSpeedPacket;
import com.braderio.t9ikandian.tv.network.packet.ParentControlPacket;
import com.braderio.t9ikandian.tv.network.packet.RespInstall;
import com.braderio.t9ikandian.tv.network.packet.ScreenShotPacket;
import com.braderio.t9ikandian.tv.network.packet.CtrlShortVideoPacket;
import com.braderio.t9ikandian.tv.network.packet.PlayListPack;
import com.braderio.t9ikandian.tv.network.packet.ShortVideoUpnpPacket;
import com.braderio.t9ikandian.tv.network.packet.StorageListPacket;
import com.braderio.t9ikandian.tv.network.packet.VideoStatusPacket;
import com.braderio.t9ikandian.util.AppUtils;
import com.braderio.t9ikandian.util.ByteUtil;
import com.braderio.t9ikandian.util.MemoryUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
    /** 安装应用并打开：进度 15，安装结果 11，打开结果 26 */
    public static final int TYPE_INSTALL_OPEN = 23;
    /** 安装（更新）桌面应用：进度 15，安装结果 11 */
    public static final int TYPE_INSTALL_DESKTOP = 32;
    /** 打开应用：回复 26 */
    public static final int TYPE_OPEN_APP = 26;
    /** 卸载应用：卸载后 InstallReceiver 告诉所有手机 27 */
    public static final int TYPE_UNINSTALL_APP = 27;
    /** 批量卸载 */
    public static final int TYPE_BATCH_UNINSTALL = 28;
    /** 遥控按键（keyCode 0-10，手机的遥控方式 ctrlType）；遥控方式不同时回复 75 */
    public static final int TYPE_CONTROL_TV = 42;
    /** 截屏：回复 63，截图的地址 */
    public static final int TYPE_SCREEN_SHOT = 63;
    /** 内存信息 */
    public static final int TYPE_MEMORY = 64;
    /** 网络加速：showToast 0 开始，2 结束后台应用并回复 69（腾出的内存百分比 percent），1 收起提示 */
    public static final int TYPE_SPEED_CLEAN = 69;
    /** 网络监测开关：回复 94，手机设的 status */
    public static final int TYPE_NET_SCAN = 94;
    /** 家长设置 */
    public static final int TYPE_PARENT_CONTROL = 83;
    /** 音量：回复 401 */
    public static final int TYPE_VOLUME = 401;
    /** 文件操作：在电视上打开（播放）或删除文件 */
    public static final int TYPE_FILE_OPERATE = 78;
    /** 本地播放：手机控制电视上的播放器；电视发回播放的状态 */
    public static final int TYPE_MEDIA_OPERATE = 79;
    /** 本地播放退出 */
    public static final int TYPE_MEDIA_QUIT = 80;
    /** 电视测网速：status true 开始，每秒回复 58（speed KB/s），最后回复平均网速（status true）；false 停止 */
    public static final int TYPE_NET_SPEED = 58;
    /** 电视管家日志：回复 65 */
    public static final int TYPE_MANAGER_LOG = 65;
    /** 深度测速：showToast 0 开始，等手机的测速数据传完回复 68（uploadSpeed 字节/秒）；1 结束 */
    public static final int TYPE_DEPTH_SPEED = 68;
    /** 电视的磁盘：回复 92 */
    public static final int TYPE_DISK_INFO = 92;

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
            service.registerReceiver(playerStateReceiver, new IntentFilter(RemotePlayerClient.ACTION_PLAYER_STATE));
            byte[] head = new byte[16];
            while (readFully(in, head)) {
                int versionCode = ByteUtil.readIntBigEndian(head, 0);
                int controlType = ByteUtil.readIntBigEndian(head, 4);
                int infoLen = ByteUtil.readIntBigEndian(head, 12);
                if (infoLen < 0) {
                    break;
                }
                byte[] info = readBytes(in, infoLen);
                if (info == null) {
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
            case TYPE_INSTALL_OPEN:
            case TYPE_INSTALL_DESKTOP:
                InstallPacket installPacket = new InstallPacket();
                installPacket.dealDecode(versionCode, controlType, data);
                startDownloadService(buildDownloadInfo(installPacket, controlType));
                break;
            case TYPE_OPEN_APP:
                ControlAppPacket openPacket = new ControlAppPacket();
                openPacket.dealDecode(versionCode, controlType, data);
                boolean opened = AppUtils.launchApp(service, openPacket.getPackageName());
                sendResponse("open " + openPacket.getPackageName(), opened ? 1 : 0, TYPE_OPEN_APP, openPacket);
                break;
            case TYPE_UNINSTALL_APP:
                ControlAppPacket uninstallPacket = new ControlAppPacket();
                uninstallPacket.dealDecode(versionCode, controlType, data);
                CtrlTvManager.getInstance(service).uninstallApp(uninstallPacket.getPackageName());
                break;
            case TYPE_BATCH_UNINSTALL:
                for (ControlAppPacket app : BatchUninstallPacket.newInstance(data).getDatas()) {
                    CtrlTvManager.getInstance(service).uninstallApp(app.getPackageName());
                }
                break;
            case TYPE_CONTROL_TV:
                ControlTvPacket keyPacket = new ControlTvPacket();
                keyPacket.dealDecode(versionCode, controlType, data);
                // 手机的遥控方式与电视当前的不同：告诉手机电视端能否升级
                if (keyPacket.getCtrlType() != TvAppInfo.mCtrlType) {
                    MismatchCtrlTypeHandler.getInstance().dealMismatch(this);
                } else {
                    CtrlTvManager.getInstance(service).sendKeyCode(keyPacket.getKeyCode(), KeyEvent.ACTION_DOWN);
                }
                break;
            case TYPE_MEMORY:
                MemoryPacket memoryPacket = new MemoryPacket();
                memoryPacket.setTotalMemory(MemoryUtils.getTotalMemory());
                memoryPacket.setAvailMemory(MemoryUtils.getAvailMemory(service));
                memoryPacket.setUsedMemory(memoryPacket.getTotalMemory() - memoryPacket.getAvailMemory());
                sendResponse("memory", 1, TYPE_MEMORY, memoryPacket);
                break;
            case TYPE_SPEED_CLEAN:
                speedClean(data);
                break;
            case TYPE_SCREEN_SHOT:
                sendScreenShot();
                break;
            case TYPE_PARENT_CONTROL:
                ParentControlPacket parentPacket = new ParentControlPacket();
                parentPacket.dealDecode(versionCode, controlType, data);
                ParentControlManager parentControl = ParentControlManager.getInstance();
                if (parentPacket.getOperateType() == 1) {
                    parentControl.startCountdown(clientIp, parentPacket.getTime());
                    parentPacket.setStatus(1, parentPacket.getTime());
                } else {
                    if (parentPacket.getOperateType() == 2) {
                        parentControl.stopCountdown();
                    }
                    parentPacket.setStatus(parentControl.getStatus(), parentControl.getRemainingTime());
                }
                sendResponse("parent control", 1, TYPE_PARENT_CONTROL, parentPacket);
                break;
            case TYPE_VOLUME:
                sendResponse("volume", 1, TYPE_VOLUME, new MediaVolumePacket());
                break;
            case TYPE_FILE_OPERATE:
                FileOperatePacket filePacket = new FileOperatePacket();
                filePacket.dealDecode(versionCode, controlType, data);
                FileManagerHelper.getInstance(service).handleAction(filePacket.getOperateType(), filePacket.getFilePath(),
                        filePacket.getDeletePaths(), clientIp);
                break;
            case TYPE_MEDIA_OPERATE:
                MediaOperatePacket mediaPacket = new MediaOperatePacket();
                mediaPacket.dealDecode(versionCode, controlType, data);
                FileManagerHelper.getInstance(service).sendPlayerOperate(mediaPacket.getFilePath(), mediaPacket.getFileType(),
                        mediaPacket.getOperateType(), mediaPacket.getProgress());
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
            case TYPE_NET_SPEED:
                handler.removeCallbacks(netSpeedTask);
                if (json(data).optBoolean("status")) {
                    sendMessage(handler.obtainMessage(22, 8, 0));
                    NetSpeedTester.startSpeedTest(service);
                    netSpeedTicks = 0;
                    handler.postDelayed(netSpeedTask, 100);
                } else {
                    NetSpeedTester.stopSpeedTest(service);
                    sendMessage(handler.obtainMessage(22, 9, 0));
                }
                break;
            case TYPE_MANAGER_LOG:
                sendResponse("manager log", 1, TYPE_MANAGER_LOG, new ManagerLogPacket(service));
                break;
            case TYPE_DEPTH_SPEED:
                if (json(data).optInt("showToast") == 0) {
                    sendMessage(handler.obtainMessage(22, 10, 0));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                sendResponse("depth speed", 1, TYPE_DEPTH_SPEED, new DepthSpeedPacket(NetSpeedTester.takeUploadSpeed(30000)));
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    sendMessage(handler.obtainMessage(22, 9, 0));
                }
                break;
            case TYPE_NET_SCAN:
                VideoStatusPacket netScanPacket = new VideoStatusPacket();
                netScanPacket.status = json(data).optInt("status");
                sendResponse("net scan", 1, TYPE_NET_SCAN, netScanPacket);
                break;
            case TYPE_DISK_INFO:
                sendResponse("disk info", 1, TYPE_DISK_INFO, new StorageListPacket(FileManagerHelper.getInstance(service).getStorageList()));
                break;
            default:
                Logger.i(TAG, "unhandled controlType: " + controlType);
                break;
        }
    }

    /**
     * 网络加速：showToast 0 显示正在加速，2 结束后台进程，把腾出的内存占总内存的百分比发给手机，1 只收起电视上的提示
     */
    private void speedClean(String data) {
        int showToast = 2;
        try {
            showToast = new JSONObject(data).optInt("showToast", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (showToast == 1) {
            sendMessage(handler.obtainMessage(22, 9, 0));
            return;
        }
        if (showToast == 0) {
            sendMessage(handler.obtainMessage(22, 11, 0));
            return;
        }
        long total = MemoryUtils.getTotalMemory();
        long before = MemoryUtils.getAvailMemory(service);
        MemoryUtils.cleanMemory(service);
        long after = MemoryUtils.getAvailMemory(service);
        int percent = (int) (Math.max(after - before, 0) * 100 / total);
        CleanPacket cleanPacket = new CleanPacket();
        cleanPacket.setTotalMem(total);
        cleanPacket.setBeforeMem(before);
        cleanPacket.setLastMem(after);
        cleanPacket.setCleanMem(Math.max(after - before, 0));
        cleanPacket.setCleanedPercent(percent);
        sendMessage(percent > 0 ? handler.obtainMessage(22, 13, 0, percent) : handler.obtainMessage(22, 12, 0));
        sendResponse("speed clean", 1, TYPE_SPEED_CLEAN, cleanPacket);
    }

    private int netSpeedTicks;

    /**
     * 测网速：每秒把这一秒的网速发给手机，15 秒后发平均网速（同电视上的测速页）并停止
     */
    private final Runnable netSpeedTask = new Runnable() {
        @Override
        public void run() {
            netSpeedTicks++;
            if (netSpeedTicks > 15) {
                sendResponse("net speed", 1, TYPE_NET_SPEED, new NetSpeedPacket(NetSpeedTester.getAverageSpeed(), true));
                NetSpeedTester.stopSpeedTest(service);
            } else {
                sendResponse("net speed", 1, TYPE_NET_SPEED, new NetSpeedPacket(NetSpeedTester.measureSpeed(1000), false));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 截屏，把截图在 HTTP 服务 /screen/ 下的地址发给手机
     */
    private void sendScreenShot() {
        String fileName = null;
        try {
            fileName = new ImageGrabber().grabToFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ScreenShotPacket packet = new ScreenShotPacket();
        if (fileName == null) {
            packet.setUrl("");
            sendResponse("screen shot fail!", 1, TYPE_SCREEN_SHOT, packet);
        } else {
            // 电视在这个手机所在网络里的地址
            packet.setUrl("http://" + socket.getLocalAddress().getHostAddress() + ":" + ServerService.port + "/screen/" + fileName);
            sendResponse("screen shot success!", 1, TYPE_SCREEN_SHOT, packet);
        }
    }

    /**
     * 手机要安装的应用：下载类型为命令的控制类型，下载到下载目录里的临时文件
     */
    private DownloadInfo buildDownloadInfo(InstallPacket packet, int controlType) {
        DownloadInfo info = new DownloadInfo(clientIp);
        info.setAppId(packet.getAppId());
        info.setPackageName(packet.getPackageName());
        info.setAppName(packet.getAppName());
        info.setVersionCode(packet.getVersionCode());
        info.setVersionName(packet.getVersionName());
        info.setDownloadUrl(packet.getDownloadUrl());
        info.setAppSize(packet.getAppSize());
        info.setPanelUrl(packet.getPanelUrl());
        info.setType(controlType);
        File dir = new File(StoragePaths.getDownloadDir(service));
        info.setDownloadTemporaryFile(new File(dir, FileNameUtils.getTempFileName(packet.getPackageName(), packet.getVersionCode())));
        info.setDownloadCompleteFile(new File(dir, FileNameUtils.getCompleteFileName(packet.getPackageName(), packet.getVersionCode())));
        return info;
    }

    /**
     * 电视上播放这个手机打开的本地文件时（RemotePlayerClient），把播放的状态（79）和退出（80）发给它
     */
    private final BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TextUtils.equals(intent.getStringExtra("clientId"), clientIp)) {
                return;
            }
            if (intent.getBooleanExtra("quit", false)) {
                sendResponse("play quit", 1, TYPE_MEDIA_QUIT, new CommonPacket());
            } else {
                MediaOperatePacket packet = new MediaOperatePacket();
                packet.setState(intent.getIntExtra("type", 0), intent.getIntExtra("state", 0),
                        intent.getIntExtra("position", 0), intent.getIntExtra("duration", 0));
                sendResponse("play state", 1, TYPE_MEDIA_OPERATE, packet);
            }
        }
    };

    /**
     * 交给服务的 Handler（电视上的提示）
     */
    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    private static JSONObject json(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static byte[] readBytes(InputStream in, int len) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (bytes.size() < len) {
            int n = in.read(buffer, 0, Math.min(buffer.length, len - bytes.size()));
            if (n < 0) {
                return null;
            }
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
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
        // InstallReceiver 按包名找到这条记录，安装后告诉手机
        DownloadRecorder.record(downloadInfo.getPackageName(), downloadInfo);
        RespInstall respInstall = new RespInstall();
        respInstall.cloneDwonloadInfo(downloadInfo, 0);
        sendResponse("开始安装", 1, 11, respInstall);
        AppUtils.installApk(service, downloadInfo.getDownloadFile());
    }

    /**
     * 安装完成后打开下载的应用
     */
    public void playDownloaded(DownloadInfo downloadInfo) {
        PlayHelper.getInstance().playDownloaded(downloadInfo);
    }

    private void close() {
        if (out != null) {
            service.unregisterReceiver(playerStateReceiver);
        }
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
