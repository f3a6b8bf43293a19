package com.braderio.t9ikandian.download.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.braderio.t9ikandian.base.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 应用自己的下载管理：在后台下载到目标文件，并以广播报告开始、进度、暂停、完成和失败
 * （extra_download_id、extra_download_curr_bytes、extra_download_total_bytes、extra_download_reason）。
 * 任务的状态与 android.app.DownloadManager 的相同：1 等待，2 下载中，4 暂停，8 完成，16 失败。
 */
public class AppDownloader {
    public static final String ACTION_RUNNING_START = "android.intent.action.DOWNLOAD_RUNNING_START";
    public static final String ACTION_PROGRESS_UPDATE = "android.intent.action.DOWNLOAD_PROGRESS_UPDATE";
    public static final String ACTION_PAUSED = "android.intent.action.DOWNLOAD_PAUSED";
    public static final String ACTION_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
    public static final String ACTION_FAILED = "android.intent.action.DOWNLOAD_FAILED";
    public static final int STATUS_PENDING = 1, STATUS_RUNNING = 2, STATUS_PAUSED = 4, STATUS_SUCCESSFUL = 8,
            STATUS_FAILED = 16;

    private static final AtomicLong nextId = new AtomicLong(1);
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * 所有未取消的任务（含已完成和失败的）
     */
    static final Map<Long, DownloadRequest> tasks = new ConcurrentHashMap<>();

    private final ContentResolver resolver;
    private final String packageName;

    public AppDownloader(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    public static class DownloadRequest {
        private final Uri uri;
        private Uri destinationUri;
        private String title;
        volatile int status = STATUS_PENDING;
        private volatile boolean canceled;
        private volatile boolean paused;
        private volatile int generation;
        private int claimedGeneration;

        public DownloadRequest(Uri uri) {
            this.uri = uri;
        }

        public DownloadRequest setDestinationUri(Uri destinationUri) {
            this.destinationUri = destinationUri;
            return this;
        }

        public DownloadRequest setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        String getUrl() {
            return uri.toString();
        }

        File getFile() {
            return new File(destinationUri.getPath());
        }
    }

    public long enqueue(final DownloadRequest request) {
        final long id = nextId.getAndIncrement();
        tasks.put(id, request);
        start(id, request);
        return id;
    }

    private void start(final long id, final DownloadRequest request) {
        request.status = STATUS_PENDING;
        request.paused = false;
        request.generation++;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // 同一任务同时只有一个下载线程写文件
                synchronized (request) {
                    download(id, request);
                }
            }
        });
    }

    public void cancel(long[] ids) {
        for (long id : ids) {
            DownloadRequest request = tasks.remove(id);
            if (request != null) {
                request.canceled = true;
            }
        }
    }

    /**
     * 暂停：已下载的部分留在文件里
     */
    public void pauseDownload(long... ids) {
        for (long id : ids) {
            DownloadRequest request = tasks.get(id);
            if (request != null && (request.status == STATUS_PENDING || request.status == STATUS_RUNNING)) {
                request.paused = true;
                request.status = STATUS_PAUSED;
            }
        }
    }

    /**
     * 继续暂停的任务，从文件已有的长度接着下载
     */
    public void resumeDownload(long... ids) {
        for (long id : ids) {
            DownloadRequest request = tasks.get(id);
            if (request != null && request.status == STATUS_PAUSED) {
                start(id, request);
            }
        }
    }

    private void download(long id, DownloadRequest request) {
        if (request.paused || request.canceled) {
            return;
        }
        final int generation = request.generation;
        if (generation == request.claimedGeneration || request.status == STATUS_SUCCESSFUL) {
            return;
        }
        request.claimedGeneration = generation;
        File dest = request.getFile();
        long current = dest.exists() ? dest.length() : 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (current > 0) {
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            // 服务器不支持续传时从头下载
            boolean append = current > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            if (!append) {
                current = 0;
            }
            // 0：服务器没有给出长度
            long total = conn.getContentLengthLong() < 0 ? 0 : current + conn.getContentLengthLong();
            request.status = STATUS_RUNNING;
            send(new Intent(ACTION_RUNNING_START), id);
            dest.getParentFile().mkdirs();
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.canceled) {
                        dest.delete();
                        return;
                    }
                    if (request.generation != generation) {
                        return;
                    }
                    if (request.paused) {
                        request.status = STATUS_PAUSED;
                        send(new Intent(ACTION_PAUSED).putExtra("extra_download_reason", 4L), id);
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        send(new Intent(ACTION_PROGRESS_UPDATE)
                                .putExtra("extra_download_curr_bytes", current)
                                .putExtra("extra_download_total_bytes", total), id);
                    }
                }
            }
            request.status = STATUS_SUCCESSFUL;
            send(new Intent(ACTION_COMPLETE), id);
        } catch (IOException e) {
            // 失败的任务留在表中：DownloadTaskFinder 以此区分失败和取消
            request.status = STATUS_FAILED;
            dest.delete();
            send(new Intent(ACTION_FAILED).putExtra("extra_download_reason", 1L), id);
        }
    }

    private void send(Intent intent, long id) {
        intent.putExtra("extra_download_id", id);
        intent.setPackage(BaseApp.appContext.getPackageName());
        BaseApp.appContext.sendBroadcast(intent);
    }
}
