/*
 * Measures network traffic per app from TrafficStats for packages that request the INTERNET
 * permission and packs it into FlowMonitorPacket objects. getInstalledTraffic takes a snapshot of
 * cumulative byte counts. measureRate compares that snapshot with the previous one and with
 * device-wide totals kept in previousTraffic, lastRxTotal and lastTxTotal to produce rates.
 * buildTrafficReport adds the live counters to totals stored by AppDatabaseManager and sorts apps
 * by usage. measureRate needs a first call with type 1 to seed its state before later calls.
 */
package com.braderio.t9ikandian.tv.common.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.text.format.Formatter;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.tv.db.AppDatabaseManager;
import com.braderio.t9ikandian.tv.entity.AppTrafficInfo;
import com.braderio.t9ikandian.tv.network.packet.FlowMonitorPacket;

import java.util.ArrayList;
import java.util.List;

public class TrafficStatsManager {

    /**
     * Volatile with double-checked locking in getInstance, so one instance is published across
     * threads; the first context passed is the one kept.
     */
    private static volatile TrafficStatsManager instance;

    private Context context;

    /**
     * Records loaded from the database; rebuilt on every buildTrafficReport.
     */
    private List<AppTrafficInfo> storedTraffic;

    /**
     * Live snapshot merged with stored totals; rebuilt on every buildTrafficReport and handed out
     * in the packet.
     */
    private List<AppTrafficInfo> recentTraffic;

    private List<AppTrafficInfo> currentTraffic;

    /**
     * Snapshot from the last measureRate call, used as the baseline for the next one.
     */
    private List<AppTrafficInfo> previousTraffic;

    /**
     * Device-wide received bytes at the last measureRate call; rates are differences against it.
     */
    private long lastRxTotal;

    private long lastTxTotal;

    /**
     * Seven days in milliseconds (7 × 24 × 3600 × 1000); records older than this are left out of
     * type 2 reports.
     */
    private final long weekMillis = 604800000L;

    private TrafficStatsManager(Context context) {
        this.context = context;
        storedTraffic = new ArrayList<>();
        recentTraffic = new ArrayList<>();
        currentTraffic = new ArrayList<>();
        previousTraffic = new ArrayList<>();
    }

