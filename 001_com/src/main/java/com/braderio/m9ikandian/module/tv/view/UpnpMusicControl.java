/*
 * A mini player bar for UPnP music with a track name, play/pause, next and stop. Every button
 * forwards to the UpnpPlayer singleton or to UpnpHelper, while the play icon follows a local
 * isPlaying flag that only taps change. A tap on the bar opens UpnpShowMusicActivity with the
 * helper's playing list and the position last set through setCurrentPosition.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;
import com.braderio.m9ikandian.module.tv.media.UpnpHelper;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

/**
 * Tv音乐界面控制view
 */

public class UpnpMusicControl extends RelativeLayout implements View.OnClickListener {

    private ArrayList<IconifiedText> musicList;
    private TextView nameView;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView stopButton;
    private RelativeLayout controlContainer;
    private MediaPlayer mediaPlayer;
    private boolean isPlaying;
    private View view;
    private Context mContext;
    private String TAG;
    /**
     * This index is used only when opening the list screen. It stays 0 until setCurrentPosition is
     * called.
     */
    private int position=0;


    public UpnpMusicControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TAG = UpnpMusicControl.class.getSimpleName();
        initView();
    }

    public UpnpMusicControl(Context context) {
        this(context, null);
    }

    public UpnpMusicControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.view_upnp_music_control, this, true);
        controlContainer = (RelativeLayout) view.findViewById(R.id.rlt_control_music);
        nameView = (TextView) view.findViewById(R.id.tv_control_music_name);
        playButton = (ImageView) view.findViewById(R.id.iv_contol_play);
        nextButton = (ImageView) view.findViewById(R.id.iv_contol_next);
        stopButton = (ImageView) view.findViewById(R.id.iv_contol_stop);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        controlContainer.setOnClickListener(this);

        // The bar starts out assuming the music is playing, so the first play tap pauses.
        playButton.setImageResource(R.drawable.icon_upnp_stop);
        isPlaying = true;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_contol_play) {
            togglePlay();
        } else if (id == R.id.iv_contol_next) {
            playNext();
            // After next, the bar is forced to the playing state even if it was paused, so the
            // next play tap pauses.
            playButton.setImageResource(R.drawable.icon_upnp_stop);
            isPlaying = true;
        } else if (id == R.id.iv_contol_stop) {
           stop();
        }else if(id==R.id.rlt_control_music){
            //打开播放更多列表界面
            openPlaylist();
        }
    }
    //打开播放更多列表界面
    private void openPlaylist() {
        Intent intent = new Intent(mContext, UpnpShowMusicActivity.class);
        // NEW_TASK lets mContext be a non-Activity context when starting the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra keys "list", "currentPosition" and "control" must match those read by
        // UpnpShowMusicActivity.
        intent.putExtra("list", UpnpHelper.getPlayingList());
        intent.putExtra("currentPosition", position);
        intent.putExtra("control", true);
        mContext.startActivity(intent);
    }
    public void stop(){
        // The UPnP state is reset through the helper and the bar hides itself. Nothing in this
        // class shows the bar again.
        UpnpHelper.resetUpnp();
        setVisibility(GONE);
    }
    public void playNext() {
        UpnpPlayer.getInstance().next();
    }
    public void togglePlay() {
        // The icon and the player call are chosen from the state before the flip: pause shows the
        // play icon, and resume shows the stop icon.
        if (isPlaying) {
            playButton.setImageResource(R.drawable.icon_upnp_play);
           UpnpPlayer.getInstance().pause();
        } else {
            playButton.setImageResource(R.drawable.icon_upnp_stop);
           UpnpPlayer.getInstance().resume();
        }
        isPlaying = !isPlaying;
    }

    public void setCurrentPosition(int position ){
        this.position = position;
    }

    public void setMusicName(String name){
        // String concatenation turns a null name into the text "null" rather than throwing.
        nameView.setText(""+name);
    }

}
