/*
 * Measures download throughput by sampling the device's total received traffic while a test file
 * downloads through DownloadManagerService. startSpeedTest clears the shared static baseline and
 * samples and then starts the download; callers then call measureSpeed once per interval, and
 * getAverageSpeed averages what was collected. stopSpeedTest cancels the download and deletes
 * matching temp files. A separate synchronized pair passes an upload speed from a setting thread
 * to one waiting in takeUploadSpeed.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 测网速
 */
public class NetSpeedTester {
    // 上次接收到的流量KB
    private static int lastRxKb = 0;
    // 网速测试集合
    private static ArrayList<Integer> speedSamples = new ArrayList<Integer>();

    /**
     * 测速时间间隔到了，调用这个方法
     */
    public static int measureSpeed(int timeInterval) {
        // The first call after a reset only stores the baseline and returns -1; later calls return
        // KB per second with timeInterval in milliseconds, e.g. 5000 KB then 5600 KB over 2000 ms
        // gives 600 * 1000 / 2000 = 300, which is also added to the samples. A zero interval on a
        // later call throws ArithmeticException.
        int speedKb = -1;
        int rxBytesKb = getTotalRxKb();
        if (rxBytesKb != -1) {
            // A baseline of 0 means "not yet sampled", which is why startSpeedTest resets it to 0.
            if (lastRxKb == 0) {
                lastRxKb = rxBytesKb;
            } else {
                speedKb = (rxBytesKb - lastRxKb) * 1000 / timeInterval;
                lastRxKb = rxBytesKb;
                speedSamples.add(speedKb);
            }

        }
        return speedKb;
    }

    /**
     * 计算平均网速
     */
    public static int getAverageSpeed() {
        int speedKb = 0;
        // With no samples the average is 0 instead of a division by zero.
        if (speedSamples == null || speedSamples.size() <= 0) {
            return speedKb;
        }
        int speedCount = 0;
        for (int i = 0; i < speedSamples.size(); i++) {
            speedCount += speedSamples.get(i);
        }
        // Integer division truncates, e.g. samples 300 and 301 average to 300.
        speedKb = speedCount / speedSamples.size();
        return speedKb;
    }

    /**
     * 总接收流量(KB)
     */
    private static int getTotalRxKb() {
        // Bytes are divided by 1024 before the cast, so the result is whole kilobytes narrowed to
        // int.
        return (int) (TrafficStats.getTotalRxBytes() / 1024);
    }

    public static void startSpeedTest(Context context) {
        // Resetting both values before the download starts makes the next measureSpeed call set a
        // fresh baseline instead of measuring traffic from an earlier test.
        lastRxKb = 0;
        speedSamples.clear();
        String fileName = "net";
        File realFileDir = new File(StoragePaths.getTempDir(context), fileName);
        // A leftover file from a previous test is removed so the new download starts from zero.
        if (realFileDir.exists()) {
            realFileDir.delete();
        }

        DownloadInfo info = new DownloadInfo();
        info.setDownloadUrl("https://www.tvapp.example/fileserver/action/img/eXdfZGF0YS8yMDE3MDgwMy9fMTUwMTczMjA2MjEwOHwrfDQ1NzU1Mg==");
        info.setPackageName(context.getPackageName());
        info.setAppName("net");
        info.setDownloadTemporaryFile(realFileDir);
        // TYPE_NET_SPEED tells the download service this is a speed-test download rather than an
        // app download.
        info.setType(ClientSocketHandler.TYPE_NET_SPEED);

            Intent intent = new Intent(context, DownloadManagerService.class);
            intent.putExtra("extra_type", "extra_type_download");
            intent.putExtra("extra_download_info", info);
            intent.putExtra("extra_ip", "000.000.000.000");
            context.startService(intent);
    }

    public static void stopSpeedTest(Context context) {
        // 暂停下载 删除文件
        String fileName = "net";
        File realFileDir = new File(StoragePaths.getTempDir(context), fileName);

        Intent intent = new Intent(context, DownloadManagerService.class);
        // The service is asked to cancel the download identified by the file name and this app's
        // package name.
        intent.putExtra("extra_type", "extra_type_cancel_download+speed");
        intent.putExtra("fileName", realFileDir.getName());
        intent.putExtra("packageName", context.getPackageName());
        context.startService(intent);

        File dir = new File(StoragePaths.getTempDir(context));
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        // Every regular file in the temp directory whose name contains "net" is deleted, not only
        // the test file.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            File tempFile = files[i];
            if (tempFile.isFile() && tempFile.getName().contains("net")) {
                tempFile.delete();
            }
        }

    }

    // 手机深度测速时传给电视（/mobile/）的数据收到的速度，字节/秒；-1 为还没有
    private static long uploadSpeed = -1;

    /**
     * notifyAll wakes any thread blocked in takeUploadSpeed so it can read the new value at once.
     */
    public static synchronized void setUploadSpeed(long speed) {
        uploadSpeed = speed;
        NetSpeedTester.class.notifyAll();
    }

    /**
     * 等手机传完测速数据（最多 timeout 毫秒），取收到的速度（字节/秒，没等到为 0）
     */
    public static synchronized long takeUploadSpeed(long timeout) throws InterruptedException {
        // The loop rechecks the value and the deadline after each wake-up, and Math.max(1, ...)
        // keeps the wait from becoming wait(0), which would block with no limit. With a timeout of
        // 0 or less it does not wait. After reading, the value is reset to -1 so the next call
        // needs a new setUploadSpeed. Example: with a timeout of 5000 and setUploadSpeed(120000)
        // after 2 s, the call returns 120000; with no call it returns 0.
        long end = System.currentTimeMillis() + timeout;
        while (uploadSpeed < 0 && System.currentTimeMillis() < end) {
            NetSpeedTester.class.wait(Math.max(1, end - System.currentTimeMillis()));
        }
        long speed = Math.max(uploadSpeed, 0);
        uploadSpeed = -1;
        return speed;
    }
}
