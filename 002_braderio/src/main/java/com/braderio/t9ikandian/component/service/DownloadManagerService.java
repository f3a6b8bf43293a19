/*
 * Runs as a sticky background service that takes download and cancel commands by Intent, enqueues
 * app downloads through AppDownloadManager and records each download ID. The static maps are
 * shared with other classes; downloadIds maps a file-name key to the ID returned by enqueue, so
 * cancelDownload can look it up later. onCreate sets up the DownloadNotifier instance and
 * registers two receivers, one for download status actions and one for package add, remove and
 * replace events, and onDestroy unregisters them.
 */
package com.braderio.t9ikandian.component.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.braderio.t9ikandian.common.DownloadTaskHelper;
import com.braderio.t9ikandian.common.notify.DownloadNotifier;
import com.braderio.t9ikandian.component.receiver.DownloadReceiver;
import com.braderio.t9ikandian.component.receiver.InstallReceiver;
import com.braderio.t9ikandian.download.app.AppDownloadManager;
import com.braderio.t9ikandian.entity.DownloadInfo;
import com.braderio.t9ikandian.entity.InstallInfo;
import com.braderio.t9ikandian.utils.AppActions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManagerService extends Service {
	private final String TAG = DownloadManagerService.class.getSimpleName();
	/**
	 * Static, so these maps outlive any single service instance and other classes can read them
	 * directly; this class itself only reads and writes downloadIds.
	 */
	public static Map<String, Integer> downloadProgress = new HashMap<>();
	public static Map<String, InstallInfo> installInfos = new HashMap<>();
	/** 记录下载ID */
	public static Map<String, Long> downloadIds = new HashMap<>();

	private DownloadReceiver downloadReceiver;
	private InstallReceiver installReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		DownloadNotifier.getInstance(this);

		registerReceivers();
	}

	/**
	 * Called from onCreate. The install filter needs the package data scheme because package
	 * broadcasts carry a package: URI, and without it the filter would match none of them.
	 */
	private void registerReceivers() {
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver();
		}
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
		downloadFilter.addAction("android.intent.action.DOWNLOAD_PAUSED");
		downloadFilter.addAction("android.intent.action.DOWNLOAD_FAILED");
        downloadFilter.addAction("android.intent.action.DOWNLOAD_RUNNING_START");
		downloadFilter.addAction("android.intent.action.DOWNLOAD_PROGRESS_UPDATE");

		registerReceiver(downloadReceiver, downloadFilter);

		if (installReceiver == null) {
			installReceiver = new InstallReceiver();
		}
		IntentFilter installFilter = new IntentFilter();
		installFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		installFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		installFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		installFilter.addDataScheme("package");
		registerReceiver(installReceiver, installFilter);
	}

	@Override
	public void onDestroy() {
		unregisterReceivers();

		super.onDestroy();
	}

	/**
	 * Nulling each field after unregistering keeps a second call from unregistering the same
	 * receiver twice, which would throw IllegalArgumentException.
	 */
	private void unregisterReceivers() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		if (installReceiver != null) {
			unregisterReceiver(installReceiver);
			installReceiver = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is tolerated because START_STICKY lets the system restart the service with
		// a null intent; a missing or unknown extra_type does nothing, and every path returns
		// START_STICKY.
		if (intent != null) {
			String type = intent.getStringExtra("extra_type");
			if (TextUtils.isEmpty(type)) {
				return START_STICKY;
			}
			switch (type) {
				case "extra_type_download":
					startDownload(intent);
					break;
				case "extra_type_cancel_download":
					cancelDownload(intent);
					break;
			}
		}

		return START_STICKY;
	}

	/**
	 * Builds the lookup key from packageName and versionCode, where versionCode defaults to 0 when
	 * the extra is missing. It drops the task from DownloadTaskHelper, removes the map entry even
	 * when no ID was found, clears the notification once no tasks remain, and only then asks
	 * AppDownloadManager to cancel the recorded ID.
	 */
	private void cancelDownload(Intent intent) {
		String packageName = intent.getStringExtra("packageName");
		int versionCode = intent.getIntExtra("versionCode", 0);
		String downloadFileName = AppActions.buildKey(packageName, versionCode);
		AppDownloadManager downloadManager = new AppDownloadManager(getContentResolver(), packageName);
		Long downloadId = downloadIds.get(downloadFileName);
		if (downloadId != null) {
			DownloadTaskHelper.removeTask(downloadId);
		}
		downloadIds.remove(downloadFileName);
		// Checked after removeTask so that cancelling the last task also clears the shared
		// notification.
		if (DownloadTaskHelper.getTaskCount() == 0) {
			DownloadNotifier.getInstance(this).cancel();
		}
        if(downloadId!=null) {
            downloadManager.cancel(new long[]{downloadId});
        }

	}

	/**
	 * 下载应用
	 *
	 * @param intent Intent
	 */
	private void startDownload(Intent intent) {
		String url = intent.getStringExtra("extra_ip");
		// The download-info extra is dereferenced before any check, so it must be present.
		DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("extra_download_info");
		String appUrl = downloadInfo.getDownloadUrl();
		// Returns without enqueueing when extra_ip is empty or the download URL is null or does
		// not begin with http.
		if (TextUtils.isEmpty(url) || appUrl == null || appUrl.indexOf("http") != 0) {
			return;
		}
		String packageName = TextUtils.isEmpty(downloadInfo.getPackageName()) ? downloadInfo.getPackageName() : downloadInfo.getPackageName();
		File destFile = downloadInfo.getDownloadFile();
		downloadInfo.getType();
		// A URL with leading spaces has already failed the indexOf check, so trim here only
		// affects trailing whitespace.
		Uri downloadUri = Uri.parse(appUrl.trim());
		Uri destinationUri = Uri.withAppendedPath(Uri.fromFile(destFile.getParentFile()), destFile.getName());
		AppDownloadManager.DownloadRequest request = new AppDownloadManager.DownloadRequest(downloadUri);
		request.setDestinationUri(destinationUri);
		request.setTitle(downloadInfo.getAppName());
		AppDownloadManager downloadManager = new AppDownloadManager(getContentResolver(), getPackageName());
		long downloadId = downloadManager.enqueue(request);
        DownloadTaskHelper.recordTask(downloadId,downloadInfo);
		// Stored under the destination file name, so cancelDownload finds this ID only if
		// AppActions.buildKey produces that same name.
		downloadIds.put(destFile.getName(), downloadId);
	}
}
