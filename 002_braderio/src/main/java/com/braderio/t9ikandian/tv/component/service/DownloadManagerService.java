/*
 * Android service that starts and cancels downloads in response to start intents, and keeps a
 * download receiver and a package-install receiver registered while it exists. A download request
 * passes a storage-permission check, an IP and URL check and an optional URL replacement, then
 * goes to AppDownloader. The returned id is stored in DownloadInfoCache and downloadIdMap so a
 * later cancel can find it. The overlay is obtained on creation and hidden when a cancel leaves
 * the cache empty.
 */
package com.braderio.t9ikandian.tv.component.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.braderio.t9ikandian.download.app.AppDownloader;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.DownloadInfoCache;
import com.braderio.t9ikandian.tv.common.view.ProgressOverlay;
import com.braderio.t9ikandian.tv.component.receiver.DownloadReceiver;
import com.braderio.t9ikandian.tv.component.receiver.InstallReceiver;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.InstallInfo;
import com.braderio.t9ikandian.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManagerService extends Service {
	
	public static Map<String,Integer> downloadStatusMap = new HashMap<String,Integer>();
	public static Map<String,InstallInfo> installInfoMap = new HashMap<String,InstallInfo>();
	/**
	 * startDownload keys this map by the destination file name, while cancelDownload looks it up
	 * by AppUtils.buildKey(packageName, versionCode). A cancel therefore finds an id only when the
	 * file name equals that key.
	 */
	public static Map<String,Long> downloadIdMap = new HashMap<String,Long>();
	private DownloadReceiver downloadReceiver;
	private InstallReceiver installReceiver;

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Called with this service before any download starts, ahead of the hide call in
		// cancelDownload.
		ProgressOverlay.getInstance(this);
		registerReceivers();
	}

	@Override
	public void onDestroy() {
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i("DownloadManagerService", "ServerService onStartCommand");
		// START_STICKY lets the system restart the service with a null intent, hence this check. A
		// missing or unrecognised extra_type does nothing.
		if(intent != null){
			String type = intent.getStringExtra("extra_type");
			if(!TextUtils.isEmpty(type)){
				switch (type) {
					case "extra_type_download":
						startDownload(intent);
						break;
					case "extra_type_cancel_download":
						cancelDownload(intent);
						break;
				}
			}
		}
		
		return START_STICKY;
	}
	
	private void startDownload(Intent intent) {
		// Without storage permission the request ends here with a toast and nothing is enqueued.
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(DownloadManagerService.this, "播放器下载失败，请在权限设置中打开SD卡读写权限", Toast.LENGTH_SHORT).show();
            return;
        }

        String ip = intent.getStringExtra("extra_ip");
        DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
        String downloadUrl = downloadInfo.getDownloadUrl();
        // An empty extra_ip or a URL rejected by isAllowedUrl also ends the request silently.
        if (TextUtils.isEmpty(ip) || !isAllowedUrl(downloadUrl)) {
            return;
        }
        String packageName;
        // An empty package name becomes the marker "is_not_Apk". That marker matches no case
        // below, so on the isDangbei branch it leaves an empty download URL; a request with no
        // package name gets its URL set to "".
        if (TextUtils.isEmpty(downloadInfo.getPackageName())) {
            packageName = "is_not_Apk";
        } else {
            packageName = downloadInfo.getPackageName();
        }
        if (AppUtils.isDangbei(DownloadManagerService.this)) {
            switch (packageName) {
                case "com.elinkway.tvlive2":
                    downloadUrl = "http://app.znds.com/down/20170220/dsj2.0_2.9.9_dangbei.apk";
                    break;
                case "net.myvst.v2":
                    downloadUrl = "http://app.znds.com/down/20170122/vst_3.2.4_dangbei.apk";
                    break;
                case "cn.cibntv.ott":
                    downloadUrl = "http://app.znds.com/down/20170109/gqys_4.18.18_dangbei.apk";
                    break;
                case "com.cibn.tv":
                    downloadUrl = "http://app.znds.com/down/20170216/youku_5.0.25_dangbei.apk";
                    break;
                case "com.konka.voole.video":
                    downloadUrl = "http://app.znds.com/down/20170216/xkys_3.0.36664_dangbei.apk";
                    break;
                default:
                    downloadUrl = "";
                    break;
            }
            downloadInfo.setDownloadUrl(downloadUrl);
            Log.d("downloadUrl", "url = " + downloadInfo.getDownloadUrl());
        }
        File destFile = downloadInfo.getDownloadFile();
        downloadInfo.getType();
        Uri srcUri = Uri.parse(downloadInfo.getDownloadUrl().trim());
        // The destination is the parent directory as a file URI with the file name appended, so
        // the request saves to exactly downloadInfo.getDownloadFile().
        Uri destUri = Uri.withAppendedPath(Uri.fromFile(destFile.getParentFile()), destFile.getName());

        AppDownloader.DownloadRequest downloadRequest = new AppDownloader.DownloadRequest(srcUri);
        // 设置下载文件在SDCard中保存的路径
        downloadRequest.setDestinationUri(destUri);
        downloadRequest.setTitle(downloadInfo.getAppName());
        AppDownloader downloadHelper = new AppDownloader(getContentResolver(), getPackageName());
        long downloadId = downloadHelper.enqueue(downloadRequest);

        // Both records use the id returned by enqueue, and cancelDownload removes them again.
        DownloadInfoCache.putDownload(downloadId, downloadInfo);
        downloadIdMap.put(destFile.getName(), downloadId);
	}

	private void cancelDownload(Intent intent) {
		String packageName = intent.getStringExtra("packageName");
		// A missing versionCode extra reads as 0, and that 0 still goes into the lookup key.
		int versionCode = intent.getIntExtra("versionCode", 0);

		AppDownloader downloadHelper = new AppDownloader(getContentResolver(), packageName);
		Long downloadId = downloadIdMap.get(AppUtils.buildKey(packageName, versionCode));
		if (downloadId != null) {
			DownloadInfoCache.removeDownload(downloadId);
		}
		downloadIdMap.remove(AppUtils.buildKey(packageName, versionCode));
		// The count is checked after this download's cache entry is removed, so cancelling the
		// last tracked download hides the overlay.
		if (DownloadInfoCache.count() == 0){
			ProgressOverlay.getInstance(this).hide();
		}
		// The downloader is asked to cancel only when an id was found; otherwise only the map key
		// removal above has any effect.
		if (downloadId != null) {
			downloadHelper.cancel(new long[]{downloadId});
		}
	}

	// 为了安全起见，只允许来自指定地址的下载
	private boolean isAllowedUrl(String url) {
		if (url == null || url.indexOf("http") != 0) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		// A URL passes when it is HTTPS to the one fixed host, or plain HTTP to a host matching
		// the fixed dotted pattern whose last part is one to three digits. Anything else is
		// decided by the system-property prefix.
		return (host != null &&
			   (
				("https".equals(uri.getScheme()) && "www.appserver.example".equalsIgnoreCase(host)) ||
				("http".equals(uri.getScheme()) && host.matches("10\\.17\\.174\\.\\d{1,3}"))
			   )) ||
			   isAllowedBySetting(url);
	}

	/**
	 * 系统属性 t9i.download 给出另外允许的下载地址前缀（运行和测试时为本机的内容服务器，如 http://127.0.0.1:）
	 */
	private static boolean isAllowedBySetting(String url) {
		String allowed = System.getProperty("t9i.download");
		// An unset or empty property allows nothing, and the match is a plain string prefix on the
		// whole URL.
		return allowed != null && !allowed.isEmpty() && url.startsWith(allowed);
	}
	
	private void registerReceivers() {
		if(downloadReceiver == null){
			downloadReceiver = new DownloadReceiver();
		}
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		downloadFilter.addAction("android.intent.action.DOWNLOAD_PAUSED");
		downloadFilter.addAction("android.intent.action.DOWNLOAD_FAILED");
		downloadFilter.addAction("android.intent.action.DOWNLOAD_RUNNING_START");
		downloadFilter.addAction("android.intent.action.DOWNLOAD_PROGRESS_UPDATE");
        registerReceiver(downloadReceiver, downloadFilter);
        if(installReceiver == null){
        	installReceiver = new InstallReceiver();
        }
        IntentFilter installFilter = new IntentFilter();
		installFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: data URI, and a filter with no data scheme would not
		// match them.
		installFilter.addDataScheme("package");
		registerReceiver(installReceiver, installFilter);
	}
	
	private void unregisterReceivers() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			// The fields are cleared after unregistering so a second call does not unregister the
			// same receiver again.
			downloadReceiver = null;
		}
		if (installReceiver != null) {
			unregisterReceiver(installReceiver);
			installReceiver = null;
		}
	}
}
