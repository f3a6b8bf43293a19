package com.braderio.m9ikandian.common.cast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * 投屏：在手机上用 HTTP 提供正在投的文件，电视端按地址取
 */
public class CastDevice extends NanoHTTPD {
    private volatile String path;

    private CastDevice(int port) {
        super(port);
    }

    /**
     * 在 port 上开始服务；开不了时返回的设备不可用（isReady 为 false）
     */
    public static CastDevice getDevice(int port) {
        CastDevice device = new CastDevice(port);
        try {
            device.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return device;
    }

    public int getPort() {
        return getListeningPort();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isReady() {
        return isAlive();
    }

    public void disconnect() {
        stop();
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(session.getUri());
        // 音乐的路径后以 "??" 附加了标题和歌手（AudioFolderLoader），地址里那是查询串
        if (path == null || !session.getUri().equals(path.split("\\?\\?")[0]) || !file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, URLConnection.guessContentTypeFromName(file.getName()),
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
