/*
 * Shows the TV's current media item as a title and an icon, with play/pause and next buttons that
 * act on the remote TV. A play tap flips the local isPlaying flag and sends a TvMediaReq through
 * ConnectManager. A next tap either goes to a registered listener or advances PlaybackManager and
 * re-renders. A tap on the container opens TvMediaActivity on the current playlist. setData must
 * run before the first play tap, because sendControl reads the path from fileInfo.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.module.tv.activity.TvImageDetailActivity;
import com.braderio.m9ikandian.module.tv.activity.TvMediaActivity;
import com.braderio.m9ikandian.module.tv.manager.PlaybackManager;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

/**
 * Tv远程控制view
 */

public class TvMediaControl extends RelativeLayout implements View.OnClickListener {

    private ImageView musicIcon;
    private TvFileInfo fileInfo;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView playButton;
    private ImageView nextButton;
    private boolean isPlaying;
    private View view;
    private Context mContext;
    private String TAG;
    private long lastToggleTime = 0;
    private boolean isAudio;


    private RelativeLayout mediaContainer;

    /**
     * The three-argument constructor does all the setup, and the other two chain into it, so
     * initView runs once per instance.
     */
    public TvMediaControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TAG = TvMediaControl.class.getSimpleName();
        initView();
    }

    public TvMediaControl(Context context) {
        this(context, null);
    }

    public TvMediaControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // The layout is inflated with attachToRoot true, so the returned view is this layout
        // itself and every lookup below searches its children.
        view = LayoutInflater.from(mContext).inflate(R.layout.view_tv_demia_control, this, true);
        musicIcon = (ImageView) view.findViewById(R.id.iv_control_music_icon);
        titleView = (TextView) view.findViewById(R.id.tv_control_title);
        mediaContainer = (RelativeLayout) view.findViewById(R.id.rlt_control_media);
        playButton = (ImageView) view.findViewById(R.id.iv_contol_play);
        nextButton = (ImageView) view.findViewById(R.id.iv_contol_next);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The view starts out assuming the media is already playing, so the first play tap sends a
        // pause (operate type 2).
        playButton.setImageResource(R.drawable.icon_upnp_stop);
        isPlaying = true;
        mediaContainer.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_contol_play) {
            togglePlay();
        } else if (id == R.id.iv_contol_next) {
            // A registered listener replaces the built-in advance through PlaybackManager. When one
            // is set, this view does not refresh its own title or icon.
            if (nextPlayListener != null) {
                nextPlayListener.onNextPlay();
            } else {
               // PlaybackManager is advanced first and then read back. The display is refreshed
               // only if a current file exists after the move.
               PlaybackManager.getInstance().next();
               TvFileInfo current = PlaybackManager.getInstance().getCurrentFile();
                if(null!=current)setData(current);
            }
        } else if (id == R.id.rlt_control_media) {
            // The activity opens only when both the playlist and the current file are non-null.
            // Otherwise the tap does nothing.
            ArrayList<TvFileInfo> playingList = PlaybackManager.getInstance().getPlaylist();
            if(playingList !=null){
                Intent intent = new Intent(mContext, TvMediaActivity.class);
                intent.putExtra(TvImageDetailActivity.EXTRA_FILE_LIST, playingList);
                intent.putExtra(TvImageDetailActivity.EXTRA_POSITION, PlaybackManager.getInstance().getCurrentIndex());
                TvFileInfo current = PlaybackManager.getInstance().getCurrentFile();
                if(null!=current) {
                    // Only file type 2 is sent as video. Every other type, including ones setData
                    // ignores, opens the screen in audio mode.
                    if (current.getFileType()==2) {
                        intent.putExtra(TvImageDetailActivity.EXTRA_IS_AUDIO, false);
                    } else {
                        intent.putExtra(TvImageDetailActivity.EXTRA_IS_AUDIO, true);
                    }
                    mContext.startActivity(intent);
                }
            }}
    }

    /**
     * 发送控制命令
     */
    public void togglePlay() {
        // The icon and the command are chosen from the state before the flip. With isPlaying true,
        // the play icon is shown and 2 is sent, and the flag becomes false. The next tap shows the
        // pause icon and sends 1.
        if (isPlaying) {
            playButton.setImageResource(R.drawable.ic_media_play_background);
            sendControl(2);
        } else {
            playButton.setImageResource(R.drawable.ic_media_pause_background);
            sendControl(1);
        }
        isPlaying = !isPlaying;
    }

    /**
     * Outside updates are applied only when more than 5000 ms have passed since the last applied
     * one. Only this method moves lastToggleTime, so user taps never start the window. With calls
     * at 0 ms, 3000 ms and 6000 ms after a first applied call, only the first and the last take
     * effect.
     */
    public void setPlayState(boolean isPlaying) {
        long tempTime = System.currentTimeMillis();
        if (tempTime - lastToggleTime > 5000) {
            lastToggleTime = tempTime;
            if (isPlaying) {
                this.isPlaying = isPlaying;
                playButton.setImageResource(R.drawable.ic_media_pause_background);
            } else {
                this.isPlaying = isPlaying;
                playButton.setImageResource(R.drawable.ic_media_play_background);
            }
        }
    }


    /**
     * The file type uses the same codes as setData: 3 for audio and 2 for video, taken from
     * isAudio, which setData last set.
     */
    private void sendControl(int playState) {
        TvMediaReq tvMediaReq = new TvMediaReq();
        tvMediaReq.operateType = playState;
        if (isAudio){
            tvMediaReq.fileType = 3;
        }else {
            tvMediaReq.fileType = 2;
        }
        tvMediaReq.filePath = fileInfo.getFilePath();
        ConnectManager.getInstance().sendPacket(tvMediaReq);
    }

    /**
     * Types 3 and 2 each set isAudio, the next button and the icon. Any other type changes only
     * the title and leaves the earlier values in place.
     */
    public void setData(TvFileInfo fileInfo) {
        this.fileInfo = fileInfo;
        setMusicName(fileInfo.getFileName());
        // 3: music, 2: video
        if (fileInfo.getFileType() == 3) {
            isAudio = true;
            nextButton.setVisibility(VISIBLE);
            musicIcon.setImageResource(R.drawable.ic_tv_music_play_back_icon);
        } else if (fileInfo.getFileType() == 2) {
            isAudio = false;
            nextButton.setVisibility(GONE);
            musicIcon.setImageResource(R.drawable.ic_tv_video_play_back_icon);
        }
    }

    public void setMusicName(String name) {
        titleView.setText(name);
    }


    /**
     * When this is null, the next button falls back to advancing PlaybackManager itself.
     */
    private NextPlayListener nextPlayListener;

    public void setOnNextPlayClickListener(NextPlayListener playListener) {
        this.nextPlayListener = playListener;
    }


    /**
     * Callback that takes over the next button completely once it is set.
     */
    public interface NextPlayListener {
        void onNextPlay();
    }
}
