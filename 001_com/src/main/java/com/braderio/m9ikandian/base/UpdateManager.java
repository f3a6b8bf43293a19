package com.braderio.m9ikandian.base;

import android.content.Context;

import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.network.ServiceFactory;
import com.braderio.m9ikandian.base.network.api.ApiService;
import com.braderio.m9ikandian.common.update.UpdateState;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.util.FileDownloader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 下载新版本：向服务器查最新版本的安装包地址（url），下载到缓存目录的 update.apk
 */
public class UpdateManager {
    private static final String LOG_TAG = "UpdateManager";
    private static final String APK_NAME = "update.apk";
    private static UpdateManager instance;
    private final Context context;

    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public void startDownload() {
        UpdateState.setDownloading(true);
        ApiClient.enqueue(ServiceFactory.createService(ApiService.class).checkUpdate(ApiConstants.APP_ID,
                AppUtils.getVersionCode(context)), String.class, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                final String url;
                try {
                    url = new JSONObject((String) obj).getString("url");
                } catch (JSONException e) {
                    onFailure(0, e.getMessage());
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean done = FileDownloader.download(url, new File(CacheDirUtils.getCacheDir(context), APK_NAME));
                        LogUtils.i(LOG_TAG, "下载新版本 " + url + (done ? " 完成" : " 失败"));
                        UpdateState.setDownloading(false);
                    }
                }).start();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtils.i(LOG_TAG, "查不到新版本的下载地址：" + errorMsg);
                UpdateState.setDownloading(false);
            }
        });
    }
}
