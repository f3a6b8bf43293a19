package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.view.titlebar.TitleBar;
import com.braderio.m9ikandian.base.view.titlebar.TitleBarListener;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.response.ParentCtrlResp;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 家长设置：选定观看时长后电视端开始倒计时（83，operateType 1，time 毫秒），时间到电视端提示休息；
 * 可关闭（2）；进入时查询电视端的状态（3）
 */
public class ParentSetActivity extends BaseActivity implements View.OnClickListener, PacketListener {
    /**
     * 可选的观看时长（分钟）与其按钮
     */
    private static final int[] MINUTES = {30, 60, 90, 120};
    private static final int[] TIME_IDS = {R.id.tv_time_30_parent_set, R.id.tv_time_60_parent_set,
            R.id.tv_time_90_parent_set, R.id.tv_time_120_parent_set};

    private TextView statusText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_parent_set;
    }

    @Override
    protected View createTitleBar() {
        return new TitleBar.TitleBarBuilder(this).setTitle(getString(R.string.text_tv_parent_setting)).setListener(new TitleBarListener() {
            @Override
            public boolean onTitleBarClick(int keyCode) {
                return true;
            }
        }).build();
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        statusText = findView(R.id.tv_status_parent_set);
        for (int id : TIME_IDS) {
            findView(id).setOnClickListener(this);
        }
        findView(R.id.tv_close_parent_set).setOnClickListener(this);
        ConnectManager.getInstance().addPacketListener(this);
        send(3, 0);
    }

    @Override
    protected void onDestroy() {
        ConnectManager.getInstance().removePacketListener(this);
        super.onDestroy();
    }

    private void send(int operateType, long time) {
        ParentCtrlResp req = new ParentCtrlResp();
        req.operateType = operateType;
        req.time = time;
        ConnectManager.getInstance().sendPacket(req);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close_parent_set) {
            send(2, 0);
            return;
        }
        for (int i = 0; i < TIME_IDS.length; i++) {
            if (v.getId() == TIME_IDS[i]) {
                send(1, MINUTES[i] * 60 * 1000L);
            }
        }
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        if (packet.getCtrlType() == 83) {
            ParentCtrlResp resp = (ParentCtrlResp) packet;
            if (resp.timeRuning == 1) {
                statusText.setText(String.format(getString(R.string.text_parent_set_running), resp.time / 60000));
            } else {
                statusText.setText(R.string.text_parent_set_off);
            }
        }
    }
}
