package com.braderio.t9ikandian.http.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;

import okhttp3.HttpUrl;

/**
 * 图片加载: loads an image URL into a view through Glide, with an optional placeholder shown while
 * loading, an image shown on error (0 for none) and a listener.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, 0, 0, null);
    }

    public static void load(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder, placeholder, null);
    }

    public static void load(Context context, String url, ImageView view, int placeholder, int error) {
        load(context, url, view, placeholder, error, null);
    }

    public static void load(Context context, String url, ImageView view, int placeholder, int error,
                            RequestListener<String, GlideDrawable> listener) {
        if (context == null || view == null) {
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(context).load(redirect(url));
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        if (error != 0) {
            request = request.error(error);
        }
        request.listener(listener).into(view);
    }

    /**
     * Loads the image as a bitmap, the listener told when it is ready or failed.
     */
    public static void loadWithListener(Context context, String url, ImageView view,
                                        RequestListener<String, Bitmap> listener) {
        if (context == null || view == null) {
            return;
        }
        Glide.with(context).load(redirect(url)).asBitmap().listener(listener).into(view);
    }

    /**
     * With t9i.server set, an image address goes to that server with its path kept, as the requests
     * of RetrofitClient do.
     */
    private static String redirect(String url) {
        HttpUrl server = RetrofitClient.serverUrl();
        HttpUrl source = url == null ? null : HttpUrl.parse(url);
        if (server == null || source == null) {
            return url;
        }
        return source.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }
}
