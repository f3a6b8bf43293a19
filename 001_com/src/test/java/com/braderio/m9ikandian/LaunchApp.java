package com.braderio.m9ikandian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.braderio.m9ikandian.common.AppFlags;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;
import com.braderio.m9ikandian.module.tv.PhoneWithTvTestBase;
import com.igexin.sdk.PushManager;

import org.json.JSONArray;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the phone app as Android would (the manifest's Application class and MAIN/LAUNCHER activity, or with
 * -Dapp.link the VIEW intent of that link) under Robolectric, which plays the host: the main looper runs in real
 * time, activities that the app starts are started in turn (the one below pauses and stops), finished ones are
 * destroyed and let go (the one below resumes with its result). Prints the visible texts and writes a PNG of the
 * window of each new screen. Runs for -Dapp.seconds seconds (default 15).
 * The phone's part: unless -Dm9i.server gives a server, a content server stand-in on 127.0.0.1:8088 serves the run's
 * data (test resources run-data/) and m9i.server points the app at it; the permissions a user allows are granted;
 * the phone is on Wi-Fi at 127.0.0.1; -Dapp.files copies a folder onto the storage and the media index; the steps
 * of -Dapp.tap (comma separated, default the guide's "先随便看看") are done in turn, each once its target shows, as a
 * user (a text or #id tapped, KEYCODE_ names, long:, hold:, drag:, swipe:, scroll:, type:, say:, restart, screen:off/on,
 * push, wait:) or a page's script (NAME.method(args)) would: see README. A screen whose texts change is printed again,
 * and so is each toast.
 * -Dapp.push gives a push message (JSON) that the push service (stand-in) hands the app once the main screen shows
 * (or at the step push); the app's notifications and dialogs are printed, and a notification whose ticker is the
 * next step is tapped.
 * Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealSleepClock.class, LaunchApp.BackFinishes.class})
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
        List<String> taps = steps(System.getProperty("app.tap", "先随便看看"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO);
        // the phone is on the Wi-Fi the TV is on (a TV started from the README broadcasts to this machine), at this machine's address
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        if (System.getProperty("app.files") != null) putFiles(new File(System.getProperty("app.files")));
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in manifest");
        long seconds = Long.getLong("app.seconds", 0);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        Map<Activity, Intent> intents = new HashMap<>();
        Intent next = launch;
        if (System.getProperty("app.link") != null) {
            // the launcher's VIEW intent with the link, to the activity whose filter takes it
            next = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("app.link")));
            next.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(next, 0).activityInfo.name));
        }
        Deque<Intent> queue = new ArrayDeque<>();
        Activity shown = null;
        String push = System.getProperty("app.push");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notified = new ArrayList<>();
        Dialog dialog = null;
        Map<View, List<String>> popupTexts = new HashMap<>();
        List<String> shownTexts = null;
        android.widget.Toast toast = null;
        Future<?> pageCall = CompletableFuture.completedFuture(null);
        long waitUntil = 0;
        int loops = 0;
        while (System.currentTimeMillis() < end) {
            if (next != null && next.getComponent() != null) {
                System.out.println("Starting " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // the one below pauses, the new one shows, then the one below stops
                ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (below != null) below.pause();
                stack.add(Robolectric.buildActivity(cls, next).setup());
                intents.put(stack.get(stack.size() - 1).get(), next);
                if (below != null) below.stop();
            }
            // finished activities are destroyed and let go; when the top one went, the one below it resumes with its result
            boolean topGone = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (!a.isFinishing()) continue;
                boolean top = i == stack.size() - 1;
                ActivityController<? extends Activity> c = stack.remove(i);
                if (top && !topGone) c.pause().stop();
                c.destroy();
                Intent started = intents.remove(a);
                if (top && !topGone && !stack.isEmpty()) {
                    try {
                        shadowOf(stack.get(stack.size() - 1).get()).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                }
                topGone |= top;
            }
            if (topGone) {
                if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                shown = null;
                dialog = null;
                popupTexts.clear();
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
            // keys and typing go to the window in front: a popup, a dialog, else the activity
            Dialog latest = ShadowDialog.getLatestDialog();
            List<View> popups = new ArrayList<>();
            View front = shown == null ? null : shown.getWindow().getDecorView();
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (window.getClass().getName().startsWith("android.widget.PopupWindow")) popups.add(window);
                if (popups.contains(window) || latest != null && latest.isShowing() && window == latest.getWindow().getDecorView()) front = window;
            }
            // a step waits for what the last one started (a page script's call, an activity) to be done
            String step = taps.isEmpty() || System.currentTimeMillis() < waitUntil || !pageCall.isDone() || !queue.isEmpty() || shadowOf(app).peekNextStartedActivity() != null ? "" : taps.get(0);
            int stepsLeft = taps.size();
            if (front != null && step.startsWith("KEYCODE_")) {
                System.out.println("Pressing " + taps.remove(0));
                int key = KeyEvent.keyCodeFromString(step);
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            } else if (front != null && step.startsWith("type:") && front.findFocus() instanceof EditText) {
                // typed on the keyboard, then its action key
                EditText field = (EditText) front.findFocus();
                System.out.println("Typing " + taps.remove(0).substring(5) + " into " + idName(field));
                field.getText().replace(Math.max(field.getSelectionStart(), 0), Math.max(field.getSelectionEnd(), 0), step.substring(5));
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE ? EditorInfo.IME_ACTION_DONE : action);
            } else if (step.equals("restart")) {
                // a second start: the app's activities go, then the launcher starts it again
                System.out.println("Starting again");
                taps.remove(0);
                for (int i = stack.size() - 1; i >= 0; i--) {
                    ActivityController<? extends Activity> c = stack.remove(i);
                    intents.remove(c.get());
                    if (i == stack.size()) c.pause().stop();
                    c.destroy();
                }
                shown = null;
                dialog = null;
                popupTexts.clear();
                System.gc();
                queue.clear();
                queue.add(launch);
            } else if (step.equals("screen:off") || step.equals("screen:on")) {
                System.out.println("Screen " + taps.remove(0).substring(7));
                boolean on = step.equals("screen:on");
                shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
                if (!on) shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
                app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
            } else if (step.matches("wait:\\d+")) {
                // the user waits and watches
                System.out.println("Waiting " + taps.remove(0).substring(5) + " s");
                waitUntil = System.currentTimeMillis() + 1000 * Long.parseLong(step.substring(5));
            } else if (step.startsWith("say:")) {
                // what the user says into the microphone, as the speech service recognises it
                System.out.println("Saying " + taps.remove(0).substring(4));
                SpeechManager.setRecognisedText(step.substring(4));
            } else if (step.equals("push") && push != null) {
                taps.remove(0);
                System.out.println("Push message " + push);
                PushManager.deliver(app, push.getBytes(StandardCharsets.UTF_8));
                push = null;
            } else if (shown != null && SCRIPT.matcher(step).matches()) {
                pageCall = script(shown.getWindow().getDecorView(), taps);
            } else if (shown != null && !step.isEmpty()) {
                step(shown.getWindow().getDecorView(), taps);
            }
            // one step at a time: else the dialogs, popups and notifications may take it
            boolean ready = !step.isEmpty() && taps.size() == stepsLeft;
            if (push != null && shown instanceof MainActivity && !taps.contains("push")) {
                System.out.println("Push message " + push);
                PushManager.deliver(app, push.getBytes(StandardCharsets.UTF_8));
                push = null;
            }
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if (notified.contains(n)) continue;
                notified.add(n);
                System.out.println("Notification " + n.tickerText);
            }
            for (Notification n : notified) {
                if (ready && taps.get(0).equals(String.valueOf(n.tickerText))) {
                    taps.remove(0);
                    System.out.println("Tapping notification " + n.tickerText);
                    n.contentIntent.send();
                }
            }
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("Toast " + ShadowToast.getTextOfLatestToast());
            }
            if (latest != null && latest.isShowing()) {
                if (latest != dialog) {
                    dialog = latest;
                    List<String> texts = texts(latest.getWindow().getDecorView());
                    System.out.println("Dialog " + texts);
                }
                if (ready) step(latest.getWindow().getDecorView(), taps);
            }
            // popup windows (the device list): their texts are printed once, and tapped as a dialog's
            for (View window : popups) {
                List<String> texts = texts(window);
                if (!texts.equals(popupTexts.put(window, texts))) System.out.println("Popup " + texts);
                if (ready) step(window, taps);
            }
            // started activities come latest first: queue them in the order they were started
            List<Intent> latestFirst = new ArrayList<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) latestFirst.add(0, i);
            queue.addAll(latestFirst);
            next = queue.poll();
            // the process' collector: what went is collected once nothing holds it (this loop, a delayed task)
            if (topGone || ++loops % 50 == 0) System.gc();
        }
    }

    /**
     * BACK finishes the activity through its own finish(), as Android's Activity.onBackPressed does (Robolectric's
     * shadow marks it finished past an override, e.g. one that sets the result first).
     */
    @Implements(Activity.class)
    public static class BackFinishes extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected void onBackPressed() {
            activity.finish();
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

    /** The app.tap steps: split at the commas outside quotes and brackets (a page script's arguments keep theirs). */
    static List<String> steps(String text) {
        List<String> steps = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        StringBuilder step = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && (i == 0 || text.charAt(i - 1) != '\\')) quoted = !quoted;
            if (!quoted && "([{".indexOf(c) >= 0) depth++;
            if (!quoted && ")]}".indexOf(c) >= 0) depth--;
            if (c == ',' && depth == 0 && !quoted) {
                steps.add(step.toString());
                step.setLength(0);
            } else {
                step.append(c);
            }
        }
        if (step.length() > 0) steps.add(step.toString());
        return steps;
    }

    /**
     * Does the first step when its target shows under this window: a text or #id is tapped; long:T long-pressed;
     * hold:T:MS touched for MS ms; swipe:T:left|right|up|down swiped across; scroll:T swiped up until its end;
     * drag:T:T2 long-pressed and moved onto T2.
     */
    private static void step(View root, List<String> steps) {
        if (steps.isEmpty()) return;
        String step = steps.get(0);
        String kind = step.matches("(long|hold|swipe|scroll|drag):.+") ? step.substring(0, step.indexOf(':')) : "";
        String target = kind.isEmpty() ? step : step.substring(kind.length() + 1);
        String arg = null;
        if (kind.equals("hold") || kind.equals("swipe") || kind.equals("drag")) {
            arg = target.substring(target.lastIndexOf(':') + 1);
            target = target.substring(0, target.lastIndexOf(':'));
        }
        View v = find(root, target);
        View onto = kind.equals("drag") ? find(root, arg) : v;
        if (v == null || onto == null) return;
        steps.remove(0);
        System.out.println((kind.isEmpty() ? "Tapping" : "Doing " + kind) + " " + target + (arg == null ? "" : " " + arg));
        if (kind.equals("long") || kind.equals("hold") || kind.equals("drag")) {
            long held = kind.equals("hold") ? Long.parseLong(arg) : ViewConfiguration.getLongPressTimeout() + 200;
            float[] from = point(v, .5f, .5f);
            float[] to = point(onto, .5f, .5f);
            // a dragged item moves past the other one's middle
            finger(from, new float[]{to[0] + (to[0] - from[0]) * .3f, to[1] + (to[1] - from[1]) * .3f}, held, v.getRootView());
        } else if (kind.equals("swipe")) {
            // from the view's middle across most of the screen
            float[] from = point(v, .5f, .5f);
            View window = v.getRootView();
            float dx = arg.equals("left") ? -.6f : arg.equals("right") ? .6f : 0, dy = arg.equals("up") ? -.6f : arg.equals("down") ? .6f : 0;
            finger(from, new float[]{from[0] + dx * window.getWidth(), from[1] + dy * window.getHeight()}, 0, window);
        } else if (kind.equals("scroll")) {
            int swipes = 0;
            do {
                finger(point(v, .5f, .8f), point(v, .5f, .2f), 0, v.getRootView());
            } while (++swipes < 50 && v.canScrollVertically(1));
        } else {
            if (v.isFocusableInTouchMode()) v.requestFocus();
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    p.performClick();
                    return;
                }
            }
            // a view that reacts to touches only: a finger's down and up on a text field (no text handle pops up), else
            // through the window (the remote's pad, a list's row)
            if (v instanceof EditText) {
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            } else {
                float[] at = point(v, .5f, .5f);
                finger(at, at, 100, v.getRootView());
            }
        }
    }

    /** The shown view that a target names ("#name": a resource id's name, else the text it shows), one on the screen first. */
    private static View find(View root, String target) {
        List<View> found = new ArrayList<>();
        collect(root, found);
        View any = null;
        for (View v : found) {
            boolean named = target.startsWith("#") ? target.substring(1).equals(idName(v))
                    : v instanceof TextView && target.equals(String.valueOf(((TextView) v).getText()));
            if (named && v.getGlobalVisibleRect(new Rect())) return v;
            if (named && any == null) any = v;
        }
        return any;
    }

    private static void collect(View v, List<View> out) {
        if (!v.isShown()) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** A point of the view (fractions of its size) in its window. */
    private static float[] point(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() * x, at[1] + v.getHeight() * y};
    }

    /**
     * A finger on the window: down at one point, held, moved to the other, up; the window hands the touches on as
     * the screen would. The main looper's clock goes on meanwhile.
     */
    private static void finger(float[] from, float[] to, long holdMillis, View window) {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        frames(window, holdMillis);
        for (int i = 1; (from[0] != to[0] || from[1] != to[1]) && i <= 10; i++) {
            frames(window, 16);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to[0], to[1], 0));
        frames(window, 500);
    }

    private static Bitmap frame;

    /** Time passes with the screen's frames: the window is drawn every 16 ms (scrolls and page flings move on as it draws). */
    private static void frames(View window, long millis) {
        if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight()) {
            frame = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        }
        for (long passed = 0; passed < millis; passed += 16) {
            pass(16);
            window.draw(new Canvas(frame));
        }
    }

    /** Time passes: the main looper's clock and the background threads' alike. */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static final Pattern SCRIPT = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)", Pattern.DOTALL);
    private static final ExecutorService JAVA_BRIDGE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "JavaBridge");
        t.setDaemon(true);
        return t;
    });

    /**
     * A page script's call NAME.method(args): once a WebView on the screen registered the interface NAME, its
     * @JavascriptInterface method is called with the arguments (JSON; an object or array goes as its JSON text,
     * as the page's JSON.stringify gives it) on the thread a WebView calls its interfaces on.
     */
    private static Future<?> script(View root, List<String> steps) throws Exception {
        Matcher call = SCRIPT.matcher(steps.get(0));
        call.matches();
        Object bridge = null;
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View v : views) {
            Object found = v instanceof WebView ? shadowOf((WebView) v).getJavascriptInterface(call.group(1)) : null;
            if (found != null && (bridge == null || v.getGlobalVisibleRect(new Rect()))) bridge = found;
        }
        if (bridge == null) return CompletableFuture.completedFuture(null);
        String step = steps.remove(0);
        JSONArray args = new JSONArray("[" + call.group(3) + "]");
        for (Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(call.group(2)) || m.getParameterTypes().length != args.length()
                    || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
            Object[] values = new Object[args.length()];
            for (int i = 0; i < values.length; i++) {
                Class<?> type = m.getParameterTypes()[i];
                values[i] = args.isNull(i) ? null : type == int.class ? args.getInt(i) : type == long.class ? args.getLong(i)
                        : type == float.class ? (float) args.getDouble(i) : type == double.class ? args.getDouble(i)
                        : type == boolean.class ? args.getBoolean(i) : String.valueOf(args.get(i));
            }
            Object page = bridge;
            System.out.println("Page script " + step);
            return JAVA_BRIDGE.submit(() -> {
                try {
                    Object result = m.invoke(page, values);
                    if (result != null) System.out.println("Page script " + step + " returned " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        System.out.println("Page script " + step + ": no such method on " + call.group(1));
        return CompletableFuture.completedFuture(null);
    }

    /**
     * The run's files (-Dapp.files): copied onto the storage under their paths in the folder; photos, videos and
     * songs listed in the media index (MediaStore) as the phone tests' provider serves it.
     */
    private static void putFiles(File folder) throws Exception {
        Path from = folder.toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(from)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        for (Path f : files) {
            File to = new File(Environment.getExternalStorageDirectory(), from.relativize(f).toString());
            to.getParentFile().mkdirs();
            Files.copy(f, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String kind = AppFlags.isImageFile(to.getName()) ? "images" : AppFlags.isVideoFile(to.getName()) ? "video"
                    : AppFlags.isAudioFile(to.getName()) ? "audio" : null;
            String title = to.getName().replaceAll("\\.[^.]*$", "");
            // a video's or song's duration as the media scanner reads it: 30 s, as the TV start's media by default
            int duration = "images".equals(kind) ? 0 : 30000;
            if (kind != null) PhoneWithTvTestBase.MEDIA.add(new Object[]{kind, to.getPath(), to.getName(), to.length(), duration, title, "<unknown>"});
            System.out.println("File " + to + (kind == null ? "" : " (" + kind + ")"));
        }
        Robolectric.setupContentProvider(PhoneWithTvTestBase.Media.class, MediaStore.AUTHORITY);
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
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            out.add("WebView: " + shadowOf((WebView) v).getLastLoadedUrl());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }
}
