package com.braderio.m9ikandian.base.web.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.module.me.activity.BespokeActivity;
import com.braderio.m9ikandian.module.me.activity.EditSignActivity;
import com.braderio.m9ikandian.module.me.activity.FeedBackSuccessActivity;
import com.braderio.m9ikandian.module.me.activity.FeedbackActivity;
import com.braderio.m9ikandian.module.me.activity.LivePlayerSelectActivity;
import com.braderio.m9ikandian.module.me.activity.PlayRecordActivity;
import com.braderio.m9ikandian.module.me.activity.PushMessageActivity;

/**
 * “我的”各页的 JS bridge：页面调 jsBridge.callNative(方法名, 参数)。打开原生页面的调用在这里处理
 * （参数为页面地址时带上 extra_navigate_url），postToken 先保存 token，其余交给 callback
 */
public class MeJsBridge {
    private final JsBridgeCallback callback;

    public MeJsBridge(JsBridgeCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public String callNative(String methodName, String params) {
        Class<?> page = null;
        if ("playRecord".equals(methodName)) {
            page = PlayRecordActivity.class;
        } else if ("bespoke".equals(methodName)) {
            page = BespokeActivity.class;
        } else if ("editSign".equals(methodName)) {
            page = EditSignActivity.class;
        } else if ("feedback".equals(methodName)) {
            page = FeedbackActivity.class;
        } else if ("feedbackSuccess".equals(methodName)) {
            page = FeedBackSuccessActivity.class;
        } else if ("livePlayer".equals(methodName)) {
            page = LivePlayerSelectActivity.class;
        } else if ("pushMessage".equals(methodName)) {
            page = PushMessageActivity.class;
        } else if ("postToken".equals(methodName)) {
            AppPrefs.saveToken(AppContext.mContext, params);
        }
        if (page != null) {
            open(page, params);
            return null;
        }
        Object result = callback == null ? null : callback.onJsCall(methodName, params);
        return result == null ? null : String.valueOf(result);
    }

    /**
     * 由“我的”页打开时以 startActivityForResult，返回后它刷新用户信息
     */
    private void open(Class<?> page, String url) {
        Context context = callback instanceof Fragment ? ((Fragment) callback).getActivity()
                : callback instanceof Activity ? (Activity) callback : null;
        Intent intent = new Intent(context == null ? AppContext.mContext : context, page);
        intent.putExtra("extra_navigate_url", url);
        if (context == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.mContext.startActivity(intent);
        } else if (callback instanceof Fragment) {
            ((Fragment) callback).startActivityForResult(intent, 0);
        } else {
            context.startActivity(intent);
        }
    }
}
