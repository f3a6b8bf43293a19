/*
 * Static helpers around the platform package and activity managers: looking up installed packages
 * and versions, inspecting APK archives, launching install, uninstall and app intents, loading
 * labels and icons, and reading device details. The running-app methods share one pattern: on
 * Lollipop and above they read running services, below it running processes, then resolve each
 * process name to an app label with getAppLabel. They drop entries whose lookup returned the
 * failure label and skip duplicates, using a map as a set of seen names. Finally they read each
 * process's private dirty memory. The class holds no state, so calls can come in any order.
 */
package com.braderio.t9ikandian.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.t9ikandian.process.RunningAppInfo;
import com.braderio.t9ikandian.process.RunningAppsInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppUtil {

    /**
     * Filled by collectRunningApps on the caller's thread: onProcess once for each distinct app
     * kept, then onFinished once, even when nothing was reported.
     */
    public interface ProcessCollectorCallback {
        void onProcess(RunningAppInfo info);

        void onFinished();
    }

    // 0: 未安装, 1: 版本一致, 2: 已安装版本更高, 3: 已安装版本更低
    public static int compareInstalledVersion(Context context, String packageName, int versionCode) {
        int result = 0;
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo p : packageInfos) {
            String pn = p.packageName;
            if (TextUtils.equals(pn, packageName)) {
                if (p.versionCode == versionCode) {
                    result = 1; // 包存在且版本与指定一致
                    continue;
                }
                if (p.versionCode > versionCode) {
                    result = 2;
                } else {
                    result = 3;
                }
                break;
            }
        }
        return result;
    }

    public static void installApk(Context c, File apkFile) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Needed because c may be a non-Activity context, which cannot start an activity without a
        // new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(c,
                    c.getPackageName() + ".fileprovider",
                    apkFile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }
        c.startActivity(i);
    }

    /**
     * True only means the installer screen was started; the user still has to confirm. On a
     * package mismatch or an unreadable archive the file is deleted, so callers must not reuse it
     * after false.
     */
    public static boolean installApkIfPackageMatches(Context c, File apkFile, String packageName) {
        PackageInfo info = getApkArchiveInfo(c, apkFile);
        if (info != null && info.packageName.equals(packageName)) {
            AppUtil.installApk(c, apkFile);
            return true;
        } else {
            apkFile.delete();
            return false;
        }
    }

    /**
     * Same check as installApkIfPackageMatches without installing; a false result also deletes the
     * file.
     */
    public static boolean verifyApkPackage(Context c, File apkFile, String packageName) {
        PackageInfo info = getApkArchiveInfo(c, apkFile);
        if (info != null && info.packageName.equals(packageName)) {
            return true;
        } else {
            apkFile.delete();
            return false;
        }
    }

    /**
     * Non-destructive variant: the file is kept whatever the result.
     */
    public static boolean isApkPackageMatch(Context c, File apkFile, String packageName) {
        PackageInfo info = getApkArchiveInfo(c, apkFile);
        return info != null && info.packageName.equals(packageName);
    }

    /**
     * Opens the system uninstall dialog; removal happens only if the user confirms.
     */
    public static void uninstallPackage(Context c, String packageName) {
        Uri uri = Uri.parse("package:" + packageName);
        Intent deleteIntent = new Intent(Intent.ACTION_DELETE, uri);
        deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(deleteIntent);
    }

    public static boolean isApkArchiveValid(Context c, File apkFile) {
        boolean isValid;
        PackageManager pm = c.getPackageManager();
        try {
            // A null result means the file could not be parsed as a package, so that counts as
            // invalid just like a thrown exception.
            PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            isValid = info != null;
        } catch (Exception e) {
            e.printStackTrace();
            isValid = false;
        }
        return isValid;
    }

    public static int getInstalledVersionCode(Context c, String packageName) {
        // Stays -1 when no installed package has that name.
        int versionCode = -1;
        Iterator packages = c.getPackageManager().getInstalledPackages(0).iterator();
        while (true) {
            if (!packages.hasNext()) {
                break;
            }
            PackageInfo pi = (PackageInfo) packages.next();
            if (TextUtils.equals(pi.packageName, packageName)) {
                versionCode = pi.versionCode;
                break;
            }
        }
        return versionCode;
    }

    /**
     * Returns null both when the archive cannot be parsed and when reading it throws.
     */
    public static PackageInfo getApkArchiveInfo(Context c, File apkFile) {
        PackageManager pm = c.getPackageManager();
        try {
            PackageInfo info = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static boolean isPackageInstalled(Context c, String packageName) {
        PackageManager pm = c.getPackageManager();
        try {
            // Existence is proven by the lookup not throwing; the returned info is not used.
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null when the package is not installed.
     */
    public static PackageInfo getPackageInfo2(Context c, String packageName) {
        PackageManager pm = c.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void launchApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Null for packages without a launcher activity, in which case nothing is started.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void saveDrawableAsPng(Drawable icon, String path) {
        File iconFile = new File(path);
        // An existing file is never overwritten, so a changed icon needs the old file removed
        // first.
        if (iconFile.exists()) {
            return;
        }

        Bitmap bitmap = null;
        // Only bitmap-backed drawables can be written; any other drawable or a missing bitmap
        // returns without creating a file.
        if (icon instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) icon).getBitmap();
        }
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] iconBytes = baos.toByteArray();
        try {
            // Write failures are only logged, so callers cannot tell whether the file was
            // produced.
            FileOutputStream fos = new FileOutputStream(iconFile);
            try {
                fos.write(iconBytes);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        // Tests the FLAG_SYSTEM bit of the flags word.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

    public static String getAppLabel(Context context, String packageName) {
        String label;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Callers detect a failed lookup by comparing against this exact string, so any change
            // must be mirrored in getRunningAppNames, collectRunningApps and
            // getProcessMemoryOccupancy.
            label = "获取应用名失败";
            e.printStackTrace();
        }
        return label;
    }


    public static Drawable getAppIcon(Context context, String packageName) {
        Drawable drawable;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            drawable = applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            // Null tells the caller the package was not found.
            drawable = null;
            e.printStackTrace();
        }
        return drawable;
    }

    public static String buildApkFileName(String packageName, int versionCode) {
        // Example: package "a.b" with version 12 gives "a.b_12.apk".
        return packageName + "_" + versionCode + ".apk";
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo winfo = wifi == null ? null : wifi.getConnectionInfo();
        // Returns an empty string when the Wi-Fi service or its connection info is unavailable.
        return winfo != null ? winfo.getMacAddress() : "";
    }

    public static String getDeviceId() {
        String mac = NetworkUtils.getMacAddress();
        // When the MAC is empty or equals this fixed value, a fresh random UUID is returned, so in
        // that case the id differs on every call.
        if (TextUtils.isEmpty(mac) || TextUtils.equals(mac, "020000000000")) {
            String uuid = UUID.randomUUID().toString();
            return uuid;
        }
        return mac;
    }

    public static String getCpuAbi() {
        // Before Lollipop only one ABI is reported; afterwards the first two supported ABIs are
        // joined with no separator, e.g. "arm64-v8a" and "armeabi-v7a" give
        // "arm64-v8aarmeabi-v7a".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return Build.CPU_ABI;
        else
            return Build.SUPPORTED_ABIS.length > 1 ? Build.SUPPORTED_ABIS[0] + Build.SUPPORTED_ABIS[1] : Build.SUPPORTED_ABIS[0];
    }

    public static String getCpuUsage() {
        StringBuffer sb = new StringBuffer();
        java.lang.Process process = null;
        BufferedReader reader = null;
        try {
            // Runs a single iteration of top and keeps only its first non-blank output line plus a
            // newline; any exception leaves the result empty.
            process = Runtime.getRuntime().exec("top -n 1");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() >= 1) {
                    String[] cpu = line.split("%");
                    cpu[0].split("User");
                    cpu[1].split("System");
                    sb.append(line + "\n");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Destroying the process in finally keeps top from running on after the first line has
            // been read.
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static ArrayList<String> getRunningProcessNames(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
        ArrayList<String> names = new ArrayList<>();
        if (processList != null)
            for (ActivityManager.RunningAppProcessInfo pi : processList) {
                // The system server and phone processes are left out; a null process list gives an
                // empty result.
                if (!pi.processName.equals("system") && !pi.processName.equals("com.android.phone"))
                    names.add(pi.processName);
            }
        return names;
    }

    public static boolean isPackageInstalledSafe(Context context, String packageName) {
        // A null or empty name returns false without querying the package manager.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the distinct labels joined by commas, each followed by one, e.g. "Clock,Music,".
     * Order follows the HashMap and is not defined. Process names are looked up as package names,
     * so processes whose name differs from a package name fail the lookup and are dropped.
     */
    public static String getRunningAppNames(Context context) {
        // 获取正在运行的服务列表
        StringBuffer sb = new StringBuffer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
            // Only the keys matter; the map works as a set that collapses processes sharing a
            // label into one entry.
            Map<String, Integer> distinctNames = new HashMap<>();
            for (ActivityManager.RunningServiceInfo service : runningService) {
                Log.d("AppUtil", "service = " + service.process);
                String nameTmp = AppUtil.getAppLabel(context, service.process);
                if (!TextUtils.equals(nameTmp, "获取应用名失败")) {
                    distinctNames.put(nameTmp, 1);
                }
            }
            for (String key : distinctNames.keySet()) {
                // The label "9i看点" is left out of the result.
                if (!key.equals("9i看点")) {
                    sb.append(key + ",");
                }
            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> mList = new ArrayList<>();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Before Lollipop the full running-process list is available and is used instead of
            // services.
            mList.addAll(mActivityManager.getRunningAppProcesses());
            Map<String, Integer> distinctNames = new HashMap<String, Integer>();
            for (int i = 0; i < mList.size(); i++) { // 遍历
                String nameTmp = getAppLabel(context, mList.get(i).processName);
                if (!TextUtils.equals(nameTmp, "获取应用名失败")) {
                    distinctNames.put(nameTmp, 1);
                }
            }
            for (String key : distinctNames.keySet()) {
                if (!key.equals("9i看点")) {
                    sb.append(key + ",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reports one RunningAppInfo with label, icon and private dirty memory for each process name,
     * then calls onFinished. A null callback is allowed and only skips the notifications.
     */
    public static void collectRunningApps(Context context, ProcessCollectorCallback collectorCallback) {
        // 获取正在运行的服务列表
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 30 running services are examined.
            List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
            Map<String, String> distinctNames = new HashMap<>();
            for (ActivityManager.RunningServiceInfo service : runningService) {
                String processName = service.process;
                //通过包名获取程序名
                String appName = AppUtil.getAppLabel(context, processName);
                Drawable icon = AppUtil.getAppIcon(context, processName);
                // getProcessMemoryInfo takes an array of pids, so a one-element array is built and
                // only its first result is read.
                int pids[] = new int[1];
                pids[0] = service.pid;
                Debug.MemoryInfo[] rawMemInfo = myManager.getProcessMemoryInfo(pids);
                // 进程私有脏页内存 (kB)
                long pss = rawMemInfo[0].getTotalPrivateDirty();

                // Duplicates are detected by process name rather than label, so two processes
                // sharing a label are both reported.
                if (!TextUtils.equals(appName, "获取应用名失败") && TextUtils.isEmpty(distinctNames.get(service.process))) {
                    distinctNames.put(service.process, "add");
                    if (collectorCallback != null) {
                        collectorCallback.onProcess(new RunningAppInfo(appName, icon, pss));
                    }
                }
            }
            if (collectorCallback != null) {
                collectorCallback.onFinished();
            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> mList = new ArrayList<>();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            mList.addAll(mActivityManager.getRunningAppProcesses());
            Map<String, String> distinctNames = new HashMap<String, String>();
            for (int i = 0; i < mList.size(); i++) { // 遍历
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = mList.get(i);
                String nameTmp = getAppLabel(context, runningAppProcessInfo.processName);
                Drawable icon = AppUtil.getAppIcon(context, runningAppProcessInfo.processName);
                int pids[] = new int[1];
                pids[0] = runningAppProcessInfo.pid;
                Debug.MemoryInfo[] rawMemInfo = mActivityManager.getProcessMemoryInfo(pids);
                // 进程私有脏页内存 (kB)
                long pss = rawMemInfo[0].getTotalPrivateDirty();

                // Here the name is marked seen after the callback instead of before; the effect on
                // deduplication is the same.
                if (!TextUtils.equals(nameTmp, "获取应用名失败") && TextUtils.isEmpty(distinctNames.get(runningAppProcessInfo.processName))) {
                    if (collectorCallback != null) {
                        collectorCallback.onProcess(new RunningAppInfo(nameTmp, icon, pss));
                    }
                    distinctNames.put(runningAppProcessInfo.processName, "add");
                }
            }
            if (collectorCallback != null) {
                collectorCallback.onFinished();
            }
        }
    }

    /**
     * Any failure, including an unknown package name, counts as not a system package.
     */
    private static boolean isSystemPackage(Context context, String packageName) {
        boolean result = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            boolean isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
            result = isSystemApp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * System apps only add their private dirty memory to availableMemory and are not listed.
     * Non-system apps are listed, add to totalMemory, and have their icon saved as prefixPath +
     * label + ".png", so prefixPath must end with a path separator. For example, "/cache/icons/"
     * and "Clock" give "/cache/icons/Clock.png".
     */
    public static RunningAppsInfo getProcessMemoryOccupancy(Context context, String prefixPath) {
        RunningAppsInfo runningAppsInfo = new RunningAppsInfo();
        List<RunningAppInfo> dataList = new ArrayList<>();
        long availableMemory = 0;
        long totalMemory = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
            Map<String, String> distinctNames = new HashMap<>();
            for (ActivityManager.RunningServiceInfo service : runningService) {
                String processName = service.process;
                //通过包名获取程序名
                String appName = AppUtil.getAppLabel(context, processName);
                Drawable icon = AppUtil.getAppIcon(context, processName);
                int pids[] = new int[1];
                pids[0] = service.pid;
                Debug.MemoryInfo[] rawMemInfo = myManager.getProcessMemoryInfo(pids);

                // 进程私有脏页内存 (kB)
                long pss = rawMemInfo[0].getTotalPrivateDirty();
                // The system check runs before the duplicate check, and both branches mark the
                // process as seen, so a process name is counted at most once in either total.
                boolean isSystemPackage = isSystemPackage(context, service.process);
                if (isSystemPackage) {// 系统应用只计入内存，不加入列表
                    Log.i("DeepProgressOccupancy", "系统的:" + service.process);
                    if (!TextUtils.equals(appName, "获取应用名失败") && TextUtils.isEmpty(distinctNames.get(service.process))) {
                        distinctNames.put(service.process, "add");
                        availableMemory += pss;
                    }
                } else {
                    Log.i("DeepProgressOccupancy", "非系统的:" + service.process);
                    if (!TextUtils.equals(appName, "获取应用名失败") && TextUtils.isEmpty(distinctNames.get(service.process))) {
                        // Only bitmap icons are saved in this branch, yet the list entry always
                        // carries the path, which may then point to no file.
                        if (icon instanceof BitmapDrawable) {
                            AppUtil.saveDrawableAsPngLowQuality(icon, prefixPath + appName + ".png");
                        }
                        totalMemory += pss;
                        dataList.add(new RunningAppInfo(appName, prefixPath + appName + ".png", pss, service.process));

                        distinctNames.put(service.process, "add");
                    }
                }
            }

        } else {

            List<ActivityManager.RunningAppProcessInfo> mList = new ArrayList<>();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            mList.addAll(mActivityManager.getRunningAppProcesses());
            Map<String, String> distinctNames = new HashMap<>();
            for (int i = 0; i < mList.size(); i++) { // 遍历
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = mList.get(i);
                String appName = AppUtil.getAppLabel(context, runningAppProcessInfo.processName);
                Drawable icon = AppUtil.getAppIcon(context, runningAppProcessInfo.processName);
                int pids[] = new int[1];
                pids[0] = runningAppProcessInfo.pid;
                Debug.MemoryInfo[] rawMemInfo = mActivityManager.getProcessMemoryInfo(pids);
                // 进程私有脏页内存 (kB)
                long pss = rawMemInfo[0].getTotalPrivateDirty();

                boolean isSystemPackage = isSystemPackage(context, runningAppProcessInfo.processName);
                if (isSystemPackage) {// 系统应用只计入内存，不加入列表
                    Log.i("DeepProgressOccupancy", "-->系统的:" + runningAppProcessInfo.processName);
                    if (!TextUtils.equals(appName, "获取应用名失败") && TextUtils.isEmpty(distinctNames.get(runningAppProcessInfo.processName))) {
                        distinctNames.put(runningAppProcessInfo.processName, "add");
                        availableMemory += pss;
                    }
                } else {
                    Log.i("DeepProgressOccupancy", "-->非系统的:" + runningAppProcessInfo.processName);
                    if (!TextUtils.equals(appName, "获取应用名失败") && TextUtils.isEmpty(distinctNames.get(runningAppProcessInfo.processName))) {
                        AppUtil.saveDrawableAsPngLowQuality(icon, prefixPath + appName + ".png");
                        totalMemory += pss;
                        dataList.add(new RunningAppInfo(appName, prefixPath + appName + ".png", pss, runningAppProcessInfo.processName));

                        distinctNames.put(runningAppProcessInfo.processName, "add");
                    }
                }
            }

        }

        // Both totals are in kB, since they sum the private dirty values.
        runningAppsInfo.setAvailableMemory(availableMemory);
        runningAppsInfo.setTotalMemory(totalMemory);
        runningAppsInfo.setApps(dataList);
        return runningAppsInfo;
    }

    /**
     * Same as saveDrawableAsPng but with quality 90 and no type check: callers must pass a
     * non-null BitmapDrawable, since the cast is unchecked.
     */
    public static void saveDrawableAsPngLowQuality(Drawable icon, String path) {
        File iconFile = new File(path);
        if (iconFile.exists()) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
        byte[] iconBytes = baos.toByteArray();
        try {
            FileOutputStream fos = new FileOutputStream(iconFile);
            try {
                fos.write(iconBytes);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 apply no extra filtering, so any matching activity makes the result true.
        List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, 0);
        if (!matches.isEmpty()) {
            return true;
        }
        Log.d("AppUtil", "checkActivity: cant find activity --> ");
        return false;
    }
}
