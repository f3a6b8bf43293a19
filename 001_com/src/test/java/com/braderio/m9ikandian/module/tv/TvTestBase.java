package com.braderio.m9ikandian.module.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.RealSleepClock;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test plays the TV on 127.0.0.1: its command socket (26851), where it reads the phone's packets and answers
 * with the protocol's bytes, and its HTTP server (the port it reports at login), whose routes answer from
 * {@link #routes} (/mobile/ answers the bytes it read, as the TV's). The phone connects to it as to a picked box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public abstract class TvTestBase {
    final Map<String, String> routes = new ConcurrentHashMap<>();
    /** Each HTTP request the TV got: path?query, then the form body when there is one. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    final BlockingQueue<Object[]> fromPhone = new LinkedBlockingQueue<>();
    HttpServer http;
    /** How long the TV took to read the last request's body (/mobile/: the phone's speed-test upload). */
    volatile long mobileNanos;
    ServerSocket tvServer;
    volatile Socket tvSocket;

    @Before
    public void startTv() throws Exception {
        // as the splash does at the app's start
        ApiConstants.init(RuntimeEnvironment.getApplication());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", exchange -> {
            long begin = System.nanoTime();
            byte[] body = readAll(exchange.getRequestBody());
            mobileNanos = System.nanoTime() - begin;
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(path + (query == null ? "" : "?" + query) + (path.equals("/mobile/") ? "" : " " + new String(body, StandardCharsets.UTF_8)));
            String answer = path.equals("/mobile/") ? String.valueOf(body.length) : routes.get(path);
            byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        http.start();
        // another TV on this machine may hold the port for a while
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
    }

    @After
    public void stopTv() throws Exception {
        for (ActivityController<?> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
        ConnectManager.getInstance().disconnect();
        tvServer.close();
        http.stop(0);
        for (Thread t : RealSleepClock.sleepers()) {
            t.join();
        }
        idle();
        BoxManager.currentBox = new DevInfo();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The phone connects to the box 客厅电视 on 127.0.0.1 and the TV logs it in (remote by control type 3). */
    void connect() throws Exception {
        DevInfo box = new DevInfo();
        box.setIp("127.0.0.1");
        box.setBoxName("客厅电视");
        BoxManager.currentBox = box;
        ConnectManager.getInstance().connect();
        phoneSent(100);
        tvSends(100, "{\"msg\":\"connect success\",\"resultCode\":1,\"versionCode\":120,\"httpPort\":" + http.getAddress().getPort()
                + ",\"ctrlType\":3,\"tvDeviceId\":\"tv-1\",\"packageName\":\"com.braderio.t9ikandian\"}");
        waitFor(() -> AppConfig.isConnected);
    }

    /** The JSON of the next packet of this control type the phone sent the TV (others are passed over). */
    String phoneSent(int ctrlType) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            idle();
            Object[] p = fromPhone.poll(20, TimeUnit.MILLISECONDS);
            if (p != null && (int) p[0] == ctrlType) return (String) p[1];
        }
        fail("the phone sent no packet " + ctrlType);
        return null;
    }

    /** The TV's packet as its BaseDealPacket writes it. */
    void tvSends(int ctrlType, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        tvSocket.getOutputStream().write(ByteBuffer.allocate(16 + data.length).putInt(1).putInt(ctrlType)
                .putInt(16 + data.length).putInt(data.length).put(data).array());
    }

    /** The TV got a request starting with this; returns it. */
    String tvGot(String start) throws Exception {
        String[] found = new String[1];
        waitFor(() -> {
            for (String r : requests) {
                if (r.startsWith(start)) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Activities this test started, destroyed after it so that no screen stays a listener of the connection. */
    static final List<ActivityController<?>> STARTED = new CopyOnWriteArrayList<>();

    static <T extends Activity> T start(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent == null ? new Intent(RuntimeEnvironment.getApplication(), page) : intent);
        STARTED.add(controller);
        return controller.setup().get();
    }

    /** The activity the app started last, started as Android would. */
    static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View dialogView(FragmentManager manager, String tag) {
        idle();
        return ((DialogFragment) manager.findFragmentByTag(tag)).getView();
    }

    /** The list laid out on a phone screen; its row at position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Runs the main looper's tasks due now, or after the given time. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
