/*
 * Drives the TV from remote commands through one of two control modes held in
 * AppConfig.controlMode. Mode 1 goes through the system plugin's bound IRemote binder, and mode 3
 * uses this app's own platform signature with Instrumentation and SystemCtrlManager.
 * updatePluginIfNeeded chooses the mode: a platform-signed build broadcasts mode 3 at once, while
 * otherwise the plugin service is bound (its connection broadcasts mode 1) and a version request
 * may follow. onResponse handles that request by reusing a finished plugin APK or starting a
 * download, and stores the chosen path in pluginFile for installPendingPlugin.
 */
package com.braderio.t9ikandian.tv.common.manager;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.base.mode.ControlModeChecker;
import com.braderio.t9ikandian.download.app.DownloadManagerHelper;
import com.braderio.t9ikandian.http.RequestManager;
import com.braderio.t9ikandian.http.RequestParams;
import com.braderio.t9ikandian.http.request.ApiRequest;
import com.braderio.t9ikandian.systemplugin.IRemote;
import com.braderio.t9ikandian.base.AppConstants;
import com.braderio.t9ikandian.tv.common.FileNameUtils;
import com.braderio.t9ikandian.tv.common.record.InstallRecordManager;
import com.braderio.t9ikandian.tv.component.activity.DialogActivity;
import com.braderio.t9ikandian.tv.component.dialog.PluginDialog;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.component.service.client.ClientManager;
import com.braderio.t9ikandian.tv.entity.CtrlPluginInfo;
import com.braderio.t9ikandian.tv.entity.CtrlPluginModel;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.tv.network.packet.ControlTvPacket;
import com.braderio.t9ikandian.util.AppUtils;
import com.braderio.t9ikandian.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

/**
 * 远程控制电视管理类
 */

public class CtrlTvManager implements Response.ErrorListener,Response.Listener{
	/**
	 * Created from the first context passed to getInstance; later calls return it unchanged and
	 * ignore their context, so that first context is the one every instance method uses.
	 */
	private static CtrlTvManager instance;
	private final String tag = "CtrlTvManager";
	private Context context;
	/**
	 * Null until RemoteServiceConnection reports a connection; every mode-1 action checks it and
	 * does nothing while it is null.
	 */
	private IRemote remote;
	/**
	 * Set in isPlatformSigned when the app is platform-signed, or created on first use by
	 * sendKeyCode in mode 3.
	 */
	private Instrumentation instrumentation;

	/**
	 * Points at the completed plugin APK chosen in onResponse; installPendingPlugin reads it, so
	 * it stays null until a response with a download URL has arrived.
	 */
	private File pluginFile;

	/**
	 * Kept so that bindRemoteService can unbind the previous connection, through the context it
	 * was bound with, before binding a new one.
	 */
	private RemoteServiceConnection remoteConnection;

	private CtrlTvManager(Context context) {
		this.context = context;
	}

	public static CtrlTvManager getInstance(Context context) {
		if (instance == null) {
			instance = new CtrlTvManager(context);
		}
		return instance;
	}

	public void setRemote(IRemote remote) {
		this.remote = remote;
	}

