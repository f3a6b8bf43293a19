package com.braderio.t9ikandian;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.braderio.m9ikandian.filemanager.FileManagerTest;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageParser;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the TV app as Android would (the manifest's Application class and MAIN/LAUNCHER activity) under
 * Robolectric, which plays the host: the main looper runs in real time, activities that the app starts are
 * started in turn (the one below pauses and stops; an implicit intent goes to the activity whose filter takes it,
 * another app's runs in its own process), finished ones are destroyed (the one below resumes with its result).
 * Prints the visible texts (and each toast) and writes a PNG of the window of each
 * new screen. Keeps running (the TV's server stays up) until stopped, or for -Dapp.seconds seconds. The content
 * server stand-in serves the data folder tv-content on 127.0.0.1:8090 (-Dt9i.data, -Dt9i.port) unless -Dt9i.server
 * is given.
 * The host's input: the top window has the window focus; the remote's keys named in -Dapp.keys (comma separated
 * KeyEvent names, e.g. KEYCODE_DPAD_DOWN) are pressed on it in turn, each once its texts have stayed the same for
 * 2 s, and keys injected into the system's input (the system plugin's, or the app's own in system control mode)
 * reach it too; a screen whose texts change is printed again, and so is each move of the focus. Without app.keys
 * the start moves down the main screen's tabs.
 * Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi", shadows = {LaunchApp.BoxInput.class, LaunchApp.BoxActivityManager.class, BoxTraffic.class, BoxClock.class})
public class LaunchApp {

    public static void main(String[] args) throws Exception {
        // The content server stand-in answers the app's HTTP calls from the run's data folder, unless
        // -Dt9i.server already points them at a server.
        if (System.getProperty("t9i.server") == null) {
            File data = new File(System.getProperty("t9i.data", "target/test-classes/tv-content"));
            ContentServer server = ContentServer.start(Integer.getInteger("t9i.port", 8090), data);
            System.setProperty("t9i.server", "http://127.0.0.1:" + server.port() + "/");
        }
        // the TV's downloads (apps the phone installs) may come from the content server on this machine
        if (System.getProperty("t9i.download") == null) {
            System.setProperty("t9i.download", "http://127.0.0.1:");
        }
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a TV has a remote, not a touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        setUpBox(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) System.out.println("no MAIN/LAUNCHER activity in manifest");
        long seconds = Long.getLong("app.seconds", 0);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        Map<Activity, Intent> intents = new HashMap<>();
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        Intent next = launch;
        Activity shown = null;
        android.widget.Toast toast = null;
        List<String> keys = new ArrayList<>();
        for (String key : System.getProperty("app.keys", "").split(",")) {
            if (!key.trim().isEmpty()) keys.add(key.trim());
        }
        List<String> shownTexts = null;
        List<String> shownTips = new ArrayList<>();
        int steady = 0;
        View focus = null;
        while (System.currentTimeMillis() < end) {
            if (next != null && next.getComponent() == null) {
                // an implicit intent goes to the activity whose intent filter takes it
                android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(next,
                        android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
                if (target != null) {
                    next = new Intent(next).setClassName(target.activityInfo.packageName, target.activityInfo.name);
                }
            }
            if (next != null && next.getComponent() != null && !app.getPackageName().equals(next.getComponent().getPackageName())) {
                // another app on the box, opened by the TV app: it runs outside this one, in its own process
                System.out.println("Opened " + next.getComponent().flattenToShortString());
                ((BoxActivityManager) Shadow.extract(app.getSystemService(android.content.Context.ACTIVITY_SERVICE)))
                        .runApp(next.getComponent().getPackageName());
            } else if (next != null && next.getComponent() != null) {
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
            // finished activities are destroyed; when the top one went, the one below it comes back (Robolectric's
            // restart() runs onRestart and onStart) with the result it asked for, and resumes
            Activity finished = null;
            Intent finishedIntent = null;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (!a.isFinishing()) continue;
                boolean top = i == stack.size() - 1;
                ActivityController<? extends Activity> c = stack.remove(i);
                Intent started = intents.remove(a);
                if (top && finished == null) {
                    c.pause().stop();
                    finished = a;
                    finishedIntent = started;
                }
                c.destroy();
            }
            if (finished != null && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                below.restart();
                try {
                    shadowOf(below.get()).receiveResult(finishedIntent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without asking for a result
                }
                below.resume();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (!stack.isEmpty() && stack.get(stack.size() - 1).get() != shown) {
                shown = stack.get(stack.size() - 1).get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                show(shown, "");
                if (shown instanceof MainFilmTabActivity) plugUsbDrive(app);
                if (shown instanceof MainFilmTabActivity && keys.isEmpty()) {
                    visitTabs(shown);
                }
                shownTexts = null;
            }
            View window = topWindow();
            if (window != null) {
                focusWindow(window);
                List<String> texts = texts(window);
                if (!texts.equals(shownTexts)) {
                    if (shownTexts != null) {
                        if (shown != null && window == shown.getWindow().getDecorView()) show(shown, "");
                        else System.out.println("Dialog " + texts);
                    }
                    shownTexts = texts;
                    steady = 0;
                }
                if (window.findFocus() != focus) {
                    focus = window.findFocus();
                    if (focus != null) System.out.println("Focus " + describe(focus));
                }
                for (KeyEvent injected; (injected = BoxInput.injected.poll()) != null; ) {
                    deliver(injected);
                }
                // the screen has settled: its texts stayed the same for 2 s (the device's and real time), no screen coming
                if (!keys.isEmpty() && ++steady >= 20 && shadowOf(app).peekNextStartedActivity() == null) {
                    System.out.println("Pressing " + keys.get(0));
                    press(KeyEvent.keyCodeFromString(keys.remove(0)));
                    steady = 0;
                }
            }
            List<String> tips = tips();
            if (!tips.equals(shownTips)) {
                shownTips = tips;
                if (!tips.isEmpty()) System.out.println("Tip " + tips);
            }
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("Toast " + ShadowToast.getTextOfLatestToast());
            }
            next = shadowOf(app).getNextStartedActivity();
            startServices(app, services);
            next = installAndRemoveApps(app, next);
        }
    }

    /**
     * Creates each service the app starts (once, kept in services) and hands it every start intent, as
     * Android would.
     */
    @SuppressWarnings("unchecked")
    public static void startServices(Application app, Map<String, ServiceController<? extends Service>> services)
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

    /**
     * The remote's down key on each tab in turn, as a user moving through the main screen's tabs: each
     * tab's screen is printed once its data has come.
     */
    private static void visitTabs(Activity a) throws Exception {
        ViewGroup tabs = a.findViewById(R.id.i7);
        runFor(2000);
        for (int i = 1; i < tabs.getChildCount(); i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
            runFor(2000);
            show(a, "-tab" + i);
        }
    }

    /** Runs the main looper in real time. */
    private static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * The window that has the input focus: the latest one added that takes focus (an activity's, or a dialog
     * over it).
     */
    private static View topWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window.getViewRootImpl() != null && window.getVisibility() == View.VISIBLE
                    && (window.getViewRootImpl().getWindowFlags() & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return window;
            }
        }
        return null;
    }

    /** The texts of the windows that take no focus: the TV's tips over the screens. */
    private static List<String> tips() {
        List<String> texts = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.getViewRootImpl() != null
                    && (window.getViewRootImpl().getWindowFlags() & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                texts.addAll(texts(window));
            }
        }
        return texts;
    }

    private static View focusedWindow;

    /** The window manager gives the window focus to the top window, and takes it from the one that had it. */
    private static void focusWindow(View window) {
        if (window == focusedWindow) return;
        if (focusedWindow != null && focusedWindow.getViewRootImpl() != null) {
            ((ShadowViewRootImpl) Shadow.extract(focusedWindow.getViewRootImpl())).callWindowFocusChanged(false);
        }
        ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(true);
        focusedWindow = window;
    }

    /**
     * A remote's key pressed on the top window as Android's input delivers it: down and up to the window's
     * ViewRootImpl, whose input stages hand it to the views and, when none takes an arrow, move the focus.
     */
    private static void press(int keyCode) {
        long now = SystemClock.uptimeMillis();
        deliver(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        deliver(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }

    private static void deliver(KeyEvent event) {
        View window = topWindow();
        if (window == null) return;
        focusWindow(window);
        window.getViewRootImpl().dispatchInputEvent(event);
    }

    /**
     * The box's input system: a key injected into it (Instrumentation.sendKeySync, as the system plugin does, or
     * the app itself in system control mode) goes to the top window, from the run's main loop.
     */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class BoxInput extends ShadowInputManagerGlobal {
        static final Queue<KeyEvent> injected = new ConcurrentLinkedQueue<>();

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            if (event instanceof KeyEvent) injected.add((KeyEvent) event);
            return true;
        }
    }

    /** A focused view: its class, id name and texts. */
    private static String describe(View v) {
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = " " + v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id the app made at run time
        }
        return v.getClass().getSimpleName() + id + " " + texts(v);
    }

    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        collectTexts(v, texts);
        return texts;
    }

    private static void show(Activity a, String suffix) throws Exception {
        View decor = a.getWindow().getDecorView();
        List<String> texts = texts(decor);
        System.out.println("Screen " + a.getClass().getName() + suffix + ", visible texts:");
        for (String t : texts) System.out.println("  " + t);
        if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(System.getProperty("app.screenshot", "target/screenshot.png")).getAbsoluteFile();
        out = new File(out.getParentFile(), a.getClass().getSimpleName() + suffix + "-" + out.getName());
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + out);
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

    /**
     * The box the TV app runs on: storage granted as a user allows, the box's memory, sound and storage, its Wi-Fi, its files
     * and media index, media playback, its system apps, and the system plugin app (the stand-in
     * com.braderio.t9ikandian.systemplugin.RemoteService) installed for the app to bind to.
     */
    private static void setUpBox(Application app) throws java.io.IOException {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // its traffic counters: the process's socket bytes counted from here on (BoxTraffic)
        BoxTraffic.count();
        // the native graphics' class cache (libnativehelper's JniConstants) filled now, on the main thread, before the
        // app's threads decode: it is filled on the first decode of a file through the JNIEnv the latest caller wrote
        // into one unguarded field, so two threads decoding their first files at once (the server's thumbnails, a
        // picture opened) mix their JNIEnvs and the process aborts ("JniConstants: Class not found: java/nio/...")
        try (java.io.FileInputStream none = new java.io.FileInputStream("/dev/null")) {
            android.graphics.BitmapFactory.decodeFileDescriptor(none.getFD());
        }
        com.sun.management.OperatingSystemMXBean os =
                (com.sun.management.OperatingSystemMXBean) java.lang.management.ManagementFactory.getOperatingSystemMXBean();
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = os.getTotalMemorySize();
        memory.availMem = os.getFreeMemorySize();
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        runProcess(app);
        // its sound on, at half the music volume (Robolectric's box starts muted)
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC) / 2, 0);
        // its storage (external and internal): mounted, with this machine's disk space
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (File storage : new File[]{android.os.Environment.getExternalStorageDirectory(), android.os.Environment.getDataDirectory()}) {
            storage.mkdirs();
            org.robolectric.shadows.ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / 4096),
                    (int) (storage.getFreeSpace() / 4096), (int) (storage.getUsableSpace() / 4096));
        }
        // on Wi-Fi (the start's network name), at this machine's address
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0,
                        true, android.net.NetworkInfo.State.CONNECTED));
        android.net.wifi.WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeWiFi");
        shadowOf(wifi).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        putFiles(app);
        playMedia(app);
        // the box's system apps, with their launcher entries
        for (String[] system : new String[][]{{"com.android.tv.settings", ".MainSettings", "设置"}, {"com.android.browser", ".BrowserActivity", "浏览器"}}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = system[0];
            info.versionCode = 1;
            info.versionName = "1.0";
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = system[0];
            info.applicationInfo.nonLocalizedLabel = system[2];
            info.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM | android.content.pm.ApplicationInfo.FLAG_INSTALLED;
            shadowOf(app.getPackageManager()).installPackage(info);
            android.content.ComponentName main = new android.content.ComponentName(system[0], system[0] + system[1]);
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        android.content.pm.PackageInfo plugin = new android.content.pm.PackageInfo();
        plugin.packageName = "com.braderio.t9ikandian.systemplugin";
        plugin.versionCode = 2;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(plugin.packageName, plugin.packageName + ".RemoteService"),
                new com.braderio.t9ikandian.systemplugin.RemoteService().onBind(null));
    }

    private static int pluginCalls;

    /**
     * The box's package installer: an app the TV app asks to install (the installer's screen, or the system
     * plugin) is installed from its archive, an app the plugin is asked to remove is removed; Android then
     * tells the apps (package added, removed). Returns the started activity when it was not the installer's.
     */
    private static Intent installAndRemoveApps(Application app, Intent next) {
        List<String> calls = com.braderio.t9ikandian.systemplugin.RemoteService.calls();
        List<String> packages = new ArrayList<>();
        if (next != null && "application/vnd.android.package-archive".equals(next.getType())) {
            packages.add("install " + next.getData().getPath());
            next = null;
        }
        for (; pluginCalls < calls.size(); pluginCalls++) {
            System.out.println("System plugin: " + calls.get(pluginCalls));
            packages.add(calls.get(pluginCalls));
        }
        for (String call : packages) {
            String arg = call.substring(call.indexOf(' ') + 1);
            if (call.startsWith("install ")) {
                android.content.pm.PackageInfo archive = app.getPackageManager().getPackageArchiveInfo(arg, 0);
                if (archive != null) {
                    // the archive's package, its components and their intent filters, as its manifest declares them
                    shadowOf(app.getPackageManager()).addPackageInternal(ShadowPackageParser.callParsePackage(new File(arg).toPath()));
                    System.out.println("Installed " + archive.packageName);
                    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:" + archive.packageName)));
                }
            } else if (call.startsWith("uninstall ")) {
                shadowOf(app.getPackageManager()).deletePackage(arg);
                System.out.println("Removed " + arg);
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, android.net.Uri.parse("package:" + arg)));
            }
        }
        return next;
    }

    /**
     * The box's answer for its processes' memory: the app's process holds this JVM's heap in use, another app's
     * process (runApp) its memory. killBackgroundProcesses ends another app's process and gives its memory back
     * to the box's available memory.
     */
    @Implements(android.app.ActivityManager.class)
    public static class BoxActivityManager extends ShadowActivityManager {
        /** The memory of another app's running process, in kB (a TV app's: 300 MB). */
        static final int APP_MEMORY_KB = 300 * 1024;
        private static int started;

        @Implementation
        protected android.os.Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            List<android.app.ActivityManager.RunningAppProcessInfo> processes = getRunningAppProcesses();
            android.os.Debug.MemoryInfo[] infos = new android.os.Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new android.os.Debug.MemoryInfo();
                if (pids[i] == android.os.Process.myPid()) {
                    infos[i].dalvikPrivateDirty = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
                    continue;
                }
                for (android.app.ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.pid == pids[i]) infos[i].dalvikPrivateDirty = APP_MEMORY_KB;
                }
            }
            return infos;
        }

        // the lists change while the speed-up's threads read them: each reader gets a copy

        @Implementation
        protected List<android.app.ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            synchronized (BoxActivityManager.class) {
                List<android.app.ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
                return processes == null ? null : new ArrayList<>(processes);
            }
        }

        @Implementation
        protected List<android.app.ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            synchronized (BoxActivityManager.class) {
                List<android.app.ActivityManager.RunningServiceInfo> services = super.getRunningServices(maxNum);
                return new ArrayList<>(services.subList(0, Math.min(maxNum, services.size())));
            }
        }

        /**
         * Another app opened on the box: its process runs on in the background (the TV app stays in front), with a
         * running service, and takes its memory from the box's available memory.
         */
        void runApp(String packageName) {
            synchronized (BoxActivityManager.class) {
                List<android.app.ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(super.getRunningAppProcesses());
                for (android.app.ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.processName.equals(packageName)) return;
                }
                android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                        packageName, android.os.Process.myPid() + ++started, new String[]{packageName});
                process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
                processes.add(process);
                setProcesses(processes);
                android.app.ActivityManager.RunningServiceInfo service = new android.app.ActivityManager.RunningServiceInfo();
                service.process = packageName;
                service.pid = process.pid;
                List<android.app.ActivityManager.RunningServiceInfo> services = new ArrayList<>(super.getRunningServices(Integer.MAX_VALUE));
                services.add(service);
                setServices(services);
                changeAvailMemory(-APP_MEMORY_KB * 1024L);
            }
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            synchronized (BoxActivityManager.class) {
                List<android.app.ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(super.getRunningAppProcesses());
                List<android.app.ActivityManager.RunningServiceInfo> services = new ArrayList<>(super.getRunningServices(Integer.MAX_VALUE));
                for (android.app.ActivityManager.RunningAppProcessInfo p : new ArrayList<>(processes)) {
                    if (p.pid == android.os.Process.myPid() || !java.util.Arrays.asList(p.pkgList).contains(packageName)) continue;
                    processes.remove(p);
                    services.removeIf(service -> service.pid == p.pid);
                    changeAvailMemory(APP_MEMORY_KB * 1024L);
                    System.out.println("Ended " + p.processName + ": " + APP_MEMORY_KB / 1024 + " MB back to the box's available memory");
                }
                setProcesses(processes);
                setServices(services);
            }
        }

        private void changeAvailMemory(long bytes) {
            android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
            getMemoryInfo(memory);
            memory.availMem += bytes;
            setMemoryInfo(memory);
        }
    }

    /**
     * The box's running process: the app's own (the system plugin's stand-in runs in it too), in the foreground,
     * with its server service.
     */
    private static void runProcess(Application app) {
        android.app.ActivityManager am = (android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(java.util.Collections.singletonList(process));
        android.app.ActivityManager.RunningServiceInfo service = new android.app.ActivityManager.RunningServiceInfo();
        service.process = app.getPackageName();
        service.pid = process.pid;
        service.service = new android.content.ComponentName(app, com.braderio.t9ikandian.tv.component.service.ServerService.class);
        shadowOf(am).setServices(java.util.Collections.singletonList(service));
    }

    /**
     * The files on the box's storage: the folder -Dt9i.files (the run's tv-files by default) is copied onto the external
     * storage and the media index (MediaStore) lists each of its files as the device's media scanner would: images,
     * videos and songs in their tables, every file in the files table. The folder -Dt9i.usb, when given, is a USB
     * drive: a second storage volume, plugged in once the main screen shows (plugUsbDrive).
     */
    private static void putFiles(Application app) throws java.io.IOException {
        Robolectric.setupContentProvider(FileManagerTest.MediaProvider.class, MediaStore.AUTHORITY);
        File sd = android.os.Environment.getExternalStorageDirectory();
        File files = new File(System.getProperty("t9i.files", "target/test-classes/tv-files"));
        copyAndIndex(app, files, sd, true);
        System.out.println("Storage " + sd + ": the files of " + files.getAbsolutePath());
        if (System.getProperty("t9i.usb") == null) return;
        android.os.storage.StorageManager storage = (android.os.storage.StorageManager) app.getSystemService(android.content.Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", sd, "内部存储",
                android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
    }

    private static boolean usbPlugged;

    /**
     * The USB drive (-Dt9i.usb) plugged in, once: its files are there, the volume is mounted and Android tells the apps
     * (ACTION_MEDIA_MOUNTED with the drive's path).
     */
    private static void plugUsbDrive(Application app) throws java.io.IOException {
        String usb = System.getProperty("t9i.usb");
        if (usb == null || usbPlugged) return;
        usbPlugged = true;
        File drive = new File(android.os.Environment.getExternalStorageDirectory().getParentFile(), "usbhost/" + new File(usb).getName());
        copyAndIndex(app, new File(usb), drive, false);
        org.robolectric.shadows.ShadowStatFs.registerStats(drive, (int) (drive.getTotalSpace() / 4096),
                (int) (drive.getFreeSpace() / 4096), (int) (drive.getUsableSpace() / 4096));
        android.os.storage.StorageManager storage = (android.os.storage.StorageManager) app.getSystemService(android.content.Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(drive.getName(), drive, "U盘",
                android.os.Process.myUserHandle(), android.os.Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        System.out.println("USB drive " + drive + ": the files of " + new File(usb).getAbsolutePath());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.fromFile(drive)));
    }

    private static void copyAndIndex(Application app, File from, File to, boolean index) throws java.io.IOException {
        File[] children = from.listFiles();
        if (children == null) return;
        to.mkdirs();
        for (File child : children) {
            File copy = new File(to, child.getName());
            if (child.isDirectory()) {
                copyAndIndex(app, child, copy, index);
                continue;
            }
            java.nio.file.Files.copy(child.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            // the media scanner leaves out hidden files and folders
            if (!index || copy.getPath().contains("/.")) continue;
            String name = child.getName().toLowerCase();
            String type = java.net.URLConnection.guessContentTypeFromName(name);
            android.content.ContentValues row = new android.content.ContentValues();
            row.put(MediaStore.MediaColumns.DATA, copy.getPath());
            row.put(MediaStore.MediaColumns.SIZE, copy.length());
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, copy.lastModified() / 1000);
            app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), row);
            if (type != null && type.startsWith("image/")) {
                app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            } else if (name.endsWith(".mp4") || name.endsWith(".mkv") || name.endsWith(".avi") || name.endsWith(".ts")) {
                row.put("duration", mediaMillis());
                app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
            } else if (name.endsWith(".mp3") || name.endsWith(".aac") || name.endsWith(".flac") || name.endsWith(".wav")) {
                row.put("duration", mediaMillis());
                app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
            }
            if (row.containsKey("duration")) {
                // the file's media info, as the device's metadata reader gives it
                ShadowMediaMetadataRetriever.addMetadata(copy.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION,
                        String.valueOf(mediaMillis()));
            }
        }
    }

    /** Each media source's duration as the box's media info gives it: -Dt9i.mediaSeconds (30 by default). */
    private static int mediaMillis() {
        return Integer.getInteger("t9i.mediaSeconds", 30) * 1000;
    }

    /**
     * Media playback as the device's media framework gives it: every source (file or URL) has a media info, so a
     * MediaPlayer prepares, plays and completes; a VideoView that is given a source is prepared with such a player (its
     * prepared listener called, its duration set), its position runs on while it plays, and at the end its completion
     * listener is called.
     */
    private static void playMedia(Application app) {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(mediaMillis(), 0);
            }
        });
        final List<Activity> activities = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, android.os.Bundle state) { activities.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle state) { }
            public void onActivityDestroyed(Activity a) { activities.remove(a); }
        });
        final java.util.Map<VideoView, android.media.MediaPlayer> players = new java.util.WeakHashMap<>();
        final java.util.Map<VideoView, String> sources = new java.util.WeakHashMap<>();
        final android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            long last = android.os.SystemClock.uptimeMillis();

            @Override
            public void run() {
                long now = android.os.SystemClock.uptimeMillis();
                List<VideoView> views = new ArrayList<>();
                for (Activity a : new ArrayList<>(activities)) {
                    if (a.getWindow() != null) findVideoViews(a.getWindow().getDecorView(), views);
                }
                for (VideoView v : views) {
                    try {
                        playVideoView(v, players, sources, (int) (now - last));
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
                last = now;
                main.postDelayed(this, 200);
            }
        });
    }

    private static void findVideoViews(View v, List<VideoView> out) {
        if (v instanceof VideoView) out.add((VideoView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findVideoViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void playVideoView(VideoView v, java.util.Map<VideoView, android.media.MediaPlayer> players,
                                      java.util.Map<VideoView, String> sources, int elapsed) throws java.io.IOException {
        ShadowVideoView shadow = shadowOf(v);
        String source = shadow.getVideoPath() != null ? shadow.getVideoPath() : shadow.getVideoURIString();
        if (source == null) return;
        android.media.MediaPlayer player = players.get(v);
        if (!source.equals(sources.get(v))) {
            // a new source: its player prepares, and the view's position starts at 0
            if (player != null) player.release();
            player = new android.media.MediaPlayer();
            player.setDataSource(source);
            player.prepare();
            players.put(v, player);
            sources.put(v, source);
            shadow.setDuration(player.getDuration());
            ReflectionHelpers.setField(shadow, "currentPosition", 0);
            if (shadow.getOnPreparedListener() != null) shadow.getOnPreparedListener().onPrepared(player);
            if (player.isPlaying() && !v.isPlaying()) {
                // the app started the view's player itself: the view plays
                ReflectionHelpers.setField(shadow, "currentState", ShadowVideoView.START);
            }
            return;
        }
        if (!v.isPlaying() || player == null) return;
        int position = Math.min(v.getCurrentPosition() + elapsed, v.getDuration());
        ReflectionHelpers.setField(shadow, "currentPosition", position);
        if (position >= v.getDuration()) {
            ReflectionHelpers.setField(shadow, "currentState", ShadowVideoView.STOP);
            if (shadow.getOnCompletionListener() != null) shadow.getOnCompletionListener().onCompletion(player);
        }
    }
}
