package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.manager.PlaybackManager;
import com.braderio.m9ikandian.module.tv.view.TvMediaControl;

import java.util.ArrayList;

/**
 * 电视上正在播放的视频或音乐：播放状态（79）、暂停/继续、音乐的下一首；电视端退出播放（80）时关闭。
 * 返回时交回当前位置，或已退出
 */
public class TvMediaActivity extends BaseActivity implements PacketListener {
    public static final int REQUEST_CODE_MEDIA = 3040;
    public static final int RESULT_CODE_MEDIA = 3041;
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_IS_QUIT = "extra_is_quit";

    private TvMediaControl mediaControl;
    private TextView titleText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_media;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initPage(@Nullable Bundle savedInstanceState) {
        ArrayList<TvFileInfo> files = (ArrayList<TvFileInfo>) getIntent().getSerializableExtra(TvImageDetailActivity.EXTRA_FILE_LIST);
        PlaybackManager.getInstance().setPlaylist(files, getIntent().getIntExtra(TvImageDetailActivity.EXTRA_POSITION, 0));
        titleText = findView(R.id.tv_title);
        mediaControl = findView(R.id.tv_media_control);
        showCurrent();
        ConnectManager.getInstance().addPacketListener(this);
    }

    private void showCurrent() {
        TvFileInfo current = PlaybackManager.getInstance().getCurrentFile();
        if (current != null) {
            titleText.setText(current.getFileName());
            mediaControl.setData(current);
        }
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        if (packet.getCtrlType() == 79) {
            mediaControl.setPlayState(((TvMediaReq) packet).playState == 0);
            showCurrent();
        } else if (packet.getCtrlType() == 80) {
            finishWith(true);
        }
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    private void finishWith(boolean quit) {
        Intent data = new Intent();
        data.putExtra(EXTRA_IS_QUIT, quit);
        data.putExtra(EXTRA_POSITION, PlaybackManager.getInstance().getCurrentIndex());
        setResult(RESULT_CODE_MEDIA, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        ConnectManager.getInstance().removePacketListener(this);
        super.onDestroy();
    }
}
