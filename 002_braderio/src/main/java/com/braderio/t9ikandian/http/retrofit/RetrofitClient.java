package com.braderio.t9ikandian.http.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The content server's Retrofit: bodies come as strings, callbacks run on the main thread.
 * The system property t9i.server (e.g. http://127.0.0.1:8090/) points every request, including
 * the full URLs some calls pass, at that server instead of the content server's hosts.
 */
public class RetrofitClient {
    public static final String BASE_URL = "https://www.tvportal.example/jitvui/";
    private static Retrofit retrofit;

    public static void init(Context context) {
        getRetrofit();
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS);
            client.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl server = serverUrl();
                    if (server == null) {
                        return chain.proceed(request);
                    }
                    HttpUrl url = request.url().newBuilder().scheme(server.scheme())
                            .host(server.host()).port(server.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client.build())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * The server set by t9i.server, or null when the content server's own hosts are used.
     */
    public static HttpUrl serverUrl() {
        String server = System.getProperty("t9i.server");
        return server == null || server.isEmpty() ? null : HttpUrl.parse(server);
    }

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    /**
     * The OkHttp client of getRetrofit (its interceptor applies t9i.server), for the Retrofits that
     * callers build themselves.
     */
    public static OkHttpClient client() {
        return (OkHttpClient) getRetrofit().callFactory();
    }

    /**
     * Runs the callbacks on the main thread, as Retrofit does on Android.
     */
    public static Executor mainThread() {
        return getRetrofit().callbackExecutor();
    }
}
