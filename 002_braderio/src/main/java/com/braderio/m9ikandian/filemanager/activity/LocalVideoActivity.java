/*
 * Plays one video, given by the "extra_url" extra, in a VideoView with a loading bar, a time
 * display and a bottom progress bar that hides itself. MediaMetadataRetriever reads the duration
 * up front, and the player's own value replaces it once the video is prepared. A Handler loop
 * refreshes the position every second and, when a "clientId" extra is present, reports it through
 * RemotePlayerClient. D-pad keys and "com.action.videoPlayer.operate" broadcasts both go through
 * togglePlayPause, seekRelative and seekTo. onPause stops playback and nulls mVideoView and
 * mHandler, which is why the callbacks check them for null.
 */
package com.braderio.m9ikandian.filemanager.activity;

import com.braderio.t9ikandian.base.BaseActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.braderio.m9ikandian.filemanager.R;
import com.braderio.m9ikandian.filemanager.utils.MediaPathStore;
import com.braderio.m9ikandian.filemanager.utils.MusicTextFormatter;
import com.braderio.t9ikandian.remote.control.client.RemotePlayerClient;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class LocalVideoActivity extends BaseActivity
        implements View.OnClickListener {

    private static String TAG = LocalVideoActivity.class.getSimpleName();
    /**
     * Path or URL given to VideoView and MediaMetadataRetriever, and also saved through
     * MediaPathStore.
     */
    private String mUrl;
    private VideoView mVideoView;
    private ImageView mPlayIcon;
    private ProgressBar mLoadingBar;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * Duration in milliseconds. It is also the progress bar's maximum, so progress and duration
     * share units.
     */
    private int mDuration;
    private TextView mMovieNameText;
    private TextView mCurrentPositionText;
    private TextView mDurationText;
    /**
     * Declared as a ProgressBar, so it only displays the position; seeking comes from keys and
     * broadcasts.
     */
    private ProgressBar mSeekBar;
    private Runnable mProgressRunnable;
    private Handler mHandler;
    private PercentRelativeLayout mBottomLayout;
    private Runnable mHideBottomRunnable;
    private String mVideoName;
    private OperateReceiver mOperateReceiver;
    /**
     * Non-empty only when a remote client opened the video; it enables position reports and the
     * quit call in onDestroy.
     */
    private String mClientId;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        // onPause nulls mVideoView, so the view is looked up again before initData sets the new
        // path. The receiver is not registered twice, because registerOperateReceiver checks for
        // an existing one.
        handleIntent(intent);
        mVideoView = (VideoView) findView(R.id.vv_video);
        initData();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_video;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mUrl = intent.getStringExtra("extra_url");
        mClientId = intent.getStringExtra("clientId");
        mVideoName = intent.getStringExtra("extra_name");
        // Stored as soon as the intent is read; onDestroy later overwrites it with an empty
        // string.
        MediaPathStore.saveMediaPath(this, mUrl);
    }

    @Override
    protected void initViews() {
        findView(R.id.rl_return_btn).setOnClickListener(this);
        mPlayIcon = (ImageView) findView(R.id.iv_local_video_play);
        mLoadingBar = (ProgressBar) findView(R.id.pb_local_video);
        mVideoView = (VideoView) findView(R.id.vv_video);
        mLoadingBar.setVisibility(View.VISIBLE);
        mMovieNameText = (TextView) findView(R.id.tv_movie_name);
        mCurrentPositionText = (TextView) findView(R.id.tv_video_current_position);
        mDurationText = (TextView) findView(R.id.tv_video_current_duration);
        mSeekBar = (ProgressBar) findView(R.id.pb_video_play);
        mBottomLayout = (PercentRelativeLayout) findView(R.id.prl_video_bottom_pb);
        mVideoView.requestFocus();
    }

    @Override
    protected void initData() {

        registerOperateReceiver();

        // The listeners are set right after the path; onPrepared later starts playback.
        mVideoView.setVideoPath(mUrl);

        setPlayerListeners();

        initVideoInfo();


    }

    private void initVideoInfo() {
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // Read before playback so the total time shows during loading; onPrepared replaces it.
        mDuration = getVideoDuration();

        mDurationText.setText(MusicTextFormatter.formatTime(mDuration));
        mSeekBar.setMax(mDuration);
        // Setting secondary progress to the maximum draws the whole bar as buffered.
        mSeekBar.setSecondaryProgress(mDuration);

        mMovieNameText.setText(mVideoName);

        // 视频播放未开始时，播放时长显示默认00:00
        mCurrentPositionText.setText("00:00");

        mHandler = new Handler();

        // Runs every 1000 ms on mHandler and reposts itself until onPause removes it. It also runs
        // while paused, so the time text and bar stay current.
        mProgressRunnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    final int position = mVideoView.getCurrentPosition();
                    mCurrentPositionText.setText(MusicTextFormatter.formatTime(position));
                    mSeekBar.setProgress(position);

                    if (!TextUtils.isEmpty(mClientId)) {
                        final int duration = mVideoView.getDuration();
                        // The play state is sent as 0 while playing and 1 otherwise. Duration and
                        // state are read here and captured as finals for the worker thread.
                        final int playState = mVideoView.isPlaying() ? 0 : 1;
                        // A new thread per tick calls sendPosition, so the call stays off the
                        // handler's thread. It rechecks mVideoView in case onPause has cleared it
                        // meanwhile.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mVideoView != null) {
                                    RemotePlayerClient.getInstance().sendPosition(mClientId, position, duration, 2, playState);
                                }
                            }
                        }).start();
                    }
                }
                mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.postDelayed(mProgressRunnable, 1000);

        // Hides the bottom bar; it is posted 2000 ms after preparation and after each seek.
        mHideBottomRunnable = new Runnable() {
            @Override
            public void run() {
                if (mBottomLayout != null) {
                    mBottomLayout.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * 获取视频播放时长
     */
    private int getVideoDuration() {
        // Any failure falls through to the catch, such as a null mUrl leaving no data source, or a
        // missing duration making parseInt throw.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (mUrl != null) {
                HashMap<String, String> headers = null;
                if (headers == null) {
                    headers = new HashMap<>();
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                }

                retriever.setDataSource(mUrl, headers);
            }
            // 时长
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            // The fallback is VideoView's own duration, which is -1 while the video is not yet
            // prepared. onPrepared sets the real duration later.
            Log.e(TAG, "getVideoDuration failed", ex);
            return mVideoView.getDuration();
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }//释放资源 (throws IOException from API 29 on)
        }
    }

    private void setPlayerListeners() {
        // Completion does nothing, and onError returns false, which reports the error as not
        // handled.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts automatically once the video is prepared. The real duration then
                // replaces the retriever value, the loading bar goes away, and the bottom bar
                // hides after 2000 ms if mHandler still exists.
                mp.start();
                mDuration = mp.getDuration();
                mDurationText.setText(MusicTextFormatter.formatTime(mDuration));
                mSeekBar.setMax(mDuration);
                mSeekBar.setSecondaryProgress(mDuration);
                mLoadingBar.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.postDelayed(mHideBottomRunnable, 2000);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        // Playback is stopped and the view reference dropped, so the seek, toggle and receiver
        // paths then see null and do nothing. The progress loop is removed before mHandler is
        // cleared.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mProgressRunnable);
            mHandler = null;
        }
        super.onPause();
    }

    private void togglePlayPause() {
        if (mVideoView != null) {
            // The play icon shows while paused and is hidden while playing.
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mPlayIcon.setVisibility(View.VISIBLE);
            } else {
                mVideoView.start();
                mPlayIcon.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return_btn) {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on key release only; the matching ACTION_DOWN and all other keys go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    togglePlayPause();
                    return true;
                // Left and right seek by 5000 ms, because seekRelative subtracts its second
                // argument from the position in milliseconds or adds it.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // 快退5s
                    seekRelative(true, 5000);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // 快进5s
                    seekRelative(false, 5000);
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * seconds is a millisecond offset: at 12000 ms, a decrease of 5000 seeks to 7000. The sum goes
     * to seekTo as is. Each seek shows the bottom bar and restarts its 2000 ms hide timer.
     */
    private void seekRelative(boolean isDecrease, int seconds) {
        // Returns silently once onPause has cleared mVideoView or mHandler, or before
        // initVideoInfo has built the handler and runnable.
        if (mVideoView == null || mBottomLayout == null || mHandler == null || mHideBottomRunnable == null) {
            return;
        }
        if (isDecrease) {
            mVideoView.seekTo(mVideoView.getCurrentPosition() - seconds);
            mBottomLayout.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mHideBottomRunnable);
            mHandler.postDelayed(mHideBottomRunnable, 2000);
            Log.e(TAG, "mTvCurrentPosition = " + mVideoView.getCurrentPosition());
        } else {
            mVideoView.seekTo(mVideoView.getCurrentPosition() + seconds);
            Log.e(TAG, "mTvCurrentPosition = " + mVideoView.getCurrentPosition());
            mBottomLayout.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mHideBottomRunnable);
            mHandler.postDelayed(mHideBottomRunnable, 2000);
        }
    }

    /**
     * An absolute seek in milliseconds, used for broadcast type 3. Like seekRelative, it shows the
     * bar and restarts the hide timer.
     */
    private void seekTo(int positionMs) {
        if (mVideoView == null || mBottomLayout == null || mHandler == null || mHideBottomRunnable == null) {
            return;
        }
        mVideoView.seekTo(positionMs);

        mBottomLayout.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mHideBottomRunnable);
        mHandler.postDelayed(mHideBottomRunnable, 2000);
    }

    @Override
    protected void onDestroy() {
        // Remote sessions are told to quit, then the stored media path is cleared and the receiver
        // unregistered before the base class runs.
        if (!TextUtils.isEmpty(mClientId)) {
            RemotePlayerClient.getInstance().quit(mClientId, 2);
        }

        MediaPathStore.saveMediaPath(this, "");

        unregisterOperateReceiver();
        super.onDestroy();

    }

    private void unregisterOperateReceiver() {
        if (mOperateReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the field is cleared only when unregistering succeeds.
            try {
                unregisterReceiver(mOperateReceiver);
                mOperateReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }


    private void registerOperateReceiver() {
        // The null check keeps the second initData call, from onNewIntent, from registering
        // another receiver.
        if (mOperateReceiver == null) {
            mOperateReceiver = new OperateReceiver();
            IntentFilter filter = new IntentFilter("com.action.videoPlayer.operate");
            registerReceiver(mOperateReceiver, filter);
        }
    }

    private class OperateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.videoPlayer.operate")) {
                // Types: 1 starts playback, 2 pauses only if playing, 3 seeks to progress in
                // milliseconds, 6 seeks forward 15000 ms and 7 seeks back 15000 ms. The default 0
                // and any other value do nothing.
                int operateType = intent.getIntExtra("operateType", 0);
                int progress = intent.getIntExtra("progress", 0);
                if (operateType == 1) {
                    //播放
                    if (mPlayIcon != null && mVideoView != null) {
                        mVideoView.start();
                        mPlayIcon.setVisibility(View.GONE);
                    }
                } else if (operateType == 2) {
                    //暂停
                    if (mPlayIcon != null && mVideoView != null && mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mPlayIcon.setVisibility(View.VISIBLE);
                    }
                } else if (operateType == 3) {
                    seekTo(progress);
                } else if (operateType == 6) {
                    seekRelative(false, 15 * 1000);
                } else if (operateType == 7) {
                    seekRelative(true, 15 * 1000);
                }
            }
        }
    }
}
