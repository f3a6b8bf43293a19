package com.braderio.m9ikandian.model.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.common.tvlistener.TvPacketListener;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.ComPacket;
import com.braderio.m9ikandian.model.connect.packet.CtrlTvPacket;
import com.braderio.m9ikandian.model.connect.packet.LoginPacketReq;
import com.braderio.m9ikandian.model.connect.packet.OpenAppResp;
import com.braderio.m9ikandian.model.connect.packet.UpnpPositionPacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvDiskInfo;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.model.connect.packet.response.TvFilePlayQuitResp;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;
import com.braderio.m9ikandian.model.connect.packet.requst.RsInputTextReq;
import com.braderio.m9ikandian.model.connect.packet.requst.DepthSpeedTestReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvSpeedCleanReq;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvNetSpeedResp;
import com.braderio.m9ikandian.model.connect.packet.response.ParentCtrlResp;
import com.braderio.m9ikandian.model.connect.packet.response.StorageSpaceResp;
import com.braderio.m9ikandian.model.connect.packet.response.CanUpdateResp;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.GetTvPlayVideoInfoResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;
import com.braderio.m9ikandian.model.connect.packet.response.IsPlayingResp;
import com.braderio.m9ikandian.model.connect.packet.response.NetScanResp;
import com.braderio.m9ikandian.model.connect.packet.response.PlayResultResp;
import com.braderio.m9ikandian.model.connect.packet.response.RsSizeVaryResp;
import com.braderio.m9ikandian.model.connect.packet.response.TaoVideoExistResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvReScrenResp;
import com.braderio.m9ikandian.model.connect.packet.response.TvVoiceResp;
import com.braderio.m9ikandian.model.connect.packet.response.UdiskInfoResp;
import com.braderio.m9ikandian.model.connect.packet.response.UnInstallResp;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与电视端的连接（命令通道 socket）：连上后先登录，读电视端发来的数据包并在主线程交给各个
 * PacketListener（其中总有 TvPacketListener），发送数据包，连上、断开时告诉各个 ConnectStateListener
 */
public class ConnectManager {
    private static final String TAG = "ConnectManager";
    private static final int CONNECT_TIMEOUT = 12000;
    private static ConnectManager instance;
    private Context context;
    private volatile Socket socket;
    private volatile boolean connecting;
    private volatile Socket pendingSocket;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final List<PacketListener> packetListeners = new CopyOnWriteArrayList<>();
    private final List<ConnectStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private TvPacketListener tvPacketListener;
    private PlayListReq currentPlayList;

    private ConnectManager() {
        context = AppContext.mContext;
    }

    public static synchronized ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    public static ConnectManager getInstance(Context context) {
        ConnectManager manager = getInstance();
        manager.context = context.getApplicationContext();
        return manager;
    }

    /**
     * 连接当前选中的盒子
     */
    public void connect() {
        DevInfo box = BoxManager.currentBox;
        if (box != null && !TextUtils.isEmpty(box.getIp())) {
            connect(box.getIp(), ConnectPorts.CONN_PORT, ApiConstants.API_CONNECT);
        }
    }

