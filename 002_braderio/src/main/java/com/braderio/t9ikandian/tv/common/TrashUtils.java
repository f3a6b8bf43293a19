package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 垃圾扫描与清理 on the external storage. Kinds: system (*.log, *.tmp, *.bak), app (Android/data/<pkg>/cache),
 * ad (folders named ad, ads or adcache), soft (*.apk installer packages) and memory (.thumbnails caches).
 */
public class TrashUtils {
    public static final int SYSTEM = 1, APP = 2, AD = 3, SOFT = 4, MEMORY = 5;
    private static TrashUtils instance;
    /**
     * 0 total, 1 system, 2 app, 3 ad, 4 soft, 5 memory (bytes), from the last scan.
     */
    private long[] sizes = new long[6];
    /**
     * The files the last scan found, with their kinds.
     */
    private final Map<File, Integer> trashFiles = new LinkedHashMap<>();
    private volatile boolean scanDone = true;
    /**
     * The thread running the current scan; others stop and add nothing.
     */
    private volatile Thread scanThread;

    public static synchronized TrashUtils getInstance() {
        if (instance == null) {
            instance = new TrashUtils();
        }
        return instance;
    }

    /**
     * Scans on a background thread; the sizes restart from 0 at once and isScanDone turns true at the end.
     */
    public synchronized void startScan(Context context) {
        clearScan();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                scan(Environment.getExternalStorageDirectory(), 0);
                finishScan();
            }
        });
        scanThread = thread;
        thread.start();
    }

    /**
     * Scans on the calling thread (the deep clean's, FileManagerHelper) and returns when done.
     */
    public void scanNow() {
        clearScan();
        scan(Environment.getExternalStorageDirectory(), 0);
        finishScan();
    }

    private synchronized void finishScan() {
        if (Thread.currentThread() == scanThread) {
            scanDone = true;
        }
    }

    private synchronized void clearScan() {
        scanThread = Thread.currentThread();
        scanDone = false;
        sizes = new long[6];
        trashFiles.clear();
    }

    private void scan(File dir, int kind) {
        File[] files = dir.listFiles();
        if (files == null || Thread.currentThread() != scanThread) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                int childKind = kind;
                if (kind == 0 && name.equals("cache") && dir.getParentFile() != null
                        && dir.getParentFile().getName().equals("data")
                        && dir.getParentFile().getParentFile().getName().equals("Android")) {
                    childKind = APP;
                } else if (kind == 0 && (name.equals("ad") || name.equals("ads") || name.equals("adcache"))) {
                    childKind = AD;
                } else if (kind == 0 && name.equals(".thumbnails")) {
                    childKind = MEMORY;
                }
                scan(file, childKind);
                continue;
            }
            int fileKind = kind;
            if (kind == 0 && (name.endsWith(".log") || name.endsWith(".tmp") || name.endsWith(".bak"))) {
                fileKind = SYSTEM;
            } else if (kind == 0 && name.endsWith(".apk")) {
                fileKind = SOFT;
            }
            if (fileKind != 0) {
                add(file, fileKind);
            }
        }
    }

    private synchronized void add(File file, int kind) {
        if (Thread.currentThread() != scanThread) {
            return;
        }
        trashFiles.put(file, kind);
        sizes[kind] += file.length();
        sizes[0] += file.length();
    }

    public boolean isScanDone() {
        return scanDone;
    }

    /**
     * 垃圾总大小(字节)
     */
    public synchronized long getTrashSize() {
        return sizes[0];
    }

    public synchronized long[] getTrashSizes() {
        return sizes.clone();
    }

    /**
     * The files of one kind (SYSTEM, APP, AD, SOFT or MEMORY) the last scan found.
     */
    public synchronized List<File> getTrashFiles(int kind) {
        List<File> files = new ArrayList<>();
        for (Map.Entry<File, Integer> entry : trashFiles.entrySet()) {
            if (entry.getValue() == kind) {
                files.add(entry.getKey());
            }
        }
        return files;
    }

    /**
     * Deletes the files the last scan found; the sizes stay until the next scan.
     */
    public synchronized void startClean(Context context) {
        for (File file : trashFiles.keySet()) {
            file.delete();
        }
        trashFiles.clear();
    }

    /**
     * KB below 1 MB, MB below 1 GB, else GB, with one decimal: 12.5MB, 0.0KB.
     */
    public String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024.0) + "MB";
        }
        return format.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }
}
