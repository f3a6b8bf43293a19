package com.braderio.t9ikandian.download.app;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;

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

import okhttp3.HttpUrl;

/**
 * 应用自己的下载管理：在后台下载到目标文件，并以广播报告开始、进度、完成和失败
 * （extra_download_id、extra_download_curr_bytes、extra_download_total_bytes、extra_download_reason）。
 */
public class AppDownloader {
    public static final String ACTION_RUNNING_START = "android.intent.action.DOWNLOAD_RUNNING_START";
    public static final String ACTION_PROGRESS_UPDATE = "android.intent.action.DOWNLOAD_PROGRESS_UPDATE";
    public static final String ACTION_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
    public static final String ACTION_FAILED = "android.intent.action.DOWNLOAD_FAILED";

    private static final AtomicLong nextId = new AtomicLong(1);
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    static final Map<Long, DownloadRequest> tasks = new ConcurrentHashMap<>();

    private final ContentResolver resolver;
    private final String packageName;

    public AppDownloader(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    public static class DownloadRequest {
        final Uri uri;
        Uri destinationUri;
        private String title;
        private volatile boolean canceled;
        /** 任务状态，DownloadManager.STATUS_* 的值；暂停的任务停在 STATUS_PAUSED */
        volatile int status = DownloadManager.STATUS_PENDING;
        private volatile boolean paused;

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
    }

    public long enqueue(final DownloadRequest request) {
        final long id = nextId.getAndIncrement();
        tasks.put(id, request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    public void cancel(long[] ids) {
        for (long id : ids) {
            DownloadRequest request = tasks.remove(id);
            if (request != null) {
                request.canceled = true;
            }
        }
    }

    private void download(long id, DownloadRequest request) {
        File dest = new File(request.destinationUri.getPath());
        try {
            URL url = new URL(request.uri.toString());
            HttpUrl server = RetrofitClient.serverUrl();
            if (server != null) {
                // t9i.server 指向内容服务的替身时，下载也从那里取
                url = new URL(server.scheme(), server.host(), server.port(), url.getFile());
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            long total = conn.getContentLengthLong();
            request.status = DownloadManager.STATUS_RUNNING;
            send(new Intent(ACTION_RUNNING_START), id);
            dest.getParentFile().mkdirs();
            long current = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.canceled) {
                        dest.delete();
                        return;
                    }
                    if (request.paused) {
                        request.status = DownloadManager.STATUS_PAUSED;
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
            tasks.remove(id);
            send(new Intent(ACTION_COMPLETE), id);
        } catch (IOException e) {
            // 失败的任务留在表中：DownloadTaskFinder 以此区分失败和取消
            request.status = DownloadManager.STATUS_FAILED;
            dest.delete();
            send(new Intent(ACTION_FAILED).putExtra("extra_download_reason", 1L), id);
        }
    }

    private void send(Intent intent, long id) {
        intent.putExtra("extra_download_id", id);
        intent.setPackage(BaseApp.appContext.getPackageName());
        BaseApp.appContext.sendBroadcast(intent);
    }

    public void pauseDownload(long[] ids) {
        for (long id : ids) {
            DownloadRequest request = tasks.get(id);
            if (request != null) {
                request.paused = true;
            }
        }
    }

    /**
     * 暂停的任务重新开始下载（从头下载）
     */
    public void resumeDownload(long[] ids) {
        for (final long id : ids) {
            final DownloadRequest request = tasks.get(id);
            if (request != null && request.paused) {
                request.paused = false;
                request.status = DownloadManager.STATUS_PENDING;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        download(id, request);
                    }
                });
            }
        }
    }

    public void continueDownload(long id) {
        resumeDownload(new long[]{id});
    }
}
