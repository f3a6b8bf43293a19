package com.braderio.m9ikandian.model.connect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.event.ConnectListener;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与电视端的连接（命令通道 socket）
 */
public class ConnectManager {
    private static final String TAG = "ConnectManager";
    private static final int CONNECT_TIMEOUT = 12000;
    private static ConnectManager instance;
    private Context context;
    private volatile Socket socket;
    private volatile boolean connecting;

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
            connect(box.getIp(), ConnectPorts.CONN_PORT);
        }
    }

    /**
     * 在后台线程连接；已连接或正在连接时不再连接。连上后记下这个盒子，下次启动时重连
     */
    public synchronized void connect(final String ip, final int port) {
        if (isConnected() || connecting) {
            return;
        }
        connecting = true;
        final DevInfo box = BoxManager.currentBox;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                    socket = s;
                    if (context != null && box != null) {
                        AppPrefs.setLastBox(context, JsonUtils.toJson(box));
                    }
                } catch (IOException e) {
                    Log.w(TAG, "connect " + ip + ":" + port + " failed: " + e);
                } finally {
                    connecting = false;
                }
            }
        }, TAG).start();
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    private final List<ConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<PacketListener> packetListeners = new CopyOnWriteArrayList<>();

    public void register(ConnectListener listener) {
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void unregister(ConnectListener listener) {
        connectListeners.remove(listener);
    }

    public void registerPacketListener(PacketListener listener) {
        packetListeners.add(listener);
    }

    public void unregisterPacketListener(PacketListener listener) {
        packetListeners.remove(listener);
    }

    private final List<ConnectStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public void addListener(ConnectStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeListener(ConnectStateListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * 在后台线程把命令包发给电视；没连上时不发
     */
    public void sendPacket(final BasePacket packet) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                Socket s = socket;
                if (s == null || s.isClosed()) {
                    Log.w(TAG, "not connected, packet " + packet.getCtrlType() + " dropped");
                    return;
                }
                try {
                    s.getOutputStream().write(packet.encode());
                    s.getOutputStream().flush();
                } catch (IOException e) {
                    Log.w(TAG, "send " + packet.getCtrlType() + " failed: " + e);
                }
            }
        });
    }
}
