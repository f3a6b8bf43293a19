package com.braderio.m9ikandian.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /**
     * 下载到临时文件，完成后改名为 target；失败时返回 false，不留下文件
     */
    public static boolean download(String url, File target) {
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return temp.renameTo(target);
        } catch (IOException e) {
            Log.w(TAG, "download " + url + ": " + e);
            temp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 文件的各行；文件不存在或读不了时为空
     */
    public static java.util.List<String> readLines(File file) {
        java.util.List<String> lines = new java.util.ArrayList<>();
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "read " + file + ": " + e);
        }
        return lines;
    }

    /**
     * 写入文件，append 时接在后面
     */
    public static boolean writeBytes(byte[] bytes, File file, boolean append) {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write " + file + ": " + e);
            return false;
        }
    }
}
