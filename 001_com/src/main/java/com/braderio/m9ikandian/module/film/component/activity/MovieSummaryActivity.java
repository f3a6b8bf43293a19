/*
 * Shows a film summary web page and lays a loading view over it when the page's scripts ask for
 * one. FilmJsBridge calls named showLoadProgress and hideLoadProgress switch the overlay after a
 * 200 ms delay. A show call also warns when the play service is not yet running. While the
 * activity is started it listens for connection state, and an IDLE event with no connected device
 * opens the connection popup at the top view.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;
import com.braderio.m9ikandian.module.film.web.jsbridge.FilmJsBridge;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.module.film.R;

public class MovieSummaryActivity extends BaseActivity implements ConnectStateListener {
    private WebComponent webComponent;
    private String url;
    private ConnectionManager popupWindow;
    private View topPopView;
    /**
     * Created with the activity on the main thread, so every Runnable posted to it runs on the UI
     * thread, whatever thread the bridge calls from.
     */
    private Handler mHandler = new Handler();
    private View loadingView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_movie_summary;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("extra_navigate_url");
        }

        topPopView = findViewById(R.id.view_top_pop);
        webComponent = (WebComponent) findView(R.id.webc_com);

        webComponent.addJsBridge(new FilmJsBridge(this, new JsBridgeCallback() {
            @Override
            public Object onJsCall(String name, final String value) {
                if ("showLoadProgress".equals(name)) {
                    // showLoading only posts to mHandler, so it can be called from any thread.
                    showLoading(true);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!AppConfig.isPlayServiceRunning) {
                                ToastUtil.show(MovieSummaryActivity.this, "正在启动点播服务…");
                            }
                        }
                    });
                } else if ("hideLoadProgress".equals(name)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(false);
                        }
                    });
                }
                return null;
            }
        }));


        // Nothing is loaded when the extra is missing or empty.
        if (!TextUtils.isEmpty(url)) {
            webComponent.loadUrl(url);
        }
        popupWindow = new ConnectionManager(this);
    }

    /**
     * Show and hide both wait the same 200 ms on one handler, so they apply in call order and the
     * last call decides. Example: show at 0 ms and hide at 50 ms apply at 200 and 250 ms, which
     * leaves the overlay hidden.
     */
    public void showLoading(final boolean show) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoadingVisible(show);
            }
        }, 200);
    }

    /**
     * Adds the overlay on first use and only switches its visibility after that, so it is created
     * once per activity.
     */
    private void setLoadingVisible(boolean show) {
        if (loadingView == null) {
            addLoadingView();
        }
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void addLoadingView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, then added to the window content as an extra layer that fills
        // it, on top of the page layout.
        loadingView = inflater.inflate(R.layout.view_loading, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        getWindow().addContentView(loadingView, layoutParams);
    }

    @Override
    public void onConnectStateChanged(ConnectEventHolder.ConnectEvent connectEvent) {
        // Only IDLE is handled; other states are ignored.
        switch (connectEvent) {
            case IDLE:
                // The popup opens only when AppConfig.isConnected is false, placed at
                // view_top_pop.
                if (!AppConfig.isConnected) {
                    popupWindow.show(topPopView, 0, 0, NetworkUtils.isWifi(this));
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered only between onStart and onStop, so a stopped activity gets
        // no popup requests.
        ConnectController.getInstance().addStateListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectController.getInstance().removeStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a page destroyed before initPage created the popup.
        if (popupWindow != null) {
            popupWindow.release();
        }
    }
}
