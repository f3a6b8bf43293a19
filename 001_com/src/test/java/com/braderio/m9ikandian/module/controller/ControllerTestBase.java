package com.braderio.m9ikandian.module.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.braderio.m9ikandian.RealSleepClock;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.device.BoxConnector;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's main screen connected to the test's TV on 127.0.0.1: its command socket (26851) reads the
 * phone's packets and sends the TV's, as the TV's BaseDealPacket writes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public abstract class ControllerTestBase {
    MainActivity main;
    private ServerSocket tvServer;
    private volatile Socket tvSocket;
    private final BlockingQueue<Object[]> fromPhone = new LinkedBlockingQueue<>();

    @Before
    public void connectToTv() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (long end = System.currentTimeMillis() + 120000; tvServer == null; ) {
            try {
                tvServer = new ServerSocket(ConnectPorts.CONN_PORT, 5, InetAddress.getByName("127.0.0.1"));
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
        new Thread(() -> {
            try {
                Socket s = tvServer.accept();
                tvSocket = s;
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] header = new byte[16];
                while (true) {
                    in.readFully(header);
                    byte[] data = new byte[ByteBuffer.wrap(header).getInt(12)];
                    in.readFully(data);
                    fromPhone.add(new Object[]{ByteBuffer.wrap(header).getInt(4), new String(data, StandardCharsets.UTF_8)});
                }
            } catch (IOException e) {
                // the test is over
            }
        }).start();
        AppPrefs.setLastBox(main, "{\"boxName\":\"客厅电视\",\"ip\":\"127.0.0.1\",\"mac\":\"AABBCCDDEEFF\"}");
        new BoxConnector().connect(main);
        assertEquals(100, phoneSent()[0]);
        tvSends(100, "{\"msg\":\"connect success\",\"resultCode\":1,\"versionCode\":1,\"httpPort\":" + tvHttpPort()
                + ",\"ctrlType\":3,\"tvDeviceId\":\"tv-1\",\"packageName\":\"com.braderio.t9ikandian\"}");
        waitFor(() -> AppConfig.isConnected);
        assertEquals(65, phoneSent()[0]);
    }

    /** The TV's HTTP port that its login reports (1: none, so that a TV app running on this machine never answers). */
    int tvHttpPort() throws Exception {
        return 1;
    }

    @After
    public void disconnect() throws Exception {
        ConnectManager.getInstance().disconnect();
        tvServer.close();
        for (Thread t : RealSleepClock.sleepers()) {
            t.join();
        }
        idle();
        BoxManager.currentBox = new DevInfo();
    }

    /** The next packet the phone sent the TV: {control type, JSON}. */
    Object[] phoneSent() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            idle();
            Object[] p = fromPhone.poll(20, TimeUnit.MILLISECONDS);
            if (p != null) return p;
        }
        fail("the phone sent nothing");
        return null;
    }

    /** The key the phone sent, as the TV reads it: control type 42 with keyCode and the TV's control type. */
    int keySent() throws Exception {
        Object[] p = phoneSent();
        assertEquals(42, p[0]);
        org.json.JSONObject json = new org.json.JSONObject((String) p[1]);
        assertEquals(3, json.getInt("ctrlType"));
        return json.getInt("keyCode");
    }

    void nothingMoreSent() throws InterruptedException {
        idle();
        assertNull(fromPhone.poll(300, TimeUnit.MILLISECONDS));
    }

    void tvSends(int ctrlType, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        tvSocket.getOutputStream().write(ByteBuffer.allocate(16 + data.length).putInt(1).putInt(ctrlType)
                .putInt(16 + data.length).putInt(data.length).put(data).array());
    }

    /** The activity the app started from this one, then started as Android would. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
