package com.braderio.m9ikandian.base.web.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.network.api.ApiService;
import com.braderio.m9ikandian.base.request.api.ApiRequest;

/**
 * 登录、编辑签名页的 JS bridge：页面调 jsBridge.callNative(方法名, 参数)。postToken 保存 token；
 * saveSign 拒绝空签名，否则提交后以 refreshSign 告诉 callback；其余交给 callback
 */
public class LoginJsBridge {
    private final JsBridgeCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoginJsBridge(JsBridgeCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public String callNative(final String methodName, final String params) {
        if ("saveSign".equals(methodName)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    saveSign(params);
                }
            });
            return null;
        }
        if ("postToken".equals(methodName)) {
            AppPrefs.saveToken(AppContext.mContext, params);
        }
        Object result = callback.onJsCall(methodName, params);
        return result == null ? null : String.valueOf(result);
    }

    private void saveSign(final String sign) {
        if (sign == null || TextUtils.isEmpty(sign.trim())) {
            ToastUtil.show(AppContext.mContext, "签名不能为空");
            return;
        }
        new ApiRequest(ApiService.getInstance()).requestEditSign(AppPrefs.getToken(AppContext.mContext), sign,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ToastUtil.show(AppContext.mContext, "签名已保存");
                        callback.onJsCall("refreshSign", sign);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ToastUtil.show(AppContext.mContext, "签名保存失败");
                    }
                });
    }
}