	/**
	 * 根据控制模式 卸载软件
	 */
	public void uninstallApp(String packageName) {
		// Mode 1 asks the plugin to uninstall and mode 3 uninstalls directly. Any other mode, or
		// mode 1 with no bound plugin, does nothing, and a failing binder call is only logged.
		if (AppConfig.controlMode == 1) {
			if (remote != null) {
				try {
					remote.actionUnInstall(packageName);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else if (AppConfig.controlMode == 3) {
			SystemCtrlManager.getInstance().uninstall(context, packageName);
		}
	}

	/**
	 * 根据控制模式 安装软件
	 * 安装的同时保存到下载记录中
	 */
	public void installApp(String filePath, String packageName) {
		// The second argument becomes the name stored in the install record.
		installAppFile(filePath, packageName, true);
	}

	/**
	 * 根据控制模式 安装软件;同时决定是否保存到下载记录中
	 */
	public void installAppFile(final String filePath, String appName, boolean record) {
		// In mode 1 the install is handed to the plugin, and the name is recorded only when record
		// is true and the file passes AppUtils.isApkValid.
		if (AppConfig.controlMode == 1) {
			if (remote != null) {
				try {
					remote.actionInstall(filePath);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if (AppUtils.isApkValid(context, new File(filePath)) && record) {
				InstallRecordManager.getInstance(BaseApp.appContext).addRecord(appName);
			}
		} else if (AppConfig.controlMode == 3) {
			// Mode 3 passes the file as a file URI string and writes no install record, whatever
			// record says.
			SystemCtrlManager.getInstance().install(context, Uri.fromFile(new File(filePath)).toString());
		}

	}

	/**
	 * 根据控制模式，模拟按键事件
	 * @param origin  按键编号
	 */
	public void sendKeyCode(int origin,final int action) {
		// Codes 0 to 10 are remapped to key codes, and any other value passes through as a raw
		// KeyEvent code; for example origin 4 becomes KEYCODE_DPAD_CENTER, while origin 66 is sent
		// as key code 66.
		int tempCode = origin;
		switch (origin) {
		case 0:
			tempCode = KeyEvent.KEYCODE_DPAD_UP;
			break;
		case 1:
			tempCode = KeyEvent.KEYCODE_DPAD_DOWN;
			break;
		case 2:
			tempCode = KeyEvent.KEYCODE_DPAD_LEFT;
			break;
		case 3:
			tempCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			break;
		case 4:
			tempCode = KeyEvent.KEYCODE_DPAD_CENTER;
			break;
		case 5:
			tempCode = KeyEvent.KEYCODE_HOME;
			break;
		case 6:
			tempCode = KeyEvent.KEYCODE_BACK;
			break;
		case 7:
			tempCode = KeyEvent.KEYCODE_VOLUME_UP;
			break;
		case 8:
			tempCode = KeyEvent.KEYCODE_VOLUME_DOWN;
			break;
		case 9:
			tempCode = KeyEvent.KEYCODE_POWER;
			break;
		case 10:
			tempCode = KeyEvent.KEYCODE_MENU;
			break;
		}

		final int code = tempCode;
		// The key is sent off the calling thread because Instrumentation.sendKeySync cannot run on
		// the main thread and the binder call may block; AsyncTask.execute queues runnables on the
		// serial executor, so presses keep their order.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				if (AppConfig.controlMode == 1) {
					if (remote != null) {
						try {
							remote.actionClick(code);
						} catch (RemoteException e) {
							e.printStackTrace();
							// A failed binder call triggers a rebind; the key press itself is not
							// retried.
							bindRemoteService(context);
						}
					}
				} else if (AppConfig.controlMode == 3) {
					if (instrumentation == null) {
						instrumentation = new Instrumentation();
					}

					//使用Instrumentation发送按键事件
					instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, code));
					// Down is followed by up after 50 ms so the pair forms one complete press.
					SystemClock.sleep(50);
					instrumentation.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, code));

				}
			}
		});
	}

	/**
	 * 判断是否需要更新安装遥控插件
	 */
	public void updatePluginIfNeeded() {
		//加入判断是否签名，如果不是，则开启线程止检查插件

		if (!isPlatformSigned(context)) {
			// Reached only when the app is not platform-signed; otherwise isPlatformSigned has
			// already broadcast mode 3 and no plugin check is made.
			PackageInfo packageInfo = AppUtils.getPackageInfo(context, "com.braderio.t9ikandian.systemplugin");

			if (null != packageInfo) {
				bindRemoteService(context);

				// An installed plugin with versionCode 1 is bound first, and then a version
				// request is made after a one-second pause on a background thread; any other
				// installed version is only bound.
				if (packageInfo.versionCode == 1) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							SystemClock.sleep(1000);
							requestPluginVersion();
						}
					}).start();
				}
			} else {
				// With no plugin installed, the version request goes out at once so onResponse can
				// fetch the plugin.
				requestPluginVersion();
			}
		}
	}

	/**
	 * Posts device and channel fields with a fixed versionCode of 1, and sets the default flag to
	 * 1 when the bundled certificate matches the system one. This object is both listener and
	 * error listener, so replies land in onResponse and errors are dropped.
	 */
	private void requestPluginVersion(){
		RequestParams params = new RequestParams();
		params.method = 1;
		params.url = new StringBuffer("https://www.tvportal.example/jitvui/version/channel/update.action");
		params.params.put("channelNum", AppConfig.channelNumber + "");
		params.params.put("channelType", AppConfig.channelType);
		params.params.put("versionCode", "1");
		params.params.put("model", Build.MODEL);
		params.params.put("host", Build.HOST);
		params.params.put("manufacturer", Build.MANUFACTURER);
		params.params.put("packageName", "com.braderio.t9ikandian.systemplugin");
		params.params.put("default", hasMatchingSignature(context) ? "1" : "0");

		RequestManager.add(new ApiRequest(params, this, this), Integer.valueOf(1));
	}

	public void refreshPlugin(Context context){
		updatePluginIfNeeded();
	}

	/**
	 * 判断本应用是否为platform签名的，是则切换为系统控制模式
	 */
	private boolean isPlatformSigned(Context context) {
		// Compares this app's first signing certificate with that of the settings provider
		// package; a match means the app shares the platform key. A match also switches to mode 3
		// as a side effect, so this call is not read-only.
		boolean result = false;

		X509Certificate eCert = null;
		X509Certificate mCert = null;
		try {
			eCert = X509Certificate
					.getInstance(context.getPackageManager()
							.getPackageInfo("com.android.providers.settings",
									PackageManager.GET_SIGNATURES).signatures[0]
							.toByteArray());
			mCert = X509Certificate.getInstance(context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES).signatures[0]
					.toByteArray());
			if (mCert.equals(eCert)) {
				// Mode 3 is broadcast to clients and Instrumentation is prepared before true is
				// returned.
				broadcastCtrlType(3);
				instrumentation = new Instrumentation();
				result = true;
			}
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 验证 assets目录中的platform.x509.pem 文件的证书，和android系统签名证书是否一致
	 * @return true 一致， false 不一致
	 */
	private boolean hasMatchingSignature(Context context) {

		// Any failure, including a missing asset or package, leaves the result false, which the
		// version request reports as default 0.
		boolean result = false;

		X509Certificate systemCert = null;
		X509Certificate pluginCert = null;
		try {
			systemCert = X509Certificate
					.getInstance(context.getPackageManager()
							.getPackageInfo("com.android.providers.settings",
									PackageManager.GET_SIGNATURES).signatures[0]
							.toByteArray());
			AssetManager assetManager = context.getAssets();
			InputStream in = assetManager.open("platform.x509.pem");

			pluginCert = X509Certificate.getInstance(in);
			in.close();
			if (systemCert.equals(pluginCert)) {
				result = true;
			}
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 安装待处理插件
	 */
	public void installPendingPlugin() {
		// Installs only if the file chosen by the last onResponse is still on disk.
		if (pluginFile.exists()) {
			AppUtils.installApk(context, pluginFile);
		}
	}

	/**
	 * 显示插件提示弹窗
     */
	public void showPluginDialog(Context context, String tip) {
		// The in-app dialog is used only outside control mode and when an activity is current, and
		// that activity must be a FragmentActivity for the cast to hold; every other case launches
		// DialogActivity.
		if (!ControlModeChecker.isControlMode() && null != BaseApp.getCurrentActivity()) {
			PluginDialog dialog = new PluginDialog();
			dialog.show(((FragmentActivity) BaseApp.getCurrentActivity()).getSupportFragmentManager(), " ");
			dialog.setInfo(tip);
		} else {
			Intent intent = new Intent(context, DialogActivity.class);
			intent.putExtra("extra_type", 0);
			intent.putExtra("extra_info", tip);
			// NEW_TASK lets the start succeed when context is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 绑定遥控插件服务
	 */
	public void bindRemoteService(Context context) {
		// Starting the service as well as binding keeps it running after the binding is dropped.
		Intent service = new Intent();
		service.setComponent(new ComponentName(
				"com.braderio.t9ikandian.systemplugin",
				"com.braderio.t9ikandian.systemplugin.RemoteService"));
		context.startService(service);
		if (remoteConnection != null) {
			try {
				// An IllegalArgumentException here means the old connection was already unbound,
				// for example by onServiceDisconnected, and it is ignored.
				remoteConnection.context.unbindService(remoteConnection);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		RemoteServiceConnection connection = new RemoteServiceConnection(context);
		remoteConnection = connection;
		// BIND_AUTO_CREATE creates the service if needed; remote is filled in later by
		// onServiceConnected, not by this call.
		context.bindService(service, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	@Override
	public void onResponse(Object response) {
		// Only a non-empty string body is parsed; anything else, or a model without a download
		// URL, is ignored.
		if (null != response && !TextUtils.isEmpty((String) response)) {
			String res = (String) response;
			Log.d("download plugin", res);
			CtrlPluginModel model = JsonUtils.fromJson(res, CtrlPluginModel.class);
			if (null != model) {
				CtrlPluginInfo info = model.getInfo();
				//下载地址不能为空
				if (null != info && !TextUtils.isEmpty(info.getDownloadUrl())) {
					DownloadInfo downloadInfo = new DownloadInfo();
					downloadInfo.setDownloadUrl(info.getDownloadUrl());
					downloadInfo.setPackageName("com.braderio.t9ikandian.systemplugin");
					downloadInfo.setAppName("遥控插件");
					downloadInfo.setType(AppConstants.DOWNLOAD_PLUGIN);
					// The temp and complete names come from the same versionCode, so each plugin
					// version has its own pair of files in the download directory.
					String tempFileName = FileNameUtils.getTempFileName("ctrlPlugin", info.getVersionCode());
					String completeFileName = FileNameUtils.getCompleteFileName("ctrlPlugin", info.getVersionCode());

					File tempFile = new File(StoragePaths.getDownloadDir(context), tempFileName);
					File completeFile = new File(StoragePaths.getDownloadDir(context), completeFileName);
					pluginFile = completeFile;
					downloadInfo.setDownloadTemporaryFile(tempFile);
					downloadInfo.setDownloadCompleteFile(completeFile);

					// If the download helper already knows a task for the temp file name, nothing
					// more is done, so repeated responses do not start a second download.
					if (null == DownloadManagerHelper.getDownloadInfo(context, tempFile.getName())) {
						boolean couldInstall = false;
						// An existing complete file is reused only when it is a valid APK;
						// otherwise it is deleted.
						if (completeFile.exists()) {
							if (AppUtils.isApkValid(context, completeFile)) {
								couldInstall = true;
							} else {
								completeFile.delete();
							}
						}

						// A temp file that is already a valid APK is renamed to the complete name
						// and used. Either check can set couldInstall.
						if (tempFile.exists()) {
							if (AppUtils.isApkValid(context, tempFile)) {
								boolean result = FileNameUtils.renameFile(tempFile, completeFile);
								Log.d(tag, "发现临时下载文件为完整的apk包，修改文件名结果: " + result);
								couldInstall = true;
							} else {
								tempFile.delete();
							}
						}

						if (couldInstall) {
							// Mode 1 installs through the plugin without an install record. In
							// other modes the file must belong to the plugin package, and then the
							// user is asked to install with the physical remote.
							if (AppConfig.controlMode == 1) {
								getInstance(context).installAppFile(completeFile.getAbsolutePath(), "", false);
							} else {
								if (!AppUtils.isApkOfPackage(context, completeFile, "com.braderio.t9ikandian.systemplugin")) {
									Toast.makeText(context, "插件包错误，请重新下载", Toast.LENGTH_SHORT).show();
								} else {
									getInstance(context).showPluginDialog(context, "若要使用手机APP遥控功能，请使用实体遥控器完成安装！");
								}
							}
						} else {
							// With no usable local file, the download service is given
							// downloadInfo carrying both target files.
							startDownload(downloadInfo);
						}
					}
				}
			}
		}
	}

	/**
	 * 开启下载服务开始下载任务
	 */
	private void startDownload(DownloadInfo downloadInfo) {
		// The download info and the fixed extra_ip value reach DownloadManagerService as intent
		// extras.
		Intent intent = new Intent(context, DownloadManagerService.class);
		intent.putExtra("extra_type", "extra_type_download");
		intent.putExtra("extra_download_info", downloadInfo);
		intent.putExtra("extra_ip", "000.000.000.000");
		context.startService(intent);
	}

	/**
	 * Remembers the context it was bound with, so the same context can later unbind it.
	 */
	private class RemoteServiceConnection implements
			ServiceConnection {

		private Context context;

		public RemoteServiceConnection(Context context) {
			this.context = context;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stores the binder on the singleton and switches every client to mode 1.
			CtrlTvManager.getInstance(context).setRemote(IRemote.Stub.asInterface(service));
			CtrlTvManager.broadcastCtrlType(1);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Unbinding here stops automatic reconnection; bindRemoteService must run again, as
			// sendKeyCode does after a binder error.
			context.unbindService(this);
		}
	}

	/**
	 * 广播遥控控制模式，并保存到app配置中
	 * @param ctrlType 1 插件控制模式，3 系统级别控制模式
     */
	public static void broadcastCtrlType(int ctrlType){
		// The mode is stored before clients are notified, so later mode checks in this class use
		// it even when no client is connected.
		AppConfig.setControlMode(ctrlType);
		TvAppInfo.setCtrlType(ctrlType);
		//向所有client发送控制模式
		ControlTvPacket packet = new ControlTvPacket();
		packet.setCtrlType(ctrlType);
		// Each connected client gets the same packet, encoded for that client's own mobile
		// version.
		for (Map.Entry<String, ClientSocketHandler> map : ClientManager.getInstance().getClients().entrySet()) {
			map.getValue().sendPacket("", 1,
					ClientSocketHandler.TYPE_CONTROL_TV, packet, map.getValue().getMobileVersion());
		}
	}

}
