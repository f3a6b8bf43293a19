/*
 * Runs a one-key speed-up on the TV while showing a list of flow entries fetched from a server.
 * startClean registers the packet listener and sends TvSpeedCleanReq with showToast 0. The list
 * request then sends showToast 2 on success or 1 on failure, and leaving by back or cancel also
 * sends 1. A packet of control type 69 carries a percentage, which is shown as the result; it also
 * sets cleanFinished and stops the Wi-Fi animation. The listener stays registered until onDestroy.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.FlowListEntity;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.TvSpeedCleanReq;
import com.braderio.m9ikandian.module.tv.adapter.TvFlowAdapter;

import java.util.List;
import com.braderio.m9ikandian.module.tv.R;

public class TvSpeedCleanActivity extends BaseActivity implements View.OnClickListener, PacketListener {

    private TextView cancelText, completeText, successTips, oneKeyText;
    private ImageView wifiIcon;
    private RecyclerView recyclerView;
    private TvFlowAdapter flowAdapter;
    /**
     * False until a type 69 packet arrives. It decides whether onStart restarts the animation and
     * whether the one-key button closes the screen.
     */
    private boolean cleanFinished;
    private AnimationDrawable wifiAnimation;
    private int percent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_speed_clean;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        startClean();
    }

    private void initViews() {
        cancelText = (TextView) findView(R.id.tv_cancel_title_depth_speed_ac);
        cancelText.setOnClickListener(this);
        completeText = (TextView) findView(R.id.tv_complete_title_depth_speed_ac);
        completeText.setOnClickListener(this);
        wifiIcon = (ImageView) findView(R.id.iv_wifi_tv_net_clean_ac);
        successTips = (TextView) findView(R.id.tv_speed_success_tips_tv_net_clean_ac);
        oneKeyText = (TextView) findView(R.id.tv_one_key_speed_tv_net_clean_ac);
        oneKeyText.setOnClickListener(this);
        recyclerView = (RecyclerView) findView(R.id.rcv_tv_net_clean_ac);

        successTips.setVisibility(View.GONE);
        completeText.setVisibility(View.GONE);
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    /**
     * The layout manager is set before the list request, so the adapter attached in the callback
     * has one. The listener is added before request 0 is sent, so the TV's answer to it can be
     * received.
     */
    private void startClean() {
        cleanFinished = false;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadFlowList();
        ConnectManager.getInstance().addPacketListener(this);
        sendCleanRequest(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so the looping animation restarts each time the screen
        // becomes visible again, unless the speed-up has already finished.
        wifiIcon.setBackgroundResource(R.anim.anim_tv_net_clean_wife);
        // The background must be set first, because the AnimationDrawable is taken from the view's
        // current background.
        wifiAnimation = (AnimationDrawable) wifiIcon.getBackground();
        wifiAnimation.setOneShot(false);
        if (!cleanFinished) {
            wifiAnimation.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectManager.getInstance().removePacketListener(this);
    }

    private void loadFlowList() {
        DataRequest request = new DataRequest(DataManager.getInstance());
        request.requestTvFlow(new RequestCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResult((FlowListEntity) result);
            }

            public void handleResult(FlowListEntity response) {
                // A null response or a failed request closes the screen.
                if (response == null) {
                    ToastUtil.show(TvSpeedCleanActivity.this, "获取电视速度失败,请稍后重试");
                    finish();
                    return;
                }
                // Each call creates a new adapter from the response data and attaches it to the
                // list.
                List<FlowListEntity.FlowInfo> list = response.getData();
                flowAdapter = new TvFlowAdapter(TvSpeedCleanActivity.this, list);
                recyclerView.setAdapter(flowAdapter);
                // Once the list is shown, the TV is sent the request with showToast 2.
                sendCleanRequest(2);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.d("TvSpeedCleanActivity", errorCode + "  ____" + errorMsg);
                ToastUtil.show(TvSpeedCleanActivity.this, "获取电视速度失败,请稍后重试");
                finish();
                // The TV's "speeding up" tip from request 0 stays until request 1 takes it down.
                sendCleanRequest(1);
            }
        });
    }

    private void sendCleanRequest(int showToast) {
        TvSpeedCleanReq speedCleanReq = new TvSpeedCleanReq();
        speedCleanReq.showToast = showToast;
        ConnectManager.getInstance().sendPacket(speedCleanReq);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the request is sent even though the screen is already closing.
        sendCleanRequest(1);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_cancel_title_depth_speed_ac) {
            finish();
            sendCleanRequest(1);
        } else if (viewId == R.id.tv_one_key_speed_tv_net_clean_ac) {
            // Before the speed-up finishes, tapping this does nothing.
            if (cleanFinished) {
                finish();
            }
        } else if (viewId == R.id.tv_complete_title_depth_speed_ac) {
            finish();
        }

    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        switch (packet.getCtrlType()) {
            case 69:
                // The packet is read as a TvSpeedCleanReq and getPercent gives the progress.
                percent = ((TvSpeedCleanReq) packet).getPercent();
                Log.d("TvSpeedCleanActivity", "  percent" + percent);
                String tips = null;

                // At 100 or more, a fixed success string is used. Otherwise, for example, 40
                // becomes "已提速40%"; the percent sign is inserted as part of the %s argument, so it
                // is not parsed as a format directive.
                if (percent >= 100) {
                    tips = getString(R.string.tv_net_clean_suess_tips);
                } else {
                    tips = String.format("已提速%s", percent + "%");

                }

                successTips.setText(tips);

                successTips.setVisibility(View.VISIBLE);
                // Any type 69 packet marks the speed-up as finished, whatever its percent.
                oneKeyText.setText("加速完成");
                cleanFinished = true;
                // wifiAnimation is only assigned in onStart, so it may still be null here.
                if (wifiAnimation != null) {
                    wifiAnimation.stop();
                }
                break;
        }
    }
}
