package com.braderio.t9ikandian.tv.component.service;

import com.braderio.t9ikandian.tv.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 手机传文件（TCP 32237）：每个包 24 字节大端包头（上传 id、类型、文件长度、信息体长度、整包长度、arg0）+ 信息体。
 * 类型 1 为文件信息（JSON：fileName、fileLength、rootPath、dirPath ...），收到后回类型 10086 的通知，
 * 手机随即发该文件的类型 2 数据包，存到所选硬盘的 dirPath 下，收满 fileLength 字节为止；然后是下一个文件的信息包。
 */
public class FileUploadServer extends Thread {
    private static final String TAG = "FileUploadServer";
    public static final int PORT = 32237;
    public static final int HEADER_LENGTH = 24;
    public static final int TYPE_FILE_INFO = 1;
    public static final int TYPE_FILE_DATA = 2;
    public static final int TYPE_NOTIFY = 10086;

    private final ServerSocket serverSocket;

    public FileUploadServer() throws IOException {
        super(TAG);
        serverSocket = new ServerSocket(PORT);
    }

    /**
     * 在 ServerService 开服务时开始；端口被占时不传文件
     */
    public static void startServer() {
        try {
            new FileUploadServer().start();
        } catch (IOException e) {
            Logger.e(TAG, "upload port " + PORT + ": " + e.getMessage());
        }
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receive(client);
                    }
                }, TAG).start();
            } catch (IOException e) {
                Logger.e(TAG, "accept: " + e.getMessage());
            }
        }
    }

    /**
     * 读一个手机的上传，直到手机关闭连接
     */
    static void receive(Socket client) {
        OutputStream file = null;
        long remaining = 0;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            byte[] header = new byte[HEADER_LENGTH];
            while (true) {
                in.readFully(header);
                ByteBuffer buffer = ByteBuffer.wrap(header);
                int uploadId = buffer.getInt();
                int type = buffer.getInt();
                buffer.getInt();
                int bodyLength = buffer.getInt();
                if (bodyLength < 0) {
                    throw new IOException("bad body length " + bodyLength);
                }
                byte[] body;
                try {
                    body = new byte[bodyLength];
                } catch (OutOfMemoryError e) {
                    throw new IOException("body too large: " + bodyLength);
                }
                in.readFully(body);
                if (type == TYPE_FILE_INFO) {
                    JSONObject info = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    String dir = info.optString("dirPath", info.optString("rootPath"));
                    File target = new File(dir, new File(info.getString("fileName")).getName());
                    target.getParentFile().mkdirs();
                    file = new FileOutputStream(target);
                    remaining = info.optLong("fileLength");
                    Logger.i(TAG, "receiving " + target + " (" + remaining + " bytes)");
                    if (remaining == 0) {
                        file.close();
                    }
                    byte[] msg = new JSONObject().put("uploadId", uploadId).put("filePath", target.getPath())
                            .toString().getBytes(StandardCharsets.UTF_8);
                    OutputStream out = client.getOutputStream();
                    out.write(ByteBuffer.allocate(HEADER_LENGTH + msg.length).putInt(uploadId).putInt(TYPE_NOTIFY).putInt(0)
                            .putInt(msg.length).putInt(HEADER_LENGTH + msg.length).putInt(0).put(msg).array());
                    out.flush();
                } else if (type == TYPE_FILE_DATA && file != null && remaining > 0) {
                    file.write(body);
                    remaining -= body.length;
                    if (remaining <= 0) {
                        file.close();
                    }
                }
            }
        } catch (IOException | JSONException e) {
            Logger.i(TAG, "upload connection closed: " + e.getMessage());
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
