package com.braderio.m9ikandian.share;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.braderio.m9ikandian.base.ToastUtil;

/**
 * 分享结果的提示
 */
public class DefaultShareListener implements UMShareListener {
    private final Activity activity;

    public DefaultShareListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {
        ToastUtil.show(activity, "分享失败");
    }
}
