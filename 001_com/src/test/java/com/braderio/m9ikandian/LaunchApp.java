package com.braderio.m9ikandian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.component.activity.MainActivity;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the phone app as Android would (the manifest's Application class and MAIN/LAUNCHER activity) under
 * Robolectric, which plays the host: the main looper runs in real time, activities that the app starts are
 * started in turn, finished ones are destroyed. Prints the visible texts and writes a PNG of the window of each
 * new screen. Runs for -Dapp.seconds seconds (default 15).
 * The phone's part: unless -Dm9i.server gives a server, a content server stand-in on 127.0.0.1:8088 serves the run's
 * data (test resources run-data/) and m9i.server points the app at it; the permissions a user allows are granted;
 * the views showing the texts of -Dapp.tap (comma separated, default the guide's "先随便看看") are tapped in turn, each once,
 * as a user (a KeyEvent name, e.g. KEYCODE_BACK, presses that key); a screen whose texts change is printed again, and so is each toast.
 * -Dapp.push gives a push message (JSON) that the push service (stand-in) hands the app once the main screen shows; the app's notifications and dialogs are printed, and a notification whose ticker is in app.tap is tapped.
 * Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RealSleepClock.class)
public class LaunchApp {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        if (System.getProperty("m9i.server") == null) {
            File data = new File(LaunchApp.class.getResource("/run-data").toURI());
            ContentServer server = ContentServer.start(8088, data);
            System.setProperty("m9i.server", "http://127.0.0.1:" + server.port());
        }
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("app.tap", "先随便看看").split(",")));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // the phone is on the Wi-Fi the TV is on (a TV started from the README broadcasts to this machine)
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in manifest");
        long seconds = Long.getLong("app.seconds", 0);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        Intent next = launch;
        Deque<Intent> queue = new ArrayDeque<>();
        Activity shown = null;
        String push = System.getProperty("app.push");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notified = new ArrayList<>();
        Dialog dialog = null;
        Map<View, List<String>> popupTexts = new HashMap<>();
        List<String> shownTexts = null;
        android.widget.Toast toast = null;
        while (System.currentTimeMillis() < end) {
            if (next != null && next.getComponent() != null) {
                System.out.println("Starting " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                stack.add(Robolectric.buildActivity(cls, next).setup());
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (!stack.isEmpty() && stack.get(stack.size() - 1).get() != shown) {
                shown = stack.get(stack.size() - 1).get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                show(shown);
            } else if (shown != null && !texts(shown.getWindow().getDecorView()).equals(shownTexts)) {
                show(shown);
            }
            if (shown != null) shownTexts = texts(shown.getWindow().getDecorView());
            startServices(app, services);
            if (shown != null && !taps.isEmpty() && taps.get(0).startsWith("KEYCODE_")) {
                System.out.println("Pressing " + taps.get(0));
                int key = KeyEvent.keyCodeFromString(taps.remove(0));
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            }
            if (shown != null) tap(shown.getWindow().getDecorView(), taps);
            if (push != null && shown instanceof MainActivity) {
                System.out.println("Push message " + push);
                PushManager.deliver(app, push.getBytes(StandardCharsets.UTF_8));
                push = null;
            }
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (notified.contains(n)) continue;
                notified.add(n);
                System.out.println("Notification " + n.tickerText);
                if (!taps.isEmpty() && taps.get(0).equals(String.valueOf(n.tickerText))) {
                    taps.remove(0);
                    System.out.println("Tapping notification " + n.tickerText);
                    n.contentIntent.send();
                }
            }
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("Toast " + ShadowToast.getTextOfLatestToast());
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing()) {
                if (latest != dialog) {
                    dialog = latest;
                    List<String> texts = texts(latest.getWindow().getDecorView());
                    System.out.println("Dialog " + texts);
                }
                tap(latest.getWindow().getDecorView(), taps);
            }
            // popup windows (the device list): their texts are printed once, and tapped as a dialog's
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (!window.getClass().getName().startsWith("android.widget.PopupWindow")) continue;
                List<String> texts = texts(window);
                if (!texts.equals(popupTexts.put(window, texts))) System.out.println("Popup " + texts);
                tap(window, taps);
            }
            // started activities come latest first: queue them in the order they were started
            List<Intent> latestFirst = new ArrayList<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) latestFirst.add(0, i);
            queue.addAll(latestFirst);
            next = queue.poll();
        }
    }

    /**
     * Creates each service the app starts (once, kept in services) and hands it every start intent, as Android would.
     */
    @SuppressWarnings("unchecked")
    private static void startServices(Application app, Map<String, ServiceController<? extends Service>> services)
            throws Exception {
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (s.getComponent() == null) continue;
            String name = s.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                System.out.println("Starting service " + name);
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), s).create();
                services.put(name, c);
            }
            c.withIntent(s).startCommand(0, services.size());
        }
    }

    private static void show(Activity a) throws Exception {
        View decor = a.getWindow().getDecorView();
        List<String> texts = texts(decor);
        System.out.println("Screen " + a.getClass().getName() + ", visible texts:");
        for (String t : texts) System.out.println("  " + t);
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(System.getProperty("app.screenshot", "target/screenshot.png")).getAbsoluteFile();
        out = new File(out.getParentFile(), a.getClass().getSimpleName() + "-" + out.getName());
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + out);
    }

    private static boolean tap(View v, List<String> taps) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && !taps.isEmpty() && taps.get(0).equals(String.valueOf(((TextView) v).getText()))) {
            taps.remove(0);
            System.out.println("Tapping " + ((TextView) v).getText());
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) return p.performClick();
            }
            // a view that reacts to touches only (the remote's pad): a finger's down and up on it
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (tap(g.getChildAt(i), taps)) return true;
        }
        return false;
    }

    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        collectTexts(v, texts);
        return texts;
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(v.getClass().getSimpleName() + ": " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }
}
