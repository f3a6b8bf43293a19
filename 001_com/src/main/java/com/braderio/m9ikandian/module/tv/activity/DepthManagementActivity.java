/*
 * Screen that starts a deep-management run on the connected box and shows its progress. Pressing
 * the start button fetches a JSON description over HTTP and turns it into a DepthManagementModel
 * packet. That packet is sent through ConnectManager, and the box's replies come back as packets
 * to onPacketReceived, which updates the button text and the progress bar. The activity listens
 * for packets only between onResume and onPause, so updates that arrive while it is hidden are not
 * applied. A second button opens the control page through ARouter.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.common.JsonUtils;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.DepthManagementModel;
import com.braderio.m9ikandian.model.connect.packet.response.DownloadStatusResp;
import com.braderio.m9ikandian.model.connect.packet.response.InstallResp;

import retrofit2.Callback;
import retrofit2.Response;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 深度管理
 */

public class DepthManagementActivity extends BaseActivity implements View.OnClickListener,
        PacketListener {

    private DepthManagementModel model;
    private ProgressBar progressBar;
    private TextView startButton;
    /**
     * Log tag for the response and progress messages.
     */
    private String customeCateage = "DepthManagementActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_depth;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        loadModel(getIntent());
        initViews();
        loadData();
    }

    protected void loadModel(Intent intent) {
        // Reads the Serializable extra named "model"; the field is null when the starting intent
        // carries no such extra.
        model = (DepthManagementModel) intent.getSerializableExtra("model");
    }

    protected void initViews() {
        startButton = (TextView) findView(R.id.tv_deep_start_management);
        progressBar = (ProgressBar) findView(R.id.tv_deep_start_progress);
        startButton.setOnClickListener(this);
        findView(R.id.iv_tv_deep_show_ctrl).setOnClickListener(this);
    }

    /**
     * Sets the starting state: the start label and a full bar, with both primary and secondary
     * progress at 100.
     */
    protected void loadData() {
        startButton.setText(R.string.text_tv_dept_start);
        progressBar.setProgress(100);
        progressBar.setSecondaryProgress(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so a paused activity does not update its views from
        // packet callbacks.
        ConnectManager.getInstance().addPacketListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectManager.getInstance().removePacketListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_tv_deep_show_ctrl) {
            openControlPage();
        } else if (vId == R.id.tv_deep_start_management) {
            DataRequest dataRequest = new DataRequest(DataManager.getInstance());
            dataRequest.getDepthManagement(new Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    int code = response.code();
                    // Only 2xx and 3xx codes are handled; any other code falls through with no
                    // toast.
                    if (code >= 200 && code < 400) {
                        // This local String shadows the model field; the packet is parsed from it
                        // and the field is left unchanged.
                        String model = response.body();
                        if (model != null) {
                            DepthManagementModel deepModel = JsonUtils.fromJson(model, DepthManagementModel.class);
                            // Ctrl type 23 is set on the parsed model before ConnectManager sends
                            // it.
                            deepModel.setCtrlType(23);
                            ConnectManager.getInstance().sendPacket(deepModel);
                            Log.d(customeCateage, "onResponse. code " + response.code());
                        } else {
                            ToastUtil.show(DepthManagementActivity.this,
                                    getString(R.string.net_request_filid_please_try_ageain));
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable throwable) {
                    ToastUtil.show(DepthManagementActivity.this,
                            getString(R.string.net_request_filid_please_try_ageain));
                }
            });
        }
    }

    /**
     * Routes to the control page path and also sets this activity's pending transition animations.
     */
    private void openControlPage() {
        ARouter.getInstance().build("/module_control/control")
                .withTransition(R.anim.push_static_out, R.anim.rescreen_in)
                .navigation();
        overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // Dispatches on the packet's ctrl type; types other than 15 and 11 are ignored.
        switch (packet.getCtrlType()) {
            case 15:
                // Ctrl type 15 packets are DownloadStatusResp. Status 0 switches the button to its
                // preparing text in grey, and the progress value is copied to the bar for every
                // status.
                DownloadStatusResp downloadStatusResp = (DownloadStatusResp) packet;
                if (downloadStatusResp.status == 0) {
                    startButton.setText(R.string.text_tv_management_perpering);
                    startButton.setTextColor(Color.parseColor("#606060"));
                }
                progressBar.setProgress(downloadStatusResp.progress);
                Log.d(customeCateage, "downloadStatusResp.progress = " + downloadStatusResp.progress);
                break;
            case 11:
                // Ctrl type 11 packets are InstallResp. Status 0 fills the bar, and the button
                // goes back to the white start label unless the current box id is 100 or the
                // install type is 32; in those cases it keeps its previous text.
                InstallResp installResp = (InstallResp) packet;
                if (installResp.status == 0) {
                    progressBar.setProgress(100);
                    if (BoxManager.currentBox.getBoxId() != 100 && installResp.type != 32) {
                        startButton.setText(R.string.text_tv_dept_start);
                        startButton.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }
                break;
        }
    }
}
