package com.braderio.m9ikandian.model.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.RealSleepClock;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.service.M9iService;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.device.BoxConnector;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;
import com.zsdgan.fjpsghish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's main screen with the app's background service (the LAN search) running on Wi-Fi, and the
 * test playing the TV on 127.0.0.1: its discovery broadcast (UDP 26850) and its command socket (26851),
 * where it reads the phone's packets and answers with the protocol's bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public abstract class ConnectTestBase {
    static final String TV_INFO = "{\"packageName\":\"com.braderio.t9ikandian\",\"ip\":\"127.0.0.1\",\"serverPort\":26851,"
            + "\"tvName\":\"客厅电视\",\"mac\":\"AABBCCDDEEFF\",\"boxId\":0,\"versionCode\":1}";
    static final String LOGIN = "{\"msg\":\"connect success\",\"resultCode\":1,\"versionCode\":1,\"isPlayActivity\":false,"
            + "\"httpPort\":36399,\"ctrlType\":3,\"tvDeviceId\":\"tv-1\",\"hasT9ikandian\":true,\"packageName\":\"com.braderio.t9ikandian\"}";
    MainActivity activity;
    ServiceController<M9iService> service;
    ServerSocket tvServer;
    Socket tvSocket;
    final BlockingQueue<Object[]> fromPhone = new LinkedBlockingQueue<>();
    ConnectionManager popup;

    @Before
    public void startPhone() throws Exception {
        setWifi(true);
        service = Robolectric.buildService(M9iService.class).create();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // another TV on this machine may hold the port for a while
        for (long end = System.currentTimeMillis() + 120000; tvServer == null; ) {
            try {
                tvServer = new ServerSocket(ConnectPorts.CONN_PORT, 5, InetAddress.getByName("127.0.0.1"));
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket s = tvServer.accept();
                        tvSocket = s;
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        byte[] header = new byte[16];
                        try {
                            while (true) {
                                in.readFully(header);
                                byte[] data = new byte[ByteBuffer.wrap(header).getInt(12)];
                                in.readFully(data);
                                fromPhone.add(new Object[]{ByteBuffer.wrap(header).getInt(4), new String(data, StandardCharsets.UTF_8)});
                            }
                        } catch (IOException e) {
                            fromPhone.add(new Object[]{-1, "closed"});
                        }
                    }
                } catch (IOException e) {
                    // the test is over
                }
            }
        }).start();
    }

    @After
    public void stopPhone() throws Exception {
        ConnectManager.getInstance().disconnect();
        service.destroy();
        tvServer.close();
        for (Thread t : RealSleepClock.sleepers()) {
            t.join();
        }
        idle();
        BoxManager.getBoxList().clear();
        BoxManager.currentBox = new DevInfo();
    }

    void setWifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The TV's discovery broadcast, heard by the phone's search; the list gets the TV. */
    void tvBroadcasts() throws Exception {
        byte[] data = TV_INFO.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), ConnectPorts.SEARCH_PORT));
        }
        waitFor(() -> BoxManager.getBoxList().size() == 1);
    }

    /** The device list as MyTvFragment pops it up: on the main screen, Wi-Fi as the phone has it. */
    void showList() {
        popup = new ConnectionManager(activity);
        popup.show(activity.getWindow().getDecorView(), 0, 0, NetworkUtils.isWifi(activity));
        idle();
    }

    View row(int position) {
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_dev_connection_popup);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next packet the phone sent the TV: {control type, JSON}; type -1 when the phone closed the socket. */
    Object[] phoneSent() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            Object[] p = fromPhone.poll(20, TimeUnit.MILLISECONDS);
            if (p != null) return p;
        }
        fail("the phone sent nothing");
        return null;
    }

    /** Packets until the phone closes the socket. */
    void phoneClosed() throws InterruptedException {
        while ((int) phoneSent()[0] != -1) {
            // packets sent before the close
        }
    }

    /** The phone reconnects to the box it last connected to, as at its start (BoxConnector). */
    void reconnectLastBox() throws Exception {
        AppPrefs.setLastBox(activity, "{\"boxName\":\"客厅电视\",\"ip\":\"127.0.0.1\",\"mac\":\"AABBCCDDEEFF\"}");
        new BoxConnector().connect(activity);
        assertEquals(100, phoneSent()[0]);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The TV's packet as its BaseDealPacket writes it. */
    void tvSends(int ctrlType, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        tvSocket.getOutputStream().write(ByteBuffer.allocate(16 + data.length).putInt(1).putInt(ctrlType)
                .putInt(16 + data.length).putInt(data.length).put(data).array());
    }

    /** Pick the TV in the list; the phone logs in and the TV answers. */
    void pickAndLogIn() throws Exception {
        row(0).performClick();
        assertEquals(100, phoneSent()[0]);
        tvSends(100, LOGIN);
        waitFor(() -> AppConfig.isConnected);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 5000);
    }

    static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
