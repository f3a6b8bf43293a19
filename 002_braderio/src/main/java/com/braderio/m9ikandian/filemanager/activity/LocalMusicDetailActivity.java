/*
 * Detail screen for the track playing in MusicService: it shows the track's title, artist, cover
 * and progress, and sends playback commands to the service. Each command is an intent carrying an
 * "extra_msg" code, started with startService. MusicUpdateReceiver takes the service's broadcasts
 * for track changes and progress, and forwards the progress to RemotePlayerClient when a clientId
 * was supplied. OperateReceiver turns external operate broadcasts into service commands. The
 * static LocalMusicListActivity.mServiceStarted flag is shared with the list screen: it is set on
 * return or back, read in onPause, and read then cleared in onResume.
 */
package com.braderio.m9ikandian.filemanager.activity;

import com.braderio.t9ikandian.base.BaseActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braderio.m9ikandian.filemanager.service.MusicService;
import com.braderio.m9ikandian.filemanager.utils.MediaPathStore;
import com.braderio.m9ikandian.filemanager.utils.MusicTextFormatter;
import com.braderio.t9ikandian.remote.control.client.RemotePlayerClient;

import java.io.File;
import java.util.ArrayList;
import com.braderio.m9ikandian.filemanager.R;

public class LocalMusicDetailActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "LocalMusicDetailActivity";
    private ArrayList<String> playlist;
    private int playPosition;
    /**
     * When true, leaving the screen sends MSG_STOP and onDestroy stops MusicService, instead of
     * resuming playback.
     */
    public boolean filePlay = false;
    private MusicUpdateReceiver updateReceiver;
    private TextView durationText, positionText, singerText, titleText;
    private ProgressBar progressBar;
    /**
     * Last playing state reported by a MUSIC_CURRENT broadcast; it picks the play or pause icon.
     */
    private boolean isPlaying;
    private ImageView playStateIcon, placeholderIcon, coverImage;
    private LocalMusicDetailActivity.OperateReceiver operateReceiver;
    /**
     * Remote session id. When empty, no progress is relayed and no quit is sent.
     */
    private String clientId;

    /**
     * Reloads the playlist and position from the new intent. initData then redraws, and registers
     * OperateReceiver only if it is not already registered.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        initData();
        isPlaying = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_detail;
    }

    /**
     * Only the first playlist entry is saved to MediaPathStore, not the entry at playPosition.
     * onDestroy overwrites it with "".
     */
    @Override
    protected void handleIntent(Intent intent) {
        playlist = intent.getStringArrayListExtra("extra_music_list");
        playPosition = intent.getIntExtra("extra_music_position", 0);
        filePlay = intent.getBooleanExtra("extra_file_play", false);
        clientId = intent.getStringExtra("clientId");

        if (playlist != null && playlist.size() > 0) {
            String path = playlist.get(0);
            if (!TextUtils.isEmpty(path)) {
                MediaPathStore.saveMediaPath(this, path);
            }
        }
    }

    @Override
    protected void initViews() {
        findView(R.id.rl_return_btn).setOnClickListener(this);
        coverImage = (ImageView) findView(R.id.iv_music_detail_icon);
        titleText = (TextView) findView(R.id.tv_music_detaill_name);
        singerText = (TextView) findView(R.id.tv_music_detaill_siger);
        positionText = (TextView) findView(R.id.tv_music_current_position);
        durationText = (TextView) findView(R.id.tv_video_current_duration);
        playStateIcon = (ImageView) findView(R.id.iv_music_detail_playing);
        progressBar = (ProgressBar) findView(R.id.pb_music_play);
        placeholderIcon = (ImageView) findView(R.id.iv_music_detail_icon_diff);
    }

    /**
     * A null playlist leaves the screen empty and skips OperateReceiver, because
     * updateMusicInfo(true, ...) indexes into the playlist.
     */
    @Override
    protected void initData() {
        if (playlist != null) {
            registerOperateReceiver();
            updateMusicInfo(true, null);
        }
    }

    /**
     * Runs the teardown before super.onDestroy. Quit passes the same code 3 that progress reports
     * send for this client.
     */
    @Override
    protected void onDestroy() {
        if (filePlay) {
            stopService(new Intent(this, MusicService.class));
        }
        if(!TextUtils.isEmpty(clientId)){
            RemotePlayerClient.getInstance().quit(clientId, 3);
        }
        MediaPathStore.saveMediaPath(this, "");
        unregisterOperateReceiver();
        super.onDestroy();
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    /**
     * A fresh receiver is registered on each resume, paired with the unregister in onPause.
     * Otherwise the receiver would be registered twice after a pause/resume cycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateReceiver = new MusicUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.9ikandian.action.UPDATE_ACTION");
        intentFilter.addAction("com.9ikandian.action.MUSIC_CURRENT");
        registerReceiver(updateReceiver, intentFilter);
        // If the flag is clear, only a play command is sent. If it is set, the whole playlist and
        // position are sent with extra_msg 0. In both cases the flag is then cleared.
        if(!filePlay) {
            if (!LocalMusicListActivity.mServiceStarted) {
                sendMusicCommand(LocalMusicListActivity.MSG_PLAY);
            } else {
                Intent intent = new Intent(this, MusicService.class);
                intent.putExtra("extra_list", playlist);
                intent.putExtra("extra_play_position", playPosition);
                intent.putExtra("extra_msg", 0);
                startService(intent);
            }
            LocalMusicListActivity.mServiceStarted = false;
        }
    }

    /**
     * With filePlay, playback is stopped. Otherwise MSG_PLAY is sent, unless the flag was set by
     * returning to the list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(updateReceiver);
        if (filePlay) {
            sendMusicCommand(LocalMusicListActivity.MSG_STOP);
        }else if (!LocalMusicListActivity.mServiceStarted) {
            sendMusicCommand(LocalMusicListActivity.MSG_PLAY);
        }
    }

    /**
     * Sets the flag and returns playPosition with result code 324, so the list screen can match
     * its selection to the current track. onBackPressed does the same.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return_btn) {
            LocalMusicListActivity.mServiceStarted = true;
            Intent intent = new Intent();
            intent.putExtra("extra_music_position", playPosition);
            setResult(324, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        LocalMusicListActivity.mServiceStarted = true;
        Intent intent = new Intent();
        intent.putExtra("extra_music_position", playPosition);
        setResult(324, intent);
        super.onBackPressed();
    }

    /**
     * Acts on key release only. Left and right ask the service for the previous or next track, and
     * enter/centre sends MSG_PLAY. Key-down events go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                sendMusicCommand(LocalMusicListActivity.MSG_PREVIOUS);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                sendMusicCommand(LocalMusicListActivity.MSG_NEXT);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                sendMusicCommand(LocalMusicListActivity.MSG_PLAY);

                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * startService creates MusicService if needed and hands it this intent, so each call delivers
     * exactly one command code.
     */
    private void sendMusicCommand(int command) {
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("extra_msg", command);
        startService(intent);
    }

    /**
     * 更新音乐文件的相关信息，文件的歌手专辑，文件的图标，显示时长
     *
     * @param isList   true:默认播放列表，false，随意点击的音乐文件夹
     * @param pathName 音乐文件路径
     */
    public void updateMusicInfo(boolean isList, String pathName) {

        // isList takes the path from playlist[playPosition]. Otherwise it uses the path the
        // service broadcast, which need not be in the playlist.
        String path;
        if (isList) {
            path = playlist.get(playPosition);
        } else {
            path = pathName;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing or non-numeric duration makes parseInt throw, which skips the rest of this
            // block and goes to the catch fallback.
            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//播放文件的时长
            durationText.setText(MusicTextFormatter.formatTime(duration));
            String singer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);//专属歌手
            singerText.setText(singer);
            byte[] art = retriever.getEmbeddedPicture();
            // A cover that is absent or cannot be decoded gives null, which shows the placeholder
            // icon instead.
            Bitmap bmp = art != null ? BitmapFactory.decodeByteArray(art, 0, art.length) : null;
            if (bmp != null) {
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setImageBitmap(bmp);//设置音频专辑图片
                placeholderIcon.setVisibility(View.GONE);
            } else {//默认的音频图片
                placeholderIcon.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
            }
            String name = new File(path).getName();
            titleText.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
            String fileName = MusicTextFormatter.formatName(path);
            titleText.setText(fileName);
            String singerName;
            // The text before the first "-" becomes the artist: "Artist-Song" gives "Artist". A
            // name with no dash shows the unknown-artist text.
            int index = fileName.indexOf("-");
            if (index != -1) {
                singerName = fileName.substring(0, index);
                singerText.setText(singerName);
            } else {
                singerText.setText("未知歌手");
            }
            placeholderIcon.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listens for service broadcasts while the screen is resumed. UPDATE_ACTION redraws the track
     * info and MUSIC_CURRENT redraws progress.
     */
    class MusicUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.9ikandian.action.UPDATE_ACTION".equals(intent.getAction())) {//更新视图
                // With extra_path_switch, the service is playing a file given by path, so
                // playPosition is left unchanged.
                if(intent.getBooleanExtra("extra_path_switch",false)){
                    String pathName = intent.getStringExtra("extra_update_path");
                    updateMusicInfo(false,pathName);
                }else{
                    playPosition = intent.getIntExtra("extra_play_position", 0);
                    updateMusicInfo(true,null);
                }
            } else if ("com.9ikandian.action.MUSIC_CURRENT".equals(intent.getAction())) {//更新播放进度条
                final int position = intent.getIntExtra("extra_position", 0);
                final int duration = intent.getIntExtra("extra_duration", 0);
                isPlaying = intent.getBooleanExtra("extra_playing", false);
                positionText.setText(MusicTextFormatter.formatTime(position));
                // Progress values use the same unit as duration; the bar's max is the duration,
                // and the secondary bar is always full.
                progressBar.setMax(duration);
                progressBar.setProgress(position);
                progressBar.setSecondaryProgress(duration);
                durationText.setText(MusicTextFormatter.formatTime(duration));
                if (!isPlaying) {//改变停止播放状态
                    playStateIcon.setImageResource(R.drawable.ic_local_music_list_play);
                } else {
                    playStateIcon.setImageResource(R.drawable.ic_local_music_list_pause);
                }
                //发送音乐进度
                if(!TextUtils.isEmpty(clientId)) {
                    // onReceive runs on the main thread, so each report goes out on its own new
                    // thread. It sends 0 while playing and 1 otherwise.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            RemotePlayerClient.getInstance().sendPosition(clientId, position, duration, 3, (isPlaying ? 0 : 1));
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * The reference is cleared only after a successful unregister. IllegalArgumentException from a
     * receiver that is no longer registered is caught.
     */
    private void unregisterOperateReceiver() {
        if (operateReceiver != null) {
            try {
                unregisterReceiver(operateReceiver);
                operateReceiver = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null check keeps repeated initData calls from registering a second receiver.
     */
    private void registerOperateReceiver() {
        if (operateReceiver == null) {
            operateReceiver = new OperateReceiver();
            IntentFilter intentFilter = new IntentFilter("com.action.musicPlayer.operate");
            registerReceiver(operateReceiver, intentFilter);
        }
    }

    /**
     * Maps the operateType extra to a service command. Types 1 and 2 both send MSG_PLAY, 3 seeks
     * to "progress", and 4 and 5 both play "filePath". Any other value, including the default 0,
     * is ignored.
     */
    private class OperateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.action.musicPlayer.operate")) {
                int operateType = intent.getIntExtra("operateType", 0);
                int position = intent.getIntExtra("progress", 0);
                String filePath = intent.getStringExtra("filePath");
                if (operateType == 1) {
                    sendMusicCommand(LocalMusicListActivity.MSG_PLAY);
                } else if (operateType == 2) {
                    sendMusicCommand(LocalMusicListActivity.MSG_PLAY);
                } else if (operateType == 3) {
                    Intent seekIntent = new Intent(LocalMusicDetailActivity.this, MusicService.class);
                    seekIntent.putExtra("extra_msg", LocalMusicListActivity.MSG_SEEK);
                    seekIntent.putExtra("extra_play_seek", position);
                    startService(seekIntent);
                }else if(operateType==4){
                    Intent setIntent = new Intent(LocalMusicDetailActivity.this, MusicService.class);
                    setIntent.putExtra("extra_msg", LocalMusicListActivity.MSG_PLAY_PATH);
                    setIntent.putExtra("extra_play_path", filePath);
                    startService(setIntent);
                } else if (operateType == 5) {
                    Intent setIntent = new Intent(LocalMusicDetailActivity.this, MusicService.class);
                    setIntent.putExtra("extra_msg", LocalMusicListActivity.MSG_PLAY_PATH);
                    setIntent.putExtra("extra_play_path", filePath);
                    startService(setIntent);
                }
            }
        }
    }
}
