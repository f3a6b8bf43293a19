/*
 * Fetches a QR code image address from a server through Volley. Only when that address differs
 * from the one saved last time does it save the new address and load the image with Glide into a
 * bitmap handed to the callback. The showing flag decides whether the new image is loaded at all,
 * and request failures go to onError.
 */
package com.braderio.t9ikandian.tv.common.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.http.RequestManager;
import com.braderio.t9ikandian.http.RequestParams;
import com.braderio.t9ikandian.http.request.ApiRequest;
import com.braderio.t9ikandian.tv.R;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.module.film.model.QRCodeInfo;
import com.braderio.t9ikandian.module.film.model.QrCodeUrlModel;

public class QRCodeLoader {
    private Context context;
    /**
     * Set true by each requestQrCode call; calling setShowing(false) before the reply arrives
     * stops the image load, but the new address is still saved.
     */
    private boolean showing;
    public QRCodeCallback callback;

    public void setShowing(boolean show) {
        showing = show;
    }

    public void setCallback(QRCodeCallback callback) {
        this.callback = callback;
    }

    public QRCodeLoader(Context context) {
        this.context = context;
    }

    /**
     * Uses the context argument, not the constructor's, for the saved address and for Glide; the
     * request goes through RequestManager with method 1 and reqAddr as the URL.
     */
    public void requestQrCode(final Context context, String reqAddr) {
        showing = true;
        RequestParams params = new RequestParams();
        params.method = 1;
        params.url.append(reqAddr);
        // Unless both secondNum and firstNum are set, no request is made and neither callback is
        // called.
        if (AppConfig.secondNum != -1 && AppConfig.firstNum != null) {
            params.params.put("firstN", AppConfig.firstNum);
            params.params.put("secondNum", String.valueOf(AppConfig.secondNum));
            params.params.put("tvDeviceId", AppConfig.deviceId);
            ApiRequest request = new ApiRequest(params, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    // A null reply, an unparsable body, a missing img or an unchanged address all
                    // end quietly without calling the callback.
                    if (o != null) {
                        String json = (String) o;
                        QrCodeUrlModel codeModel = JsonUtils.fromJson(json, QrCodeUrlModel.class);
                        if (codeModel != null) {
                            QRCodeInfo qrInfo = codeModel.getImg();
                            if (qrInfo != null) {
                                final String address = qrInfo.getCodeImg();
                                // 二维码地址有变化时才重新加载
                                if (!CommonUtils2.getQrCodeUrl(context).equals(address)) {
                                    CommonUtils2.saveQrCodeUrl(context, address);
                                    // The address is saved before the load, so if the load fails,
                                    // a later request returning the same address skips it; a
                                    // failed load does not call onQrLoaded.
                                    if (showing) {
                                        // The memory cache is skipped, while DiskCacheStrategy.ALL
                                        // keeps both the source and the decoded result on disk.
                                        Glide.with(context)
                                                .load(address)
                                                .asBitmap()
                                                .placeholder(R.drawable.ic_qr_code)
                                                .error(R.drawable.ic_qr_code)
                                                .skipMemoryCache(true)
                                                .dontAnimate()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(new SimpleTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                                        if (callback != null) {
                                                            callback.onQrLoaded(bitmap);
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
            // The request is registered with RequestManager under its own hash code.
            RequestManager.add(request, request.hashCode());
        }
    }

    /**
     * onQrLoaded receives the bitmap Glide decoded; onError is called only for Volley errors, not
     * for parse or image failures.
     */
    public interface QRCodeCallback {
        void onQrLoaded(Bitmap bitmap);

        void onError();
    }
}
