package com.braderio.m9ikandian.common.base;

import android.content.Context;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.network.ServiceFactory;
import com.braderio.m9ikandian.base.network.api.ApiService;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.zsdgan.fjpsghish.R;

/**
 * 检查新版本：服务器给出更高的版本号时提示
 */
public class UpdateChecker {
    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void check() {
        final int current = AppUtils.getVersionCode(context);
        ApiClient.enqueue(ServiceFactory.createService(ApiService.class).checkUpdate(ApiConstants.APP_ID, current),
                UpdateInfo.class, new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        UpdateInfo info = (UpdateInfo) obj;
                        if (info.versionCode > current) {
                            ToastUtil.show(context, context.getString(R.string.new_version_found, info.versionName));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                    }
                });
    }

    static class UpdateInfo {
        int versionCode;
        String versionName;
    }
}
