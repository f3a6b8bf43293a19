/*
 * Plays a video on the device from URLs delivered through onPlayUrl, with remote-key control and a
 * fading on-screen controller. initContent binds the views and reads the play type. initData wires
 * the VideoView listeners, creates the executor and UDP socket, and binds the PlayerBridge chosen
 * for that play type. onPlayUrl sets the video path; onPrepared starts playback and the one-second
 * progressUpdater. The updater refreshes both progress displays, sends the position over UDP
 * through a single-thread executor, and shows a next-play countdown shortly before the end.
 * Completion and errors reset the progress and hand control back to the bridge, which handles
 * previous/next requests. UI changes are posted to the activity's handler.
 */
package com.braderio.t9ikandian.module.upnp;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.braderio.t9ikandian.base.BaseTitleActivity;
import com.braderio.t9ikandian.core.remote.RemoteApi;
import com.braderio.t9ikandian.module.upnp.player.PlayerBridge;
import com.braderio.t9ikandian.module.upnp.player.PlayerFactory;
import com.braderio.t9ikandian.module.upnp.ui.LoadSpeedView;
import com.braderio.t9ikandian.tv.network.packet.VideoStatusPacket;
import com.braderio.t9ikandian.util.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPlayActivity extends BaseTitleActivity implements PlayUrlListener {

    private VideoView videoView;
    private ProgressBar progressBar;
    private com.braderio.t9ikandian.module.upnp.ui.MediaController mediaController;
    private LoadSpeedView loadSpeedView;
    private TextView nextPlayCountdownText;
    private LinearLayout nextPlayTipLayout;
    private ImageView playIcon;

    /**
     * Set only in onPrepared and cleared on completion or error; togglePlayPause and the
     * center/enter key do nothing while it is false.
     */
    private boolean prepared;
    /**
     * Timestamp of the last left/right seek, used to ignore key repeats that arrive within 300 ms.
     */
    private long lastSeekTime;
    /**
     * Time of the first back press; a second press within 3000 ms lets the activity close.
     */
    private long lastExitTapTime;
    private int playType;

    private final String url = "http://media.example/c6e3dc12a1154626b3476d9bf3bd7266/6b56c5f0dc31428083757a45764763b0-5287d2089db37e62345123a1be272f8b.mp4?test=111";

    /**
     * Created during field initialization on the UI thread, so every Runnable posted to it touches
     * views safely.
     */
    private Handler handler = new Handler();

    /**
     * A single shared instance: each tick overwrites its progress before submitting it, so a run
     * still queued sends the newest value.
     */
    private StatusSender statusSender = new StatusSender();
    /**
     * Single-threaded, so UDP sends happen in submit order and off the UI thread.
     */
    private ExecutorService executor;

    private PlayerBridge playerBridge;

    /**
     * Stays null if opening it fails in initData, and sendPosition then does nothing.
     */
    private DatagramSocket udpSocket;

    private final int reportIntervalMs = 5000;

    // Updates the progress once a second and shows the next-play tip shortly before the end
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int currentPosition = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            // Whole seconds, because both progress bars use seconds as their max; for example,
            // 61,500 ms becomes 61.
            int positionS = currentPosition / 1000;
            progressBar.setProgress(positionS);
            mediaController.setProgress(positionS);
            mediaController.setProgressTime(currentPosition);
            reportProgress(positionS);
            int leftTime = duration - currentPosition;
            // The tip fires only while between 5 and 6 seconds remain, which with one-second ticks
            // normally happens on a single tick.
            if (leftTime <= 6 * 1000 && leftTime > 5 * 1000) {
                showNextPlayTip();
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Called from the UI thread each second; the UDP send itself runs on the executor thread.
     */
    private void reportProgress(int progress) {
        statusSender.setProgress(progress);
        executor.execute(statusSender);
    }

    /**
     * Filled in by the PlayerBridge: title goes to the controller label and url to
     * VideoView.setVideoPath.
     */
    public static class PlayInfo2 {
        public String title;
        public String url;
    }

    // Sends the position in seconds as text over UDP to port 33218
    private void sendPosition(int progress) {
        if (udpSocket == null) {
            return;
        }
        // A position of 0 is never sent, so nothing goes out during the first second of playback.
        if (progress == 0) {
            return;
        }

        try {
            // The packet carries the decimal text of the seconds value, such as "47", sent to
            // whatever address NetworkUtils returns for this context.
            InetAddress broadcastAddress = NetworkUtils.getBroadcastAddress(this);
            String value = "" + progress;
            DatagramPacket dp = new DatagramPacket(value.getBytes(), value.getBytes().length,
                    broadcastAddress, 33218);
            udpSocket.send(dp);
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the existing bridge to this activity again when it is reused for a new launch, instead
     * of creating a new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        playerBridge.bind(this);
    }

    /**
     * Lets the executor read the progress value that reportProgress stored just before submitting
     * it.
     */
    private class StatusSender implements Runnable {

        private int progress;

        public void setProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public void run() {
            sendPosition(progress);
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initContent() {
        Intent intent = getIntent();
        // The play type defaults to 0 and is used later by initData to pick the PlayerBridge.
        playType = intent.getIntExtra("extra_play_type", 0);
        videoView = (VideoView) findView(R.id.vv_video_play_ac);
        loadSpeedView = (LoadSpeedView) findView(R.id.view_load_speed_video_play_ac);
        progressBar = (ProgressBar) findView(R.id.pb_video_play);
        mediaController = (com.braderio.t9ikandian.module.upnp.ui.MediaController) findView(R.id.mc_video_play_ac);
        // Starts with the controller faded out and only the thin progress bar showing.
        showControls(false);
        nextPlayCountdownText = (TextView) findView(R.id.tv_play_next_time);
        nextPlayTipLayout = (LinearLayout) findView(R.id.ll_next_play_tip);
        nextPlayTipLayout.setVisibility(View.GONE);
        playIcon = (ImageView) findView(R.id.iv_play_video_play_ac);
        // Logs the key and returns false, so keys are not consumed here and still reach onKeyDown.
        videoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("VideoPlayActivity", "onKey: " + event.getAction());
                return false;
            }
        });
    }


    @Override
    protected void initData() {
        // The executor must exist before playback can start, because every progressUpdater tick
        // submits to it.
        executor = Executors.newSingleThreadExecutor();
        PlayerListener playerListener = new PlayerListener();
        videoView.setOnPreparedListener(playerListener);
        videoView.setOnCompletionListener(playerListener);
        videoView.setOnErrorListener(playerListener);
        playerBridge = PlayerFactory.create(playType);
        // If opening the socket fails, the error is only printed and playback continues without
        // UDP position reports.
        try {
            udpSocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Binding comes last, so the listeners, executor and socket are ready before the bridge
        // can deliver a URL.
        playerBridge.bind(this);
    }


    @Override
    protected String getTitleText() {
        return "视频";
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteApi.Client.getInstance().sendVideoStatus(VideoStatusPacket.STATE_DESTROY_ACTIVITY);
        if (udpSocket != null) {
            udpSocket.close();
        }
        loadSpeedView.hide();
        // The updater is removed before the executor shuts down, because a tick that submitted
        // after shutdown would be rejected.
        handler.removeCallbacks(progressUpdater);
        executor.shutdown();
    }

    @Override
    public void onPlayUrl(final VideoPlayActivity.PlayInfo2 info) {
        Log.d("VideoPlayActivity", "playUrl: " + info.url);
        // Posted to the handler, so the bridge may call this from any thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The load indicator stays up until onPrepared or onError hides it.
                loadSpeedView.show();
                videoView.setVideoPath(info.url);
                mediaController.setNameText(info.title);
                // Shows the controller with the new title and schedules it to hide after 3
                // seconds.
                setControlsVisible(true, true);
                playIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * One instance serves as the prepared, completion and error listener for the VideoView.
     */
    private class PlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {


        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d("VideoPlayActivity", "onPrepared: 准备完成");
            prepared = true;
            mp.start();
            // Removing the updater first keeps a second prepare from running two one-second loops
            // at once.
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
            // Rounds up by adding one second so the last partial second fits on the bar; for
            // example, 61,500 ms gives 61 + 1 = 62.
            int total = mp.getDuration() / 1000 + 1;
            progressBar.setMax(total);
            mediaController.setProgressMax(total);
            mediaController.setTotalTime(mp.getDuration());
            loadSpeedView.hide();
            playerBridge.onPrepared(mp);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("VideoPlayActivity", "onCompletion: 播放完成");
            prepared = false;
            handler.removeCallbacks(progressUpdater);
            progressBar.setProgress(0);
            mediaController.setProgressMax(0);
            mediaController.setTotalTime(0);
            mediaController.setProgressTime(0);
            playerBridge.onCompletion(mp);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d("VideoPlayActivity", "onError: 播放错误");
            prepared = false;
            handler.removeCallbacks(progressUpdater);
            progressBar.setProgress(0);
            mediaController.setProgressMax(0);
            mediaController.setTotalTime(0);
            mediaController.setProgressTime(0);
            loadSpeedView.hide();
            playerBridge.onError(mp);
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            return true;
        }
    }


    /**
     * Starts the countdown from the beginning; a countdown already pending is removed so only one
     * runs.
     */
    private void showNextPlayTip() {
        if (nextPlayTipLayout != null) {
            nextPlayTipLayout.setVisibility(View.VISIBLE);
            nextPlayCountdownText.setText("5");
            ViewCompat.animate(nextPlayTipLayout).alpha(1.0F).start();
            handler.removeCallbacks(countdownRunnable);
            handler.post(countdownRunnable);
        }
    }

    private void hideNextPlayTip() {
        if (nextPlayTipLayout != null) {
            nextPlayTipLayout.setVisibility(View.GONE);
            ViewCompat.animate(nextPlayTipLayout).alpha(0.0F).start();
            handler.removeCallbacks(countdownRunnable);
        }
    }

    /**
     * Shows 5 down to 0 at one-second steps. On the seventh run it resets to 5 and hides the tip,
     * so the tip stays up for about six seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        private int countdown = 5;

        @Override
        public void run() {
            if (countdown >= 0) {
                nextPlayCountdownText.setText("" + countdown);
                countdown--;
                handler.postDelayed(this, 1000);
            } else {
                countdown = 5;
                if (nextPlayTipLayout != null) {
                    hideNextPlayTip();
                }
            }
        }
    };

    /**
     * Pausing shows the play icon and the controller, which then auto-hides. Resuming hides both.
     * Each change is reported through RemoteApi.
     */
    public void togglePlayPause() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playIcon.setVisibility(View.VISIBLE);
                        showControls(true);
                        RemoteApi.Client.getInstance().sendVideoStatus(VideoStatusPacket.STATE_PAUSE);
                    } else {
                        videoView.start();
                        playIcon.setVisibility(View.GONE);
                        showControls(false);
                        RemoteApi.Client.getInstance().sendVideoStatus(VideoStatusPacket.STATE_PLAYING);
                    }
                }
            }
        });
    }

    /**
     * Takes seconds and converts them to milliseconds for VideoView, then shows the controller.
     */
    public void seekTo(int time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    showControls(true);
                    videoView.seekTo(time * 1000);
                }
            }
        });
    }

    public void playPrevious() {
        playerBridge.setRequestType(0);
        playerBridge.previous();
    }

    public void playNext() {
        playerBridge.setRequestType(1);
        playerBridge.next();
    }

    public void closeActivity() {
        finish();
    }

    /**
     * True shows the controller and restarts its 3-second auto-hide; false fades it out and shows
     * the thin progress bar.
     */
    private void showControls(boolean animate) {
        setControlsVisible(animate, true);
    }


    /**
     * When hiding, only the alpha goes to 0 and the controller stays VISIBLE, while the thin
     * progress bar takes its place.
     */
    private void setControlsVisible(boolean visible, boolean animate) {
        if (visible) {
            mediaController.setVisibility(View.VISIBLE);
            ViewCompat.animate(mediaController).alpha(1.0F).setDuration(500L).start();
            progressBar.setVisibility(View.GONE);
            if (animate) {
                handler.removeCallbacks(hideControlsRunnable);
                handler.postDelayed(hideControlsRunnable, 3 * 1000);
            }
        } else {
            ViewCompat.animate(mediaController).alpha(0.0F).setDuration(500L).start();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted 3 seconds after the controller is shown, and removed each time it is shown again so
     * the timer restarts.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            showControls(false);
        }
    };

    /**
     * Center or enter toggles playback once prepared, left and right seek by 5 seconds, and back
     * must be pressed twice within 3 seconds to exit. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("VideoPlayActivity", "onKeyDown: " + event.getAction());
        long curTime = System.currentTimeMillis();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (!prepared) {
                    return super.onKeyDown(keyCode, event);
                }
                togglePlayPause();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // For example, a right press at 42,700 ms seeks to 47,700 ms, which truncates to
                // 47 seconds; presses within 300 ms of the last seek are ignored.
                if (curTime - lastSeekTime > 300) {
                    int currentPosition = videoView.getCurrentPosition();
                    currentPosition -= 5000;
                    int targetSec = currentPosition / 1000;
                    seekTo(targetSec);
                    lastSeekTime = System.currentTimeMillis();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (curTime - lastSeekTime > 300) {
                    int currentPosition = videoView.getCurrentPosition();
                    currentPosition += 5000;
                    int targetSec = currentPosition / 1000;
                    seekTo(targetSec);
                    lastSeekTime = System.currentTimeMillis();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (curTime - lastExitTapTime < 3000) {
                    return super.onKeyDown(keyCode, event);
                }
                Toast.makeText(this, "再次点击退出投屏", Toast.LENGTH_SHORT).show();
                lastExitTapTime = curTime;
                // The first back press only shows the toast and is consumed, so the activity stays
                // open.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
