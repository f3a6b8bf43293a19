package com.braderio.m9ikandian.model.connect.box;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 局域网搜索电视：收听电视端在 UDP 端口 ConnectPorts.SEARCH_PORT 广播的设备信息（JSON：tvName、mac、
 * boxId 等），听到的电视（地址取自发来的包）在主线程放进 BoxManager.getBoxList()
 */
public class BoxSearcher implements Runnable {
    private static final String TAG = "BoxSearcher";
    private static BoxSearcher instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DatagramSocket socket;
    private SearchListener listener;

    public static synchronized BoxSearcher getInstance() {
        if (instance == null) {
            instance = new BoxSearcher();
        }
        return instance;
    }

    public synchronized void start() {
        if (socket != null) {
            return;
        }
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(ConnectPorts.SEARCH_PORT));
        } catch (IOException e) {
            Log.w(TAG, "listen on " + ConnectPorts.SEARCH_PORT + ": " + e);
            socket = null;
            return;
        }
        new Thread(this, TAG).start();
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * 列表变化时告诉它（显示中的设备列表）
     */
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DatagramSocket s = socket;
        byte[] buffer = new byte[2048];
        while (s != null && !s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
                final String ip = packet.getAddress().getHostAddress();
                final JSONObject info = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBoxHeard(ip, info);
                    }
                });
            } catch (IOException e) {
                Log.i(TAG, "search stopped: " + e);
                return;
            } catch (JSONException e) {
                Log.w(TAG, "not a TV's broadcast: " + e);
            }
        }
    }

    private void onBoxHeard(String ip, JSONObject info) {
        List<DevInfo> boxList = BoxManager.getBoxList();
        for (DevInfo box : boxList) {
            if (ip.equals(box.getIp())) {
                return;
            }
        }
        // 选中过的盒子用同一个对象，改名等在列表里也看得到
        DevInfo box = ip.equals(BoxManager.currentBox.getIp()) ? BoxManager.currentBox : new DevInfo();
        box.setIp(ip);
        if (TextUtils.isEmpty(box.getBoxName())) {
            box.setBoxName(info.optString("tvName"));
        }
        box.setMac(info.optString("mac"));
        box.setBoxId(info.optInt("boxId"));
        boxList.add(box);
        if (listener != null) {
            listener.onBoxFound();
        }
    }

    public interface SearchListener {
        void onBoxFound();
    }
}
