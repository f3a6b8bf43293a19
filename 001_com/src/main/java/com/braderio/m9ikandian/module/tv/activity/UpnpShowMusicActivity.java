package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.dialog.DialogUpnplist;
import com.braderio.m9ikandian.module.tv.media.UpnpHelper;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.view.UpnpSeekBar;

import java.util.ArrayList;

/**
 * 投到电视的音乐或视频：名称、进度（拖动即跳到该处）、暂停/继续、下一个、停止、播放列表
 */
public class UpnpShowMusicActivity extends BaseActivity implements View.OnClickListener, UpnpPlayer.PlaybackListener,
        SeekBar.OnSeekBarChangeListener, DialogUpnplist.UpnplistListener {
    public static boolean isShowing;
    public static boolean isActive;
    public static boolean needReload;
    public static boolean autoPlayOnStart;
    public static boolean isNativePlayback;
    /**
     * 列表是音乐（否则是视频）
     */
    public static boolean isMusic;

    private ArrayList<IconifiedText> items;
    private int position;
    private boolean playing = true;
    private TextView titleText;
    private ImageView playButton;
    private UpnpSeekBar seekBar;
    private ConnectionManager castPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upnp_show_music;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        items = getIntent().getParcelableArrayListExtra("list");
        position = getIntent().getIntExtra("currentPosition", 0);
        isNativePlayback = getIntent().getBooleanExtra("native", false);
        isMusic = items != null && !items.isEmpty() && TextUtils.equals(items.get(0).getMimeType(), UpnpPlayer.MIME_AUDIO);
        isActive = true;
        titleText = findView(R.id.tv_upnp_music_title);
        playButton = findView(R.id.iv_upnp_music_play);
        seekBar = findView(R.id.upnp_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        findView(R.id.iv_upnp_music_next).setOnClickListener(this);
        findView(R.id.iv_contol_stop).setOnClickListener(this);
        findView(R.id.iv_upnp_to_list).setOnClickListener(this);
        showTitle();
        if (!isNativePlayback && needReload) {
            needReload = false;
            UpnpHelper.restartUpnpIfNeeded(this);
        }
    }

    private void showTitle() {
        if (items != null && position >= 0 && position < items.size()) {
            titleText.setText(items.get(position).getText());
            seekBar.setMax(items.get(position).getDuration());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
        UpnpPlayer.getInstance().setPlaybackListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        UpnpPlayer.getInstance().removePlaybackListener(this);
        if (castPopup != null) {
            castPopup.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (isNativePlayback) {
            // 没连电视：先选电视
            if (castPopup == null) {
                castPopup = new ConnectionManager(this);
            }
            castPopup.show(v, 0, 0, NetworkUtils.isWifi(this));
        } else if (id == R.id.iv_upnp_music_play) {
            if (playing) {
                UpnpPlayer.getInstance().pause();
            } else {
                UpnpPlayer.getInstance().resume();
            }
            playing = !playing;
            playButton.setImageResource(playing ? R.drawable.icon_upnp_stop : R.drawable.icon_upnp_play);
        } else if (id == R.id.iv_upnp_music_next) {
            position = (position + 1) % items.size();
            UpnpHelper.playItem(items, position);
            showTitle();
            playing = true;
            playButton.setImageResource(R.drawable.icon_upnp_stop);
        } else if (id == R.id.iv_contol_stop) {
            UpnpHelper.resetUpnp();
            finish();
        } else if (id == R.id.iv_upnp_to_list) {
            DialogUpnplist dialog = new DialogUpnplist();
            dialog.loadItems(items, position, this);
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onProgress(final int progress, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                seekBar.onProgress(progress, duration);
            }
        });
    }

    @Override
    public void onTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleText.setText(title);
            }
        });
    }

    @Override
    public void onPositionChanged(int index) {
        position = index;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    /**
     * 跳到拖到的位置（毫秒，与电视端的播放位置同一单位）
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        UpnpPlayer.getInstance().seek(String.valueOf(bar.getProgress()));
    }

    @Override
    public void onItemsSaved(ArrayList<IconifiedText> list, int index) {
        items = list;
        position = index;
        showTitle();
    }

    @Override
    public void onItemClicked(int index) {
        position = index;
        showTitle();
    }
}
