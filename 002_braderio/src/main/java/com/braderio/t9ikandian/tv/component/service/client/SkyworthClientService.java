/*
 * Handles phone clients on boxes whose factory branch is BOXID_SKYWORTH, and overrides
 * startDownloadService. It maps the package name to an id in the box's app store and, on a
 * background thread, sends a connect message over TcpClient to this device's own IP. When the
 * reply's cmd is CONNECTSP, it records the download, shows a toast through the handler and sends a
 * store download command back to the address that replied. Packages missing from portMap cause no
 * network traffic at all.
 */
package com.braderio.t9ikandian.tv.component.service.client;

import android.os.Handler;

import com.braderio.t9ikandian.tv.common.DownloadRecorder;
import com.braderio.t9ikandian.tv.common.SoundPlayer;
import com.braderio.t9ikandian.tv.common.ToastNotifier;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.network.TcpClient;
import com.braderio.t9ikandian.util.NetworkUtils;

import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkyworthClientService extends ClientSocketHandler {

    /**
     * Maps a package name to the numeric id sent as appid. It is filled by initClient and only
     * read through showStartingTip.
     */
    private Map<String, Integer> portMap;

    public SkyworthClientService(Socket socket, ServerService service2, Handler handler) {
        super(socket, service2, handler);
        this.portMap = new HashMap<>();
        initClient();
    }

    /**
     * Looks up the app store id for a package name.
     */
    private Integer showStartingTip(String packName) {
        // Refills the table only when it is empty; a miss on a filled table still returns null.
        if(portMap.size() < 1) {
            initClient();
        }
        return portMap.get(packName);
    }

    private void initClient() {
        portMap.put("net.myvst.v2", 2326);
        portMap.put("com.cibn.tv", 21111);
        portMap.put("cn.cibntv.ott", 21210);
        portMap.put("com.starcor.mango", 25951);
        portMap.put("com.togic.livevideo", 2327);
        portMap.put("cn.beevideo", 20949);
        portMap.put("com.moretv.android", 2325);
        portMap.put("com.elinkway.tvlive2", 2347);
    }


    @Override
    protected void startDownloadService(final DownloadInfo downloadInfo) {
        // A null id, meaning the package is not in the table, makes this method return without
        // starting a thread or sending anything.
        final Integer appId = showStartingTip(downloadInfo.getPackageName());
        if (appId != null) {
            // A new thread keeps both sends off the caller's thread, since Android forbids network
            // I/O on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final TcpClient tcpClient = new TcpClient();
                    // The listener is set before the connect message goes out, so it is already in
                    // place when a reply arrives.
                    tcpClient.setMessageListener(new TcpClient.MessageListener() {
                        @Override
                        public void onMessage(String ip, int port, byte[] data) {
                            // The bytes are decoded with the platform default charset and trimmed,
                            // which drops surrounding whitespace or padding before the JSON parse.
                            String backresult = new String(data);
                            backresult = backresult.trim();

                            try {
                                JSONObject jsonObject = new JSONObject(backresult);
                                // optString returns an empty string when cmd is missing, so such
                                // replies, like any other cmd, fall into default and are ignored.
                                switch (jsonObject.optString("cmd")) {
                                    case "CONNECTSP":
                                        DownloadRecorder.record(downloadInfo.getPackageName(), downloadInfo);
                                        // The toast is run through the handler instead of the
                                        // listener's own thread, and the download record is
                                        // written before it is queued.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastNotifier.updateStatusAndToast(service, SoundPlayer.soundDownloadingPlay, "正在下载" + downloadInfo.getAppName());
                                            }
                                        });

                                        // The id is nested twice as JSON text. For 2326, params is
                                        // the string {"appid":"2326","extra":""}, and that whole
                                        // object is then stored as a string under param.
                                        JSONObject jsonAppId = new JSONObject();
                                        try {
                                            JSONObject appjson = new JSONObject();
                                            appjson.put("appid", String.valueOf(appId));
                                            appjson.put("extra", "");

                                            JSONObject downjson = new JSONObject();
                                            downjson.put("params", appjson.toString());


                                            jsonAppId.put("cmd", "SKY_COMMAND_APPSTORE_MOBILE_DOWNLOAD_SKYAPP");
                                            jsonAppId.put("mode", "sync");
                                            jsonAppId.put("session", "tianci_appstore");
                                            jsonAppId.put("param", downjson.toString());
                                            jsonAppId.put("type", "command");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The command goes back to the same ip and port the
                                        // CONNECTSP reply came from.
                                        tcpClient.send(jsonAppId.toString().getBytes(), ip, port);
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("clientName", "9I看点");
                        jsonObject1.put("servicesName", "ServerService");
                        jsonObject1.put("version", 421000000);

                        jsonObject.put("cmd", "CONNECTSP");
                        jsonObject.put("type", "connect");
                        jsonObject.put("param", jsonObject1.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sends the handshake to this device's own address on a fixed port. Everything
                    // else happens in the listener above once a reply arrives.
                    tcpClient.send(jsonObject.toString().getBytes(), NetworkUtils.getIpAddress(service), 1980);

                }
            }).start();
        }
    }
}
