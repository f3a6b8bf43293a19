package com.braderio.t9ikandian.tv.component.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.http.image.ImageLoader;
import com.braderio.t9ikandian.tv.R;

/**
 * 连接二维码对话框: 手机扫码连接电视，可带一张影片封面；关闭时通知 OnCloseListener
 */
public class QRCodeDialog extends BaseDialog {
    private boolean cancelableOnBack = true;
    private boolean cancelableOnOutside = true;
    private boolean fullScreen;
    private String coverUrl;
    private OnCloseListener onCloseListener;

    public interface OnCloseListener {
        void onClose();
    }

    public void setCancelableOnBack(boolean cancelable) {
        cancelableOnBack = cancelable;
    }

    public void setCancelableOnOutside(boolean cancelable) {
        cancelableOnOutside = cancelable;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_qr_code;
    }

    @Override
    protected void initViews() {
        getDialog().setCanceledOnTouchOutside(cancelableOnOutside);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && !cancelableOnBack;
            }
        });
        View close = rootView.findViewById(R.id.btn_qr_code_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                notifyClose();
            }
        });
        close.requestFocus();
    }

    @Override
    protected void initData() {
        String qrUrl = CommonUtils2.getQrCodeUrl(activity);
        if (!TextUtils.isEmpty(qrUrl)) {
            ImageLoader.load(activity, qrUrl, (ImageView) rootView.findViewById(R.id.iv_qr_code_dialog), R.mipmap.e6);
        }
        ImageView cover = (ImageView) rootView.findViewById(R.id.iv_cover_qr_code_dialog);
        if (TextUtils.isEmpty(coverUrl)) {
            cover.setVisibility(View.GONE);
        } else {
            ImageLoader.load(activity, coverUrl, cover, R.mipmap.s);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fullScreen) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 返回键或点外面关掉（允许时）也算关闭
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyClose();
    }

    private void notifyClose() {
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }
}