    public static TrafficStatsManager getInstance(Context context) {
        if (null == instance) {
            synchronized (TrafficStatsManager.class) {
                if (null == instance) {
                    instance = new TrafficStatsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     *  Obtain app flow info whose permission contain "android.permission.INTERNET" from installed app
     */
    public static List<AppTrafficInfo> getInstalledTraffic(Context context) {
        List<AppTrafficInfo> trafficList = new ArrayList<>();
        AppTrafficInfo trafficInfo;
        PackageManager pm = context.getPackageManager();
        //obtain installed packages which contains Permissions
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager
                .GET_UNINSTALLED_PACKAGES | PackageManager.GET_PERMISSIONS);
        for (PackageInfo packageInfo : packages) {
            //get application permission
            String[] permissions = packageInfo.requestedPermissions;

            // Packages that request no permissions are skipped.
            if (null == permissions || permissions.length <= 0)
                continue;

            for (String permission : permissions) {
                if (Manifest.permission.INTERNET.equals(permission)) {
                    //obtain application priority flow info
                    int uid = packageInfo.applicationInfo.uid;
                    // These counters are cumulative since boot and kept per uid, so packages
                    // sharing a uid report the same numbers.
                    long rx = TrafficStats.getUidRxBytes(uid);
                    long tx = TrafficStats.getUidTxBytes(uid);

                    String packageName = packageInfo.packageName;
                    //app name
                    String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                    //app icon
                    Drawable icon = packageInfo.applicationInfo.loadIcon(pm);

                    // TrafficStats returns a negative value when counts are unavailable, so such
                    // packages are left out.
                    if (rx >= 0 && tx >= 0) {
                        trafficInfo = new AppTrafficInfo();
                        trafficInfo.setAppName(appName);
                        trafficInfo.setPackageName(packageName);
                        trafficInfo.setIcon(icon);
                        trafficInfo.setRx(rx);
                        trafficInfo.setTx(tx);
                        //up flow and down flow
                        trafficInfo.setTotal(rx + tx);
                        trafficInfo.setTime(System.currentTimeMillis());
                        trafficInfo.setUid(uid);
                        trafficList.add(trafficInfo);
                    }
                }
            }
        }

        return trafficList;
    }

    public FlowMonitorPacket measureRate(Context context, int type) {
        // Type 1 seeds the previous snapshot and totals, waits one second and measures over that
        // second; any other type measures against the state left by the last call.
        boolean isInit = type == 1;

        FlowMonitorPacket packet = new FlowMonitorPacket(context);
        if (isInit) {
            previousTraffic = getInstalledTraffic(context);
            lastRxTotal = TrafficStats.getTotalRxBytes();
            lastTxTotal = TrafficStats.getTotalTxBytes();
            try {
                // Blocks the calling thread for one second, so the first rates span that second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        currentTraffic = getInstalledTraffic(context);

        for (int k = 0; k < currentTraffic.size(); k++) {
            AppTrafficInfo previous = findPrevious(currentTraffic.get(k).getPackageName());
            // A package missing from the previous snapshot uses its own total as the baseline,
            // which gives a diff of 0.
            long previousTotal = null == previous ? currentTraffic.get(k).getTotal() : previous.getTotal();
            if (isInit) {
                currentTraffic.get(k).setDiff(currentTraffic.get(k).getTotal() - previousTotal);
            } else {
                // Calls other than the seed divide the change by 5, which gives a per-second
                // figure when calls are five seconds apart; for example, totals of 1,000 then
                // 6,000 bytes give a diff of 1,000.
                currentTraffic.get(k).setDiff((currentTraffic.get(k).getTotal() - previousTotal) / 5);
            }

        }

        // Copies the current snapshot into previousTraffic for the next call; currentTraffic is
        // replaced by a fresh list then.
        previousTraffic.clear();
        previousTraffic.addAll(currentTraffic);

        packet.trafficList = currentTraffic;

        //Current total flows
        long currentRxTotal = TrafficStats.getTotalRxBytes();
        long currentTxTotal = TrafficStats.getTotalTxBytes();

        //Upload and download speeds in a period of time
        long rxRate = currentRxTotal - lastRxTotal;
        long txRate = currentTxTotal - lastTxTotal;

        lastRxTotal = currentRxTotal;
        lastTxTotal = currentTxTotal;

        if (isInit) {
            // Formatter turns the byte count into a readable size string, and /S marks it as per
            // second.
            packet.downloadRate = Formatter.formatFileSize(context, rxRate) + "/S";
            packet.uploadRate = Formatter.formatFileSize(context, txRate) + "/S";
        } else {
            packet.downloadRate = Formatter.formatFileSize(context, rxRate / 5) + "/S";
            packet.uploadRate = Formatter.formatFileSize(context, txRate / 5) + "/S";
        }


        return packet;
    }

    private AppTrafficInfo findPrevious(String packageName) {
        for (AppTrafficInfo info : previousTraffic) {
            if (info.getPackageName() != null && info.getPackageName().equals(packageName)) {
                return info;
            }
        }
        return null;
    }

    public FlowMonitorPacket buildTrafficReport(Context context, int type) {
        FlowMonitorPacket packet = new FlowMonitorPacket(context);

        // Both lists are rebuilt from scratch on every report.
        recentTraffic.clear();
        storedTraffic.clear();
        storedTraffic = AppDatabaseManager.getInstance(BaseApp.appContext).getAllTraffic();

        //type 2 only counts the records of the last week
        long totalTraffic = 0;
        // Sums every stored record, or only those from the last seven days when type is 2.
        for (AppTrafficInfo trafficInfo : storedTraffic) {
            if (type == 2) {
                if (System.currentTimeMillis() - trafficInfo.getTime() <= weekMillis) {
                    totalTraffic += trafficInfo.getTotal();
                }
            } else {
                totalTraffic += trafficInfo.getTotal();
            }
        }


        // Live counters from TrafficStats are then added on top of the stored totals.
        recentTraffic = getInstalledTraffic(context);
        for (AppTrafficInfo trafficInfo : recentTraffic) {
            List<AppTrafficInfo> tempTraffic = AppDatabaseManager.getInstance(BaseApp.appContext).getTrafficByPackage(trafficInfo.getPackageName());
            long traffic = 0;
            for (AppTrafficInfo info : tempTraffic) {
                if (type == 2) {
                    if (System.currentTimeMillis() - info.getTime() <= weekMillis) {
                        traffic += info.getTotal();
                    }
                } else {
                    traffic += info.getTotal();
                }
            }

            // The live total counts toward the grand total whatever the type, because it has no
            // age filter. Each app's total becomes live plus its stored sum; for example, 500 live
            // and 1,200 stored gives 1,700.
            totalTraffic += trafficInfo.getTotal();
            trafficInfo.setTotal(trafficInfo.getTotal() + traffic);
        }

        //Resorted from high to low by traffic
        boolean hasChange = true;
        // Bubble sort by total, largest first: a pair out of order is swapped by removing the
        // second item and inserting it before the first, so [A=5, B=9] becomes [B, A]. Passes
        // repeat until one makes no swap.
        while (hasChange) {
            hasChange = false;
            for (int k = 0; k < recentTraffic.size() - 1; k++) {
                AppTrafficInfo temp1 = recentTraffic.get(k);
                AppTrafficInfo temp2 = recentTraffic.get(k + 1);

                if (temp1.getTotal() < temp2.getTotal()) {
                    recentTraffic.remove(k + 1);
                    recentTraffic.add(k, temp2);
                    hasChange = true;
                }
            }
        }


        // Type 2 fills weekFlow and any other type fills totalFlow; the other field keeps the
        // packet's default.
        if (type == 2) {
            packet.weekFlow = Formatter.formatFileSize(context, totalTraffic);
        } else {
            packet.totalFlow = Formatter.formatFileSize(context, totalTraffic);
        }


        packet.trafficList = recentTraffic;

        return packet;
    }
}