    /**
     * 在后台线程连接，连上后发送登录包（控制类型 loginType）；已连接或正在连接时不再连接。
     * 连上后记下这个盒子，下次启动时重连
     */
    public synchronized void connect(final String ip, final int port, final int loginType) {
        if (isConnected() || connecting) {
            return;
        }
        connecting = true;
        if (tvPacketListener == null) {
            // 电视端数据包的处理者，在主线程建立
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (tvPacketListener == null) {
                        tvPacketListener = new TvPacketListener();
                        addPacketListener(tvPacketListener);
                    }
                }
            });
        }
        final DevInfo box = BoxManager.currentBox;
        final Socket s = new Socket();
        pendingSocket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                } catch (IOException e) {
                    Log.w(TAG, "connect " + ip + ":" + port + " failed: " + e);
                    if (pendingSocket == s) {
                        pendingSocket = null;
                        connecting = false;
                        ConnectController.isConnecting = false;
                    }
                    return;
                }
                synchronized (ConnectManager.this) {
                    if (pendingSocket != s) {
                        // 连接期间已被取消
                        closeQuietly(s);
                        return;
                    }
                    pendingSocket = null;
                    socket = s;
                    connecting = false;
                }
                if (context != null && box != null) {
                    AppPrefs.setLastBox(context, JsonUtils.toJson(box));
                }
                LoginPacketReq login = new LoginPacketReq();
                login.setCtrlType(loginType);
                sendPacket(login);
                read(s);
            }
        }, TAG).start();
    }

    /**
     * 读电视端的数据包，直到连接断开
     */
    private void read(Socket s) {
        byte[] header = new byte[BasePacket.HEADER_LENGTH];
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                in.readFully(header);
                ByteBuffer buffer = ByteBuffer.wrap(header);
                int ctrlType = buffer.getInt(4);
                byte[] data = new byte[buffer.getInt(12)];
                in.readFully(data);
                final BasePacket packet = newPacket(ctrlType);
                packet.paramDecode(new String(data, StandardCharsets.UTF_8));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (PacketListener listener : packetListeners) {
                            listener.onPacketReceived(packet);
                        }
                    }
                });
            }
        } catch (IOException e) {
            Log.i(TAG, "connection closed: " + e);
        }
        if (socket == s) {
            closeConnection();
            ConnectStateManager.getInstance().setState(3);
        }
    }

    /**
     * 按控制类型建立收到的数据包
     */
    private static BasePacket newPacket(int ctrlType) {
        switch (ctrlType) {
            case 11:
                return new InstallResp();
            case 13:
                return new PlayResultResp();
            case 15:
                return new DownloadStatusResp();
            case 16:
                return new IsPlayingResp();
            case 26:
                return new OpenAppResp();
            case 27:
                return new UnInstallResp();
            case 42:
                return new CtrlTvPacket();
            case 50:
                return new UpnpPositionPacket();
            case 53:
                return new TvReScrenResp();
            case 55:
                return new RsInputTextReq();
            case 58:
                return new GetTvNetSpeedResp();
            case 61:
                return new RsSizeVaryResp();
            case 65:
                return new GetTvManagerLogReq();
            case 68:
                return new DepthSpeedTestReq();
            case 69:
                return new TvSpeedCleanReq();
            case 75:
                return new CanUpdateResp();
            case 79:
                return new TvMediaReq();
            case 80:
                return new TvFilePlayQuitResp();
            case 81:
                return new StorageSpaceResp();
            case 83:
                return new ParentCtrlResp();
            case 89:
                return new GetTvPlayVideoInfoResp();
            case 91:
                return new TaoVideoExistResp();
            case 92:
                return new GetTvDiskInfo();
            case 93:
                return new UdiskInfoResp();
            case 94:
                return new NetScanResp();
            case ApiConstants.API_CONNECT:
                return new LoginPacketReq();
            case 401:
                return new TvVoiceResp();
            default:
                return new ComPacket(ctrlType);
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * 在后台线程发送；没有连接时丢弃
     */
    public void sendPacket(final BasePacket packet) {
        final Socket s = socket;
        if (s == null) {
            Log.w(TAG, "not connected, dropped " + packet);
            return;
        }
        if (packet instanceof PlayListReq) {
            currentPlayList = (PlayListReq) packet;
        }
        final byte[] bytes = packet.encode();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    Log.w(TAG, "send " + packet + " failed: " + e);
                }
            }
        });
    }

    /**
     * 电视端登录成功（TvPacketListener 已记下它的信息）：告诉各个监听者已连上
     */
    public void onTvLogin() {
        ConnectController.isConnecting = false;
        notifyState(ConnectEventHolder.ConnectEvent.CONNECTED);
        ConnectStateManager.getInstance().setState(1);
    }

    /**
     * 关闭连接（也取消正在进行的连接）
     */
    public synchronized void closeConnection() {
        closeQuietly(socket);
        closeQuietly(pendingSocket);
        socket = null;
        pendingSocket = null;
        connecting = false;
        AppConfig.controllerOnline = false;
        if (AppConfig.isConnected) {
            AppConfig.isConnected = false;
            notifyState(ConnectEventHolder.ConnectEvent.IDLE);
        }
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.w(TAG, "close: " + e);
            }
        }
    }

    /**
     * 用户断开：关闭连接，不再记着这个盒子
     */
    public void disconnect() {
        closeConnection();
        BoxManager.currentBox = new DevInfo();
        if (context != null) {
            AppPrefs.setLastBox(context, "");
        }
        ConnectStateManager.getInstance().setState(3);
    }

    private void notifyState(final ConnectEventHolder.ConnectEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectStateListener listener : stateListeners) {
                    listener.onConnectStateChanged(event);
                }
            }
        });
    }

    public void addPacketListener(PacketListener listener) {
        if (!packetListeners.contains(listener)) {
            packetListeners.add(listener);
        }
    }

    public void removePacketListener(PacketListener listener) {
        packetListeners.remove(listener);
    }

    public void addListener(ConnectStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeListener(ConnectStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * 最近发给电视端的播放列表，没有时为 null
     */
    public PlayListReq getCurrentPlayList() {
        return currentPlayList;
    }
}
