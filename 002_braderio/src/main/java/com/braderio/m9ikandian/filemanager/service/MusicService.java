/*
 * Plays local audio files from a list of paths in the background, driven by start intents.
 * onStartCommand reads the extras, replaces the playlist when a non-empty list arrives, and
 * dispatches on extra_msg to play, pause or resume, stop, previous, next, play a given path, or
 * seek. Each track goes through reset, setDataSource from a file descriptor and prepareAsync;
 * onPrepared starts it and begins a progress broadcast every second, while completion and errors
 * move on to the next track. Track order follows static flags in LocalMusicListActivity:
 * sequential with wraparound when mPlayOrderSelected is true, random otherwise. onBind returns
 * null, so control comes only through started intents.
 */
package com.braderio.m9ikandian.filemanager.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.filemanager.activity.LocalMusicListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class MusicService extends Service {

    /**
     * Created once in onCreate and reused through reset for every track; it is set to null in
     * onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Path last handed to the player; onStartCommand compares against it to avoid restarting the
     * same track, and it is cleared to "" on stop and destroy.
     */
    private String currentPath;
    ArrayList<String> playlist = new ArrayList<>();
    /**
     * -1 until a track is chosen; getNextPosition and getPreviousPosition update it in place as
     * well as returning it.
     */
    private int currentPosition = -1;
    private Handler handler;
    private Runnable progressRunnable;
    /**
     * True only after togglePause has paused playback; the progress broadcast reports its negation
     * as extra_playing.
     */
    private boolean paused = false;
    private int messageType;
    private static String TAG = "MusicService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        initListeners();
        handler = new Handler();
        // The runnable reposts itself every 1000 ms and keeps broadcasting until removed, so each
        // path that starts a new track removes it first to keep a single loop running.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.9ikandian.action.MUSIC_CURRENT");
                intent.putExtra("extra_position", mediaPlayer.getCurrentPosition());
                intent.putExtra("extra_duration", mediaPlayer.getDuration());
                intent.putExtra("extra_playing", !paused);
                sendBroadcast(intent);
                handler.postDelayed(this, 1000);
            }
        };

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return super.onStartCommand(intent, flags, startId);

        ArrayList<String> ids = intent.getStringArrayListExtra("extra_list");
        int playPosition = intent.getIntExtra("extra_play_position", 0);
        String playPath = intent.getStringExtra("extra_play_path");
        int playSeek = intent.getIntExtra("extra_play_seek", 0);

        // A missing extra_msg defaults to 0, which means play the track at extra_play_position.
        messageType = intent.getIntExtra("extra_msg", 0);

        // A missing or empty list keeps the previous playlist, so pause, seek and similar messages
        // need not resend it.
        if (ids != null && ids.size() > 0) {
            playlist.clear();
            playlist.addAll(ids);
        }

        if (playlist == null) return super.onStartCommand(intent, flags, startId);

        if (messageType == 0) {
            Log.d(TAG, "to playMusic");
            currentPosition = playPosition;

            // When the requested path matches the current one, the method returns early, so
            // resending play for the track already playing does not restart it.
            if (!TextUtils.isEmpty(currentPath)) {
                if (currentPath.equals(playlist.get(playPosition))) {
                    return super.onStartCommand(intent, flags, startId);
                } else {
                    currentPath = playlist.get(playPosition);
                }
            } else {
                currentPath = playlist.get(playPosition);
            }

            if (mediaPlayer.isPlaying()) {
                stopPlayback();
            }
            // In sequential order the requested position plays; in random order only a request
            // made while mOpeningDetail is set plays the requested track, and it clears that flag,
            // otherwise a random track is chosen.
            if (LocalMusicListActivity.mPlayOrderSelected) {
                playMusic(playPosition);
            } else {
                if (LocalMusicListActivity.mOpeningDetail) {
                    LocalMusicListActivity.mOpeningDetail = false;
                    playMusic(playPosition);

                } else {
                    playMusic(getNextPosition());
                }

            }

        } else if (messageType == LocalMusicListActivity.MSG_PLAY) {
            Log.d(TAG, "to pause");
            togglePause();
        } else if (messageType == LocalMusicListActivity.MSG_STOP) {
            Log.d(TAG, "to stop");
            stopPlayback();
        } else if (messageType == LocalMusicListActivity.MSG_PREVIOUS) {
            Log.d(TAG, "to previous");
            playPrevious();
        } else if (messageType == LocalMusicListActivity.MSG_NEXT) {
            Log.d(TAG, "to next");
            playNext();
        } else if (messageType == LocalMusicListActivity.MSG_PLAY_PATH) {
            Log.d(TAG, "LOCATION_MSG playAccordPath");
            playAccordPath(playPath);
        } else if (messageType == LocalMusicListActivity.MSG_SEEK) {
            Log.d(TAG, "SEEK_MSG playSeek");
            seekTo(playSeek);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initListeners() {
        // Because prepareAsync returns immediately, playback actually starts here, with the first
        // progress broadcast 100 ms later.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d(TAG, "music onPrepared");
                mediaPlayer.start();
                paused = false;
                handler.postDelayed(progressRunnable, 100);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
                Log.d(TAG, "nusic setOnErrorListener  positon= " + currentPosition + " what =" + i + "extra =" + j);
                playMusic(getNextPosition());
                handler.removeCallbacks(progressRunnable);
                return true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d(TAG, "nusic setOnCompletionListener");
                playMusic(getNextPosition());
                handler.removeCallbacks(progressRunnable);
            }
        });


    }

    /**
     * Sequential example with 3 tracks: currentPosition 2 becomes 3, which is not below the size,
     * so it wraps to 0.
     */
    private int getNextPosition() {

        if (LocalMusicListActivity.mPlayOrderSelected) {
            currentPosition++;
            if (currentPosition >= playlist.size()) {
                currentPosition = 0;
            }
            Log.d(TAG, "nusic getNextPosition  positon= " + currentPosition);
            return currentPosition;
        } else {
            currentPosition = getRandomIndex(playlist.size());
            Log.d(TAG, "nusic getNextPosition  positon= " + currentPosition);
            return currentPosition;
        }
    }

    /**
     * Sequential example with 3 tracks: from position 0 the decrement gives -1, which wraps to 2.
     */
    private int getPreviousPosition() {

        if (LocalMusicListActivity.mPlayOrderSelected) {
            currentPosition--;
            if (currentPosition < 0) {
                currentPosition = playlist.size() - 1;
            }
            return currentPosition;
        } else {
            currentPosition = getRandomIndex(playlist.size());
            return currentPosition;
        }
    }

    /**
     * Floors Math.random() * length, giving 0 to length - 1; a length of 0 gives 0.
     */
    protected int getRandomIndex(int length) {
        return (int) (Math.random() * length);
    }

    /**
     * Plays a path that need not be in the playlist and leaves currentPosition unchanged, so next
     * and previous continue from the last list index; its broadcast carries the path and
     * extra_path_switch instead of a position.
     */
    private void playAccordPath(String path) {
        if (TextUtils.isEmpty(path) || null == mediaPlayer) return;
        handler.removeCallbacks(progressRunnable);
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            FileInputStream fis = new FileInputStream(new File(path));
            try {
                // MediaPlayer lets the caller close the descriptor once setDataSource returns, so
                // the finally block closes the stream even when setDataSource throws.
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mediaPlayer.prepareAsync();
            currentPath = path;
            Intent intent = new Intent("com.9ikandian.action.UPDATE_ACTION");
            intent.putExtra("extra_path_switch", true);
            intent.putExtra("extra_update_path", path);
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.d(TAG, "music Exception");
            e.printStackTrace();
        }
    }

    private void seekTo(int seek) {
        if (null != mediaPlayer) {
            mediaPlayer.seekTo(seek);
        }
    }

    /**
     * Any exception, such as a missing file or an index outside the playlist, is caught and
     * logged, and the UPDATE_ACTION broadcast with extra_play_position is sent only when setup
     * succeeds.
     */
    private void playMusic(int playPostion) {
        handler.removeCallbacks(progressRunnable);
        try {
            Log.d(TAG, "music playNextMusic playPostion = " + playPostion + " path =" + playlist.get(playPostion));
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            FileInputStream fis = new FileInputStream(new File(playlist.get(playPostion)));
            try {
                mediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            mediaPlayer.prepareAsync();
            currentPath = playlist.get(playPostion);
            Intent intent = new Intent("com.9ikandian.action.UPDATE_ACTION");
            intent.putExtra("extra_play_position", playPostion);
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.d(TAG, "music playNextMusic  Exception playPostion = " + playPostion + " list size ="+playlist.size());
            e.printStackTrace();
        }
    }

    private void togglePause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                paused = true;
            } else {
                // Resuming requires the paused flag, so a player that is stopped or still
                // preparing is not started from here.
                if (paused) {
                    mediaPlayer.start();
                    paused = false;
                }
            }
        }
    }

    private void stopPlayback() {
        // Clearing the path lets a later play request for the same track pass the same-path check
        // and start it again.
        currentPath = "";
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    private void playPrevious() {
        playMusic(getPreviousPosition());
    }

    private void playNext() {
        playMusic(getNextPosition());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        currentPath = "";

        if (mediaPlayer != null) {
            mediaPlayer.stop();

            try {
                // release frees the player's native resources, and the player is then set to null
                // so later null checks skip it.
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }

        if (handler != null) {
            // Removing the callbacks before dropping the handler stops the self-reposting progress
            // loop.
            handler.removeCallbacks(progressRunnable);
            handler = null;

        }

    }
}
