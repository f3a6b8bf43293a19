package com.braderio.t9ikandian.tv.component.net;

import android.os.Handler;

import com.braderio.t9ikandian.tv.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在局域网广播电视的设备信息（UDP 端口 PORT），手机搜索电视时收听；每 INTERVAL 毫秒重发一次。
 * 广播地址由系统属性 t9i.broadcast 设置（运行和测试时为 127.0.0.1）。
 */
public class InfoBroadcaster {
    public static final int PORT = 26850;
    private static final long INTERVAL = 3000;
    private static InfoBroadcaster instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler;
    private volatile String info;

    private final Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            send(info);
        }
    };

    private final Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            executor.execute(sendTask);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public static synchronized InfoBroadcaster getInstance() {
        if (instance == null) {
            instance = new InfoBroadcaster();
        }
        return instance;
    }

    /**
     * 广播新的设备信息，代替之前的
     */
    public synchronized void broadcast(String info, Handler handler) {
        this.info = info;
        if (this.handler != null) {
            this.handler.removeCallbacks(repeatTask);
        }
        this.handler = handler;
        handler.post(repeatTask);
    }

    private void send(String info) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] data = info.getBytes("UTF-8");
            InetAddress address = InetAddress.getByName(System.getProperty("t9i.broadcast", "255.255.255.255"));
            socket.send(new DatagramPacket(data, data.length, address, PORT));
        } catch (IOException e) {
            Logger.e("InfoBroadcaster", "broadcast failed: " + e.getMessage());
        }
    }
}
