package com.braderio.t9ikandian.component.activity;

import android.text.TextUtils;
import android.widget.ImageView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseTitleActivity;
import com.braderio.t9ikandian.http.image.ImageLoader;

/**
 * 反馈已提交，显示意见反馈二维码 (extra "qrUrl")，扫码可补充说明
 */
public class FeedBackSuccessActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback_success;
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected String getTitleText() {
        return "意见反馈";
    }

    @Override
    protected void initData() {
        String qrUrl = getIntent().getStringExtra("qrUrl");
        if (!TextUtils.isEmpty(qrUrl)) {
            ImageLoader.load(this, qrUrl, (ImageView) findView(R.id.iv_feedback_success_qr), R.mipmap.e6);
        }
    }
}
