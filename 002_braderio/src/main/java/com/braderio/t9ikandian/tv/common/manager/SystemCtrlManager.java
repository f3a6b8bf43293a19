package com.braderio.t9ikandian.tv.common.manager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 系统级别控制模式（本应用为 platform 签名）：直接用系统的 PackageInstaller 安装、卸载，不经用户确认
 */
public class SystemCtrlManager {
    private static final String TAG = "SystemCtrlManager";
    private static SystemCtrlManager instance;

    public static synchronized SystemCtrlManager getInstance() {
        if (instance == null) {
            instance = new SystemCtrlManager();
        }
        return instance;
    }

    /**
     * @param uri 安装包的地址（file://...）
     */
    public void install(Context context, String uri) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        try {
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(sessionId);
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
                 OutputStream out = session.openWrite("base.apk", 0, -1)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                session.abandon();
                session.close();
                throw e;
            }
            session.commit(statusReceiver(context));
            session.close();
        } catch (IOException e) {
            Log.e(TAG, "install " + uri + " failed: " + e.getMessage());
        }
    }

    public void uninstall(Context context, String packageName) {
        context.getPackageManager().getPackageInstaller().uninstall(packageName, statusReceiver(context));
    }

    private static android.content.IntentSender statusReceiver(Context context) {
        Intent intent = new Intent("com.braderio.t9ikandian.action.INSTALL_STATUS").setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}
