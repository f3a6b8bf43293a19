/*
 * Runs as a sticky foreground service that makes the device reachable on the local network.
 * onCreate posts a persistent notification, fills the static activity whitelist, then on one
 * worker thread registers a Wi-Fi state receiver, starts a TCP socket server, reconciles stored
 * app records with the current app list and starts the HTTP server. Once the socket binds, a JSON
 * description of the device goes to BroadcastSender, and each accepted connection becomes a
 * session registered with ClientManager under the client's address. Both servers move to the next
 * port when binding fails.
 */
package com.braderio.t9ikandian.component.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.common.ActivityWhitelist;
import com.braderio.t9ikandian.common.AppInfoRepository;
import com.braderio.t9ikandian.common.DeviceChecker;
import com.braderio.t9ikandian.common.Logger;
import com.braderio.t9ikandian.common.ServiceHandler;
import com.braderio.t9ikandian.component.activity.MainActivity;
import com.braderio.t9ikandian.component.broadcast.BroadcastRegistry;
import com.braderio.t9ikandian.component.broadcast.BroadcastSender;
import com.braderio.t9ikandian.component.receiver.WifiStateReceiver;
import com.braderio.t9ikandian.component.service.socket.ClientManager;
import com.braderio.t9ikandian.component.service.socket.ConnectionFactory;
import com.braderio.t9ikandian.dao.AppInfoDao;
import com.braderio.t9ikandian.entity.AppInfoBean;
import com.braderio.t9ikandian.entity.TvDeviceInfo;
import com.braderio.t9ikandian.utils.AppActions;
import com.braderio.t9ikandian.utils.NetworkInfoUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerService extends Service {

    private ServerSocket serverSocket;
    /**
     * Written in onDestroy and read on the accept thread; volatile makes the write visible there,
     * so a socket closed during shutdown ends the thread instead of triggering a rebind.
     */
    private volatile boolean destroyed;
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Incremented by one on each socket failure, so the value broadcast after a bind is the port
     * actually in use.
     */
    public int socketPort = 26851;
    Handler handler;
    private HttpMiniServer httpServer;
    /**
     * Static so HttpMiniServer can read it when building icon URLs; it grows on each bind failure,
     * so 36377 becomes 36378 after one IOException.
     */
    public static int httpPort = 36377;

    public ServerService() {
        handler = new ServiceHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("ServerService", "ServerService onCreate");

        startForegroundNotification();
        initServices();
        BroadcastRegistry.getInstance().register(this);
        DeviceChecker deviceChecker = new DeviceChecker();
        deviceChecker.check(this);
    }

    @SuppressWarnings("deprecation")
    private void startForegroundNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();

        // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT updates any existing
        // PendingIntent with request code 0 instead of creating another.
        Intent resultIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.a(bitmap).a(R.mipmap.ic_launcher).a("").b("").c("")
                .a(pendingIntent).a(true);
        // Notification ID 1 keeps the service in the foreground state while it runs.
        startForeground(1, builder.a());
    }

    @Override
    public void onDestroy() {
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
        }
        if (httpServer != null) {
            httpServer.c();
        }
        // Set before the socket is closed, because closing makes accept throw, and the handler
        // must already see destroyed to return rather than rebind on the next port.
        destroyed = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.d("ServerService", "ServerService onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("ServerService", "ServerService onStartCommand");

        // Runs on every start request, not only the first.
        printDeviceInfo();
        return START_STICKY;
    }

    /**
     * Binds on a fresh thread and loops accepting clients; broadcastInfo runs right after a
     * successful bind so the advertised serverPort is the bound one. On IOException, whether from
     * binding or from accept, it returns if the service is being destroyed, otherwise retries on
     * socketPort + 1 in a new thread, so 26851 in use leads to 26852.
     */
    private void startSocketServer() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    serverSocket = new ServerSocket(socketPort);
                    broadcastInfo();
                    while (true) {
                        Socket socket = serverSocket.accept();
                        ClientSession session = ConnectionFactory.create(socket, ServerService.this, handler);
                        session.start();
                        // Sessions are keyed by the client's IP string, so two connections from
                        // one host register under the same key.
                        ClientManager.getInstance().register(socket.getInetAddress().getHostAddress(), session);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (destroyed) {
                        return;
                    }
                    socketPort++;
                    startSocketServer();
                }
            }
        }).start();
    }

    /**
     * The whitelist is filled on the calling thread and the rest runs in order on one worker;
     * startSocketServer spawns its own thread, so syncAppInfo and the HTTP server start without
     * waiting for the socket bind.
     */
    private void initServices() {
        initActivityWhitelist();
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerWifiReceiver();
                startSocketServer();
                syncAppInfo();
                startHttpServer();
            }
        }).start();
    }

    /**
     * For each stored record, scans the loaded list: an equal entry is dropped from that list and
     * left alone, an entry with the same package name but other data replaces the stored one, and
     * no match removes the stored record. Whatever stays in the loaded list afterwards is treated
     * as new and saved.
     */
    private void syncAppInfo() {
        List<AppInfoBean> dbAppInfos = AppInfoDao.getInstance(this).queryAll();
        List<AppInfoBean> deskAppInfos = AppInfoRepository.getInstance().load(this);

        boolean update = true;
        for (AppInfoBean dbAppInfo : dbAppInfos) {
            update = true;
            Iterator<AppInfoBean> iterator = deskAppInfos.iterator();
            while (iterator.hasNext()) {
                AppInfoBean deskAppInfo = iterator.next();
                if (deskAppInfo.equals(dbAppInfo)) {
                    update = false;
                    Log.d("DBAppInfoMgr", "信息未发生变化");
                    // Removing through the list rather than the iterator is followed at once by
                    // break, so the iterator is never advanced after the change and no
                    // ConcurrentModificationException arises.
                    deskAppInfos.remove(deskAppInfo);
                    break;
                }

                String dbPackageName = dbAppInfo.getPackageName();
                if (deskAppInfo.getPackageName().equals(dbPackageName)) {
                    Log.d("DBAppInfoMgr", "信息发生变化 " + "packageName: " + deskAppInfo.toString());
                    deskAppInfos.remove(deskAppInfo);
                    // The stored time is copied onto the replacement before saving, so a changed
                    // app keeps its original time.
                    deskAppInfo.setTime(dbAppInfo.getTime());
                    AppInfoDao.getInstance(this).save(deskAppInfo);
                    update = false;
                    break;
                }
            }
            if (update) {
                Log.d("DBAppInfoMgr", "桌面无此应用 " + "packageName: " + dbAppInfo.getPackageName());
                AppInfoDao.getInstance(this).remove(dbAppInfo);
            }
        }

        for (AppInfoBean deskAppInfo : deskAppInfos) {
            try {
                Log.d("DBAppInfoMgr", "发现新增桌面应用 " + "packageName: " + deskAppInfo.toString());
                AppInfoDao.getInstance(this).save(deskAppInfo);
            }catch (SQLiteConstraintException e){
                Log.e("ServerService", "update AppInfo error "+"-- packageName: " +deskAppInfo.getPackageName());
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds fixed activity class names to the shared static whitelist and maps some of them to type
     * codes; it runs on every onCreate, so a recreated service adds the same entries again.
     */
    private void initActivityWhitelist() {
        ActivityWhitelist.activities.add("com.elinkway.tvlive2.home.LiveVideoActivity");
        ActivityWhitelist.activities.add("com.morgoo.droidplugin.stub.ActivityStub$P06$SingleTask00");
        ActivityWhitelist.activities.add("com.moretv.android.SingleActivity");
        ActivityWhitelist.activities.add("com.togic.livevideo.PlayLoadActivity");
        ActivityWhitelist.activities.add("com.starcor.hunan.DetailPageActivity");
        ActivityWhitelist.activities.add("com.cibn.tv.ui.activity.DetailActivity");
        ActivityWhitelist.activities.add("com.youku.player.YoukuTVNewPlayerActivity");
        ActivityWhitelist.activities.add("cn.cibntv.ott.EntryPoint");
        ActivityWhitelist.activities.add("cn.cibntv.ott.ui.andr.cibnplay.ykewplay.Page");
        ActivityWhitelist.activities.add("cn.beevideo.v1_5.activity.VideoDetailActivity");
        ActivityWhitelist.activities.add("cn.beevideo.v1_5.activity.VideoPlayActivity");
        ActivityWhitelist.activities.add("com.vst.allinone.vod.PlayActivity");
        ActivityWhitelist.activities.add("com.starcor.mango");

        ActivityWhitelist.activityTypes.put("com.youku.player.YoukuTVNewPlayerActivity", "6");
        ActivityWhitelist.activityTypes.put("com.starcor.hunan.DetailPageActivity", "7");
        ActivityWhitelist.activityTypes.put("com.vst.allinone.vod.PlayActivity", "10");
        ActivityWhitelist.activityTypes.put("com.elinkway.tvlive2.home.LiveVideoActivity", "4");
        ActivityWhitelist.activityTypes.put("com.morgoo.droidplugin.stub.ActivityStub$P06$SingleTask00", "4");
    }

    /**
     * If b() throws IOException, httpPort is bumped and a new server is built on the next port by
     * recursion; each retry replaces httpServer, so onDestroy acts only on the last one.
     */
    private void startHttpServer() {
        httpServer = new HttpMiniServer(httpPort);
        try {
            httpServer.b();
        } catch (IOException e) {
            httpPort += 1;
            startHttpServer();
            e.printStackTrace();
        }
    }

    private void printDeviceInfo() {
        // initBoxInfo runs before printing, which is why broadcastInfo calls this method first to
        // have TvDeviceInfo fields filled.
        TvDeviceInfo.initBoxInfo();
        System.out.println(TvDeviceInfo.printfInfo());
    }

    /**
     * Runs on the initServices worker; the field it sets is what onDestroy checks before
     * unregistering.
     */
    private void registerWifiReceiver() {
        if (wifiStateReceiver == null) {
            wifiStateReceiver = new WifiStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStateReceiver, filter);
    }

    /**
     * Called from the accept thread after each successful bind, so after a rebind it is sent again
     * with the new serverPort.
     */
    public void broadcastInfo() {
        printDeviceInfo();
        JSONObject content = new JSONObject();
        try {
            content.put("packageName", getPackageName());
            content.put("ip", NetworkInfoUtils.getLocalIp(this));
            content.put("serverPort", socketPort);
            content.put("controlPort", TvDeviceInfo.controlPort);
            content.put("tvName", TvDeviceInfo.model);
            String macAddress = NetworkInfoUtils.getMacAddress(this);
            // Colons are stripped and letters uppercased, so aa:bb:cc:dd:ee:ff becomes
            // AABBCCDDEEFF.
            macAddress = macAddress.replace(":", "");
            content.put("mac", macAddress.toUpperCase());
            content.put("boxId", TvDeviceInfo.boxId);
            PackageInfo packageInfo = AppActions.getPackageInfo(this);
            if (packageInfo != null) {
                content.put("versionCode", packageInfo.versionCode);
            } else {
                // -1 marks that package info could not be read.
                content.put("versionCode", -1);
                Logger.w("ServerService", "获取应用版本号失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the fields put so far are still sent as a partial object.
        String data = content.toString();
        BroadcastSender.getInstance().send(data, handler);
        Logger.d("ServerService", "start broadcastInfo -->> " + data);
    }
}
