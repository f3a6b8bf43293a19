/*
 * Android service that brings up this device's network endpoints. On creation it starts, on a
 * background thread, a command socket, a file upload server, desktop app syncing and the HTTP mini
 * server, then starts play and device-info reporting. Once the command socket is bound,
 * broadcastInfo announces the device with the port actually bound. Each accepted connection is
 * registered in ClientManager by remote address and run by its own handler. Bind failures move to
 * the next port, and onDestroy stops the receivers and servers.
 */
package com.braderio.t9ikandian.tv.component.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.os.IBinder;

import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.ActivityWhiteList;
import com.braderio.t9ikandian.tv.common.AppInfoScanner;
import com.braderio.t9ikandian.tv.common.DeviceInfoReporter;
import com.braderio.t9ikandian.tv.common.MessageHandler;
import com.braderio.t9ikandian.tv.common.manager.HttpMiniServerManager;
import com.braderio.t9ikandian.tv.common.manager.CtrlTvManager;
import com.braderio.t9ikandian.tv.common.manager.DesktopAppManager;
import com.braderio.t9ikandian.tv.component.net.InfoBroadcaster;
import com.braderio.t9ikandian.tv.component.net.PlayReporter;
import com.braderio.t9ikandian.tv.component.receiver.WifiStateReceiver;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.component.service.client.ClientServiceFactory;
import com.braderio.t9ikandian.tv.db.AppInfoDao;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.tv.entity.TvDeviceInfo;
import com.braderio.t9ikandian.util.AppUtils;
import com.braderio.t9ikandian.util.NetworkUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerService extends Service {
    /**
     * Set to the running service in onCreate and exposed statically.
     */
    public static Context instance;
    /**
     * HttpMiniServer reads this for its icon links, and startHttpServer raises it by one on each
     * failed start.
     */
    public static int port = 36377;//遥控连接获取应用列表端口
    private ServerSocket serverSocket;
    /**
     * Written in onDestroy and read on the socket thread, so the flag is volatile.
     */
    private volatile boolean destroyed;
    /**
     * Raised by one on each socket failure. broadcastInfo reads it after binding, so clients are
     * told the port that actually succeeded.
     */
    public int socketPort = 26851;//命令下发端口
    private Handler handler = new MessageHandler(this);
    private WifiStateReceiver wifiReceiver;
    private HttpMiniServer httpServer;

    private void startSocketServer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    serverSocket = new ServerSocket(socketPort);
                    // Broadcasting only after the bind means the announced serverPort is one this
                    // socket holds.
                    broadcastInfo();
                    while (true) {
                        Socket so = serverSocket.accept();
                        ClientSocketHandler handler = ClientServiceFactory.create(so, ServerService.this, ServerService.this.handler);
                        // 先登记再开始读：手机连上就发来的第一条命令，其回复（经 ClientManager 找到本连接）不会丢
                        ClientManager.getInstance().putClient(so.getInetAddress().getHostAddress(), handler);
                        handler.start();
                    }
                } catch (IOException e) {
                    // Any IOException from binding or from accept lands here. Closing the socket
                    // in onDestroy makes accept throw, and the destroyed flag then stops the
                    // retry.
                    e.printStackTrace();
                    if (destroyed) {
                        return;
                    }
                    // Otherwise a fresh thread tries the next port; if 26851 is busy, 26852 is
                    // tried, and the port keeps rising until a bind succeeds.
                    socketPort = socketPort+1;//端口占用，尝试下一个
                    startSocketServer();
                }
            }
        });
        thread.start();
    }

    private void startServices(){
    	// The whitelist is filled on the calling thread before the background thread starts. The
    	// rest runs in order on one new thread, and startSocketServer returns at once because it
    	// spawns its own thread.
    	registerActivityWhiteList();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            	registerWifiReceiver();
            	startSocketServer();
                FileUploadServer.startServer();
                DesktopAppManager.getInstance().syncDesktopApps(ServerService.this);

                HttpMiniServerManager.getInstance(ServerService.this).startServer();
            }
        });
        thread.start();
    }

    private void syncAppInfo() {
        // Reconciles stored app rows with a fresh scan. A stored row equal to a scanned one is
        // kept, and one with the same package but other details is replaced by the scanned entry,
        // which keeps the stored time. A stored row with no scanned match is deleted, and scanned
        // entries left over are inserted. For example, stored {A v1, B} and scanned {A v2, C}
        // update A with A v1's time, delete B and insert C.
        List<AppInfoBean> beanList = AppInfoDao.getInstance(this).getAll();
        List<AppInfoBean> newList = AppInfoScanner.getInstance().scan(ServerService.this);

        for (AppInfoBean info : beanList) {
            boolean delete = true;
            for (AppInfoBean newInfo : newList) {
                //存在
                if (newInfo.equals(info)) {
                    delete = false;
                    Logger.i("DBAppInfoMgr", "信息未发生变化");
                    // Each removal from newList inside its own loop is followed at once by break,
                    // so iteration never continues over the changed list.
                    newList.remove(newInfo);
                    break;
                }
                //信息发生变化
                if (newInfo.getPackageName().equals(info.getPackageName())) {
                    delete = false;
                    Logger.i("DBAppInfoMgr", "信息发生变化 packageName: " + newInfo.toString());
                    newList.remove(newInfo);
                    //版本号更新，使用时间不变
                    newInfo.setTime(info.getTime());
                    AppInfoDao.getInstance(ServerService.this).save(newInfo);
                    break;
                }
            }
            //系统删除 或 卸载
            if(delete){
                Logger.i("DBAppInfoMgr", "桌面无此应用 packageName: " + info.getPackageName());
                //删除数据库
                AppInfoDao.getInstance(this).delete(info);
            }
        }
        for (AppInfoBean newInfo : newList) {
            try {
                //新增
                Logger.i("DBAppInfoMgr", "发现新增桌面应用 packageName: "+newInfo.toString());
                AppInfoDao.getInstance(ServerService.this).save(newInfo);
            } catch (SQLiteConstraintException e){
                Logger.e("ServerService", "update AppInfo error -- packageName: " + newInfo.getPackageName());
                e.printStackTrace();
            }
        }
    }
    
    private void registerActivityWhiteList(){
    	ActivityWhiteList.whiteList.add("com.elinkway.tvlive2.home.LiveVideoActivity");
    	ActivityWhiteList.whiteList.add("com.morgoo.droidplugin.stub.ActivityStub$P06$SingleTask00");
    	ActivityWhiteList.whiteList.add("com.moretv.android.SingleActivity");
    	ActivityWhiteList.whiteList.add("com.togic.livevideo.PlayLoadActivity");
    	ActivityWhiteList.whiteList.add("com.starcor.hunan.DetailPageActivity");
    	ActivityWhiteList.whiteList.add("com.cibn.tv.ui.activity.DetailActivity");
        ActivityWhiteList.whiteList.add("com.youku.player.YoukuTVNewPlayerActivity");
        ActivityWhiteList.whiteList.add("cn.cibntv.ott.EntryPoint");
    	ActivityWhiteList.whiteList.add("cn.cibntv.ott.ui.andr.cibnplay.ykewplay.Page");
    	ActivityWhiteList.whiteList.add("cn.beevideo.v1_5.activity.VideoDetailActivity");
    	ActivityWhiteList.whiteList.add("cn.beevideo.v1_5.activity.VideoPlayActivity");
    	ActivityWhiteList.whiteList.add("com.vst.allinone.vod.PlayActivity");
    	ActivityWhiteList.whiteList.add("com.starcor.mango");//芒果TV


    	// Only five of the whitelisted names are given a type string here.
    	ActivityWhiteList.typeMap.put("com.youku.player.YoukuTVNewPlayerActivity", "6");
    	ActivityWhiteList.typeMap.put("com.starcor.hunan.DetailPageActivity", "7");
    	ActivityWhiteList.typeMap.put("com.vst.allinone.vod.PlayActivity", "10");
    	ActivityWhiteList.typeMap.put("com.elinkway.tvlive2.home.LiveVideoActivity", "4");
    	ActivityWhiteList.typeMap.put("com.morgoo.droidplugin.stub.ActivityStub$P06$SingleTask00", "4");
    }
    
    private void startHttpServer(){
        httpServer = new HttpMiniServer(ServerService.this,port);
        try {
            httpServer.start();
        } catch (IOException e) {
            // On a failed start the static port is raised by one and a new server is tried
            // recursively. Icon links built later from ServerService.port then follow the new
            // port.
            port += 1;
            startHttpServer();
            e.printStackTrace();
        }
    }
    
    private void printDeviceInfo(){
    	TvDeviceInfo.initBoxInfo();
    	System.out.println(TvDeviceInfo.printfInfo());
    }
    
    private void registerWifiReceiver(){
        if (wifiReceiver == null) {
            wifiReceiver = new WifiStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(wifiReceiver, filter);
    }

    public void broadcastInfo() {
        // Calling this first makes TvDeviceInfo.initBoxInfo run before the TvDeviceInfo fields are
        // read for the broadcast.
        printDeviceInfo();
        JSONObject jsonObject = new JSONObject();
        try {
        	jsonObject.put("packageName", getPackageName());
            jsonObject.put("ip", NetworkUtils.getIpAddress(this));
            jsonObject.put("serverPort", socketPort);
            jsonObject.put("controlPort", TvDeviceInfo.controlPort);
            jsonObject.put("tvName", TvDeviceInfo.model);
            // Colons are stripped and letters upper-cased, so "aa:bb:cc:dd:ee:ff" is sent as
            // "AABBCCDDEEFF".
            jsonObject.put("mac", NetworkUtils.getMacAddress(this).replace(":", "").toUpperCase());
            jsonObject.put("boxId", TvDeviceInfo.boxId);
            jsonObject.put("manufacturer", TvDeviceInfo.manufacturer);

            PackageInfo pi = AppUtils.getPackageInfo(this);
            if (pi != null) {
            	jsonObject.put("versionCode", pi.versionCode);
            } else {
            	jsonObject.put("versionCode", -1);
                Logger.e("ServerService", "获取应用版本号失败！");
            }

        } catch (JSONException e) {
            // A JSONException leaves the object partly filled, and whatever was added is still
            // broadcast.
            e.printStackTrace();
        }

        String info = jsonObject.toString();
        InfoBroadcaster.getInstance().broadcast(info, handler);
        Logger.i("ServerService", "start broadcastInfo -->> " + info);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startServices();
        PlayReporter.getInstance().init(this);
        DeviceInfoReporter deviceInfoReporter = new DeviceInfoReporter();
        deviceInfoReporter.report(this);
    }

    @Override
    public void onDestroy() {
        if(wifiReceiver != null){
            unregisterReceiver(wifiReceiver);
        }
        if(httpServer != null){
            httpServer.stop();
        }
        // Set before the socket is closed, so the accept thread's resulting IOException returns
        // instead of retrying on the next port.
        destroyed = true;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.i("ServerService", "ServerService onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("ServerService", "ServerService onStartCommand");
    	printDeviceInfo();
        // Each start command re-prints the device info and refreshes the plugin. START_STICKY asks
        // the system to restart the service if it is killed.
        CtrlTvManager manager = CtrlTvManager.getInstance(this);
        manager.refreshPlugin(this);
        return START_STICKY;
    }

}
