package com.braderio.m9ikandian.module.tv;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.m9ikandian.RealSleepClock;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.device.BoxConnector;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone connected to a TV that the test plays on 127.0.0.1 (command socket 26851, the login answered),
 * on Wi-Fi at 127.0.0.1, storage permission granted, and the phone's media: files under the external storage
 * with their MediaStore rows (a provider for "media" answering the loaders' projections).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public abstract class PhoneWithTvTestBase {
    static final String LOGIN = "{\"resultCode\":1,\"versionCode\":1,\"httpPort\":%d,\"ctrlType\":3,\"tvDeviceId\":\"tv-1\","
            + "\"packageName\":\"com.braderio.t9ikandian\"}";
    public static final List<Object[]> MEDIA = new ArrayList<>();
    Application app;
    ServerSocket tvServer;
    volatile Socket tvSocket;
    final BlockingQueue<Object[]> fromPhone = new LinkedBlockingQueue<>();

    /** The TV's HTTP port the login reports (0: none). */
    int tvHttpPort() {
        return 0;
    }

    @Before
    public void connectToTv() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MEDIA.clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // another TV on this machine may hold the port for a while
        for (long end = System.currentTimeMillis() + 120000; tvServer == null; ) {
            try {
                tvServer = new ServerSocket(26851, 5, InetAddress.getByName("127.0.0.1"));
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    tvSocket = tvServer.accept();
                    DataInputStream in = new DataInputStream(tvSocket.getInputStream());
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
            }
        }).start();
        AppPrefs.setLastBox(app, "{\"boxName\":\"客厅电视\",\"ip\":\"127.0.0.1\",\"mac\":\"AABBCCDDEEFF\"}");
        new BoxConnector().connect(app);
        phoneSends(100);
        tvSends(100, String.format(LOGIN, tvHttpPort()));
        waitFor(() -> AppConfig.isConnected);
    }

    @After
    public void disconnect() throws Exception {
        UpnpPlayer.getInstance().release();
        ConnectManager.getInstance().disconnect();
        tvServer.close();
        for (Thread t : RealSleepClock.sleepers()) {
            t.join();
        }
        idle();
        BoxManager.currentBox = new DevInfo();
    }

    /** The TV's packet as its BaseDealPacket writes it. */
    void tvSends(int ctrlType, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        tvSocket.getOutputStream().write(ByteBuffer.allocate(16 + data.length).putInt(1).putInt(ctrlType)
                .putInt(16 + data.length).putInt(data.length).put(data).array());
    }

    /** The JSON of the next packet of this control type the phone sends the TV (other types passed over). */
    JSONObject phoneSends(int ctrlType) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            Object[] p = fromPhone.poll(20, TimeUnit.MILLISECONDS);
            if (p != null && (int) p[0] == ctrlType) return new JSONObject((String) p[1]);
        }
        fail("the phone sent no packet " + ctrlType);
        return null;
    }

    /** A file of this size on the phone's storage, with its MediaStore row in the table of this kind. */
    static File phoneMedia(String kind, String path, int size, int duration, String title, String artist) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < size; i++) out.write(i * 31 + path.length());
        }
        MEDIA.add(new Object[]{kind, file.getPath(), file.getName(), (long) size, duration, title, artist});
        return file;
    }

    /** The phone's MediaStore: the rows of one kind (images, video, audio) in the columns asked for. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            long id = 0;
            for (Object[] row : MEDIA) {
                if (!uri.getPathSegments().contains(row[0])) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    values[i] = "_id".equals(column) ? ++id : "_data".equals(column) ? row[1] : "_display_name".equals(column) ? row[2]
                            : "_size".equals(column) ? row[3] : "duration".equals(column) ? row[4] : "title".equals(column) ? row[5]
                            : "artist".equals(column) ? row[6] : "mime_type".equals(column) ? "application/octet-stream" : id;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lays the list out so that its rows exist; the row's view at this adapter position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
