package com.braderio.t9ikandian.tv;

import android.app.Service;
import android.os.Looper;

import com.braderio.t9ikandian.LaunchApp;
import com.braderio.t9ikandian.tv.component.service.ServerService;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the services that the app's start asked for (as LaunchApp does) and plays the phone: a plain
 * socket and HTTP client on 127.0.0.1.
 */
final class TvServer {
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    final ServerService service;

    TvServer() throws Exception {
        // the server's start asks the content server for the TV's app categories: without a test's own content server
        // it gets no answer (a closed port on this machine)
        if (System.getProperty("t9i.server") == null) {
            System.setProperty("t9i.server", "http://127.0.0.1:1/");
        }
        LaunchApp.startServices(RuntimeEnvironment.getApplication(), services);
        service = (ServerService) services.get(ServerService.class.getName()).get();
    }

    /**
     * A phone's socket to the command port, once this service's server listens: an earlier test's server in this
     * JVM may still hold the first port, and socketPort names it until the bind has failed.
     */
    Socket connect() throws Exception {
        for (int i = 0; ; i++) {
            try {
                java.net.ServerSocket listening = ReflectionHelpers.getField(service, "serverSocket");
                if (listening == null) throw new IOException("not listening yet");
                Socket socket = new Socket("127.0.0.1", listening.getLocalPort());
                socket.setSoTimeout(10000);
                return socket;
            } catch (IOException e) {
                if (i > 200) throw e;
                Thread.sleep(50);
            }
        }
    }

    /** GET on the HTTP mini server, once it listens: the response code and body. */
    static Object[] get(String path) throws Exception {
        // another process (a parallel test run) may hold the first port: ask once this app's server listens
        for (long end = System.currentTimeMillis() + 30000; !httpServerListens() && System.currentTimeMillis() < end; ) {
            Thread.sleep(25);
        }
        for (int i = 0; ; i++) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ServerService.port + path).openConnection();
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                byte[] body = in == null ? new byte[0] : readAll(in);
                return new Object[]{code, body};
            } catch (java.net.ConnectException e) {
                if (i > 400) throw e;
                Thread.sleep(50);
            }
        }
    }

    private static boolean httpServerListens() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("NanoHttpd Main Listener".equals(thread.getName())) return true;
        }
        return false;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    /** A phone's packet: 16-byte big-endian header (version, control type, packet length, data length) + JSON. */
    static byte[] packet(int controlType, String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(16 + data.length).putInt(1).putInt(controlType).putInt(16 + data.length)
                .putInt(data.length).put(data).array();
    }

    /** Reads one packet of the TV: the JSON with the header's control type and lengths added. */
    static JSONObject read(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        int version = in.readInt(), controlType = in.readInt(), packetLen = in.readInt(), infoLen = in.readInt();
        byte[] data = new byte[infoLen];
        in.readFully(data);
        return new JSONObject(new String(data, StandardCharsets.UTF_8)).put("_version", version)
                .put("_type", controlType).put("_packetLen", packetLen).put("_infoLen", infoLen);
    }

    /** POST with a body of the given type: the response code and body. */
    static Object[] post(String path, String type, byte[] body) throws Exception {
        get("/");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ServerService.port + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        c.getOutputStream().write(body);
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        return new Object[]{code, in == null ? new byte[0] : readAll(in)};
    }

    static String text(Object[] response) {
        return new String((byte[]) response[1], StandardCharsets.UTF_8);
    }

    /** Installs an app with a launcher entry through Robolectric's package manager. */
    static void installApp(String packageName, String label, int versionCode) {
        android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
        pi.packageName = packageName;
        pi.versionCode = versionCode;
        pi.versionName = versionCode + ".0";
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.nonLocalizedLabel = label;
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(pi);
        android.content.ComponentName main = new android.content.ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_MAIN);
        filter.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the services the TV asked for since (a command's download service), as Android would. */
    void startRequestedServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + 30000; shadowOf(app).peekNextStartedService() == null; ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no service started");
            Thread.sleep(25);
        }
        LaunchApp.startServices(app, services);
    }
}
