/*
 * Specialises BoxConnection for boxes that take pushes and download commands from other apps.
 * pushApkToBox reads the finished download file and streams it by HTTP POST to port 40123 at this
 * device's own address. requestAppDownload runs only for packages in portMap. It sends a CONNECTSP
 * handshake to port 1980 and, when a CONNECTSP reply arrives, saves a play record, shows a tip and
 * answers with a download command carrying the mapped number as appid. portMap is filled in the
 * constructor and read by getPort.
 */
package com.braderio.t9ikandian.tv.component.service.connection;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.braderio.t9ikandian.tv.R;
import com.braderio.t9ikandian.tv.common.PlayRecordManager;
import com.braderio.t9ikandian.tv.common.TipNotifier;
import com.braderio.t9ikandian.tv.common.TipType;
import com.braderio.t9ikandian.tv.component.service.BoxConnection;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.network.MessageClient;
import com.braderio.t9ikandian.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPushConnection extends BoxConnection {

    /**
     * Maps an exact package name to the number sent as "appid" in the download command; a package
     * absent from this map gets no download request.
     */
    private Map<String, Integer> portMap = new HashMap<>();

    public AppPushConnection(Socket socket, Context context, Handler handler) {
        super(socket, context, handler);
        initPorts();
    }

    /**
     * Puts eight fixed entries; the constructor calls it, and getPort calls it again if the map is
     * ever empty.
     */
    private void initPorts() {
        portMap.put("net.myvst.v2", 2326);
        portMap.put("com.cibn.tv", 21111);
        portMap.put("cn.cibntv.ott", 21210);
        portMap.put("com.starcor.mango", 25951);
        portMap.put("com.togic.livevideo", 2327);
        portMap.put("cn.beevideo", 20949);
        portMap.put("com.moretv.android", 2325);
        portMap.put("com.elinkway.tvlive2", 2347);
    }

    /**
     * Returns null for any package not in portMap, so callers must check for null before unboxing.
     */
    private Integer getPort(String packageName) {
        if (portMap.size() < 1) {
            initPorts();
        }
        return portMap.get(packageName);
    }


    /**
     * Chooses the Wi-Fi address if Wi-Fi is connected, otherwise the general network address, and
     * returns without uploading when there is no network; the upload's response string is
     * discarded and a missing file is only logged.
     */
    @Override
    protected void pushApkToBox(DownloadInfo info) {
        final String ip;
        if (NetworkUtils.isWifiConnected(context)) {
            ip = NetworkUtils.getWifiIpAddress(context);
        } else if (NetworkUtils.isNetworkConnected(context)) {
            ip = NetworkUtils.getIpAddress();
        } else {
            return;
        }

        FileInputStream stream = null;
        try {
            // No close is needed here because uploadApk closes the stream in its finally block,
            // whether the upload succeeds or fails.
            stream = new FileInputStream(info.getDownloadCompleteFile());
            String url = String.format("http://%s:40123/servlet/superx/app/pushapk", ip);
            uploadApk(stream, url);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void requestAppDownload(final DownloadInfo info) {

        // The looked-up number doubles as the appid, e.g. "com.moretv.android" gives 2325.
        final Integer appId = getPort(info.getPackageName());
        if (appId != null) {
            // Handshake and reply handling run on a new thread so the caller is not blocked by
            // network I/O.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final MessageClient client = new MessageClient();
                    // Each reply is trimmed and parsed as JSON; only cmd "CONNECTSP" triggers the
                    // download, any other cmd is ignored, and unparsable replies are just logged.
                    client.setOnReceiveListener(new MessageClient.OnReceiveListener() {
                        @Override
                        public void onReceive(String key, int msg, byte[] buffer) {
                            // start download
                            // CONNECTSP

                            try {
                                JSONObject o = new JSONObject(new String(buffer).trim());
                                String cmd = o.optString("cmd");
                                switch (cmd) {
                                    case "CONNECTSP":

                                        // The record is saved before the command is sent, so it
                                        // exists even if the send fails.
                                        PlayRecordManager.save(info.getPackageName(), info);
                                        // The tip is posted through the handler rather than shown
                                        // directly from the receive callback's thread.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TipNotifier.show(context, TipType.INFO, "正在下载" + info.getAppName());
                                            }
                                        });

                                        // Parameters are nested as strings: for appid 2325, params
                                        // becomes the string {"appid":"2325","extra":""}, which
                                        // sits inside param, itself stored as a string in send.
                                        JSONObject send = new JSONObject();
                                        try {
                                            JSONObject content = new JSONObject();
                                            content.put("appid", String.valueOf(appId));
                                            content.put("extra", "");

                                            JSONObject param = new JSONObject();
                                            param.put("params", content.toString());

                                            send.put("cmd", "SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP");
                                            send.put("mode", "sync");
                                            send.put("session", "tianci_appstore");

                                            send.put("param", param.toString());
                                            send.put("type", "command");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // Replies using the key and msg of the received message;
                                        // if building the JSON failed, whatever fields were
                                        // already put are still sent.
                                        client.send(send.toString().getBytes(), key, msg);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The handshake's param object is serialized to a string before being placed
                    // in send, matching the nesting used for the download command.
                    JSONObject send = new JSONObject();
                    try {
                        JSONObject param = new JSONObject();
                        param.put("clientName", context.getString(R.string.app_name));
                        param.put("servicesName", "ServerService");
                        param.put("version", 421000000);

                        send.put("cmd", "CONNECTSP");
                        send.put("type", "connect");
                        send.put("param", param.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Goes to port 1980 at the address NetworkUtils reports for Wi-Fi.
                    client.send(send.toString().getBytes(), NetworkUtils.getWifiIpAddress(context), 1980);
                }
            }).start();
        }
    }


    /**
     * Writes the stream's bytes as the raw POST body, with its name and size passed as request
     * headers, and returns the response body decoded as UTF-8, or null if any MalformedURL,
     * Protocol or IO exception occurs; the stream is closed in finally.
     */
    public static String uploadApk(InputStream apkStream, String url) {
        String response = null;
        String boundary = UUID.randomUUID().toString(); // 边界标识 随机生成
        String NEWLINE = "\r\n";
        try {
            URL uri = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            // 设置一些Http头信息
            conn.setReadTimeout(10 * 1000); // 读取超时时间
            conn.setConnectTimeout(10 * 1000);
            // 请求apk需要设置以下参数, 发送请求的参数需要通过getOutputStream()来获得
            conn.setDoInput(true); // 允许输入流
            conn.setDoOutput(true); // 允许输出流
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Charset", "utf-8"); // 设置编码
            conn.setRequestProperty("connection", "Keep-Alive"); // 保持连接状态
            conn.setRequestProperty("filename", "tv_server.apk"); // apk文件名称
            // available() is read before any byte is consumed, so for a FileInputStream it is the
            // whole remaining file length.
            conn.setRequestProperty("filesize", Integer.toString(apkStream.available())); //文件大小
            Log.d("updateLoad", "length: " + apkStream.available());
            /**
             * 当文件不为空，把文件包装并且上传
             */
            if (apkStream != null) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                sb.append("--").append(boundary).append(NEWLINE);
                // 文件内容转换为字节输出流
                InputStream is = apkStream;
                byte[] bytes = new byte[1024];
                int len = -1;
                int total = is.available();
                float progress = 0.00f;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                    progress = (float) dos.size() / (float) total * 100.0F;

                }
                is.close();
                dos.flush();
                // 获取响应状态码
                int res = conn.getResponseCode();
                // For an error status, HttpURLConnection.getInputStream throws IOException, which
                // is caught below and leaves response null.
                InputStream inputStream = conn.getInputStream();
                ByteArrayOutputStream sb2 = new ByteArrayOutputStream();
                int ss;
                // Response bytes are collected one at a time so the whole body can be decoded as
                // UTF-8 at once.
                while ((ss = inputStream.read()) != -1) {
                    sb2.write(ss);
                }
                response = sb2.toString("UTF-8");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (apkStream != null) {
                try {
                    apkStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

}
