package com.braderio.t9ikandian.http.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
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

    /**
     * Loads the image with rounded corners (radius in px), a thumbnail of the given size multiplier shown first.
     */
    public static void loadRoundedImage(Context context, String url, ImageView view, int radius, float thumbnail) {
        loadRoundedImage(context, url, view, radius, thumbnail, 0, 0);
    }

    /**
     * As above, the image decoded at width x height px (0 for its own size).
     */
    public static void loadRoundedImage(final Context context, String url, final ImageView view, final int radius,
                                        float thumbnail, int width, int height) {
        if (context == null || view == null) {
            return;
        }
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(redirect(url)).asBitmap().thumbnail(thumbnail);
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                rounded.setCornerRadius(radius);
                view.setImageDrawable(rounded);
            }
        });
    }
}
