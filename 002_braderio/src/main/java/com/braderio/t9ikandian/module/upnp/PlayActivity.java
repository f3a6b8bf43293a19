/*
 * Shows one media URL taken from the "extra_url" intent extra. The extension parsed from the URL
 * selects an image loaded with Glide, a video in the VideoView, or an mp3 in a separate
 * MediaPlayer driven by the custom MediaController. mediaType records which one is active, and the
 * PlaybackControl methods (position, seek, pause/resume, stop) act only on the matching player.
 * UpnpManager holds this activity as its callback between onResume and onPause; its lastPosition
 * is set to -10 on video completion and on error code 10104, and getPosition passes that value on.
 * With extra_play_type 1 (list loop), two view stubs add a download speed banner and a five-second
 * countdown near the end of each video.
 */
package com.braderio.t9ikandian.module.upnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 播放类
 *
 */
public class PlayActivity extends Activity implements View.OnClickListener,
		UpnpCallbacks.PlaybackControl {
	private ImageView imageView;

	private VideoView videoView;

	private TextView musicInfoText;
	private TextView musicSingerText;
	private TextView speedText;

	private String url;

	private MediaController controller;

	private LinearLayout musicLayout;

	private int screenHeight;
	private int screenWidth;

	private ProgressBar loadingBar;

	/**
	 * 加载播放过程-上方加载提示框
	 */
	private RelativeLayout speedLayout;


    /**
     * 循环播放时-倒计时的下一个界面
     */
    private LinearLayout  nextTipLayout;

	/**
	 * 0、单次播放 1、列表循环播放
	 */
    private int playType ;

    private Timer speedTimer;
	private TimerTask speedTask;
	/**
	 * Device-wide received kilobytes at the previous speed sample; the difference to the next
	 * sample gives KB per second.
	 */
	private long lastTrafficKb;

    /***
     * 控制模式
     */
    private final int MODE_NONE = 0;
    private final int MODE_PLAYING = 1;
	private MediaPlayer musicPlayer = null;// 播放音乐

    /**  音频、视频 图片*/
	private String mediaType="music";
	private String musicInfo;
	String pathUrl = null;

    /**
     * 列表循环播放时的倒计时
     */
	private Handler handler=new Handler();
    /**
     * Ticks once a second: it shows remaining, then counts down. Starting from 5 it shows 5, 4, 3,
     * 2, 1, 0, and after 0 (remaining becomes -1) it hides the tip instead of reposting. The count
     * lives in this single Runnable instance.
     */
    private Runnable countdownTask=new Runnable(){

        private int remaining = 5;

        @Override
        public void run() {
            // 显示剩余秒数
            nextTimeText.setText(""+remaining);

            remaining--;

            if (remaining>=0){
                //定时 1s 后再次运行任务
                handler.postDelayed(this,1000);
            }else{
                if (nextTipLayout!=null){
                    hideNextTip();
                }
            }
        }
    };


    private TextView nextTimeText;

	/**
	 * Polls the video once a second while current <= duration. When 5 to 6 seconds are left, e.g.
	 * at 54500 ms of a 60000 ms video (5500 ms left), the next-item tip appears. The chain ends
	 * when videoView is null or current passes duration, and the completion listener also removes
	 * it.
	 */
	private Runnable progressTask =new Runnable(){

        @Override
        public void run() {
            if (videoView!=null){
                int current = videoView.getCurrentPosition();
                int duration = videoView.getDuration();

                if (current<=duration){

                    //还没结束
                    int interval = duration - current;
                    if (interval <= 6000 && interval > 5000) {
                        //呈现倒计时下一首的提示界面
                        showNextTip();
                    }

                    //定时 1s 后再次运行任务
                    handler.postDelayed(this,1000);
                }
            }
        }
    };

    //呈现倒计时下一首的提示界面
    private void showNextTip(){
        // nextTipLayout exists only in list-loop mode, so in single play, showing and hiding the
        // tip do nothing. Removing the countdown before posting it keeps a single chain.
        if (nextTipLayout!=null){
            nextTipLayout.setVisibility(View.VISIBLE);
            nextTimeText.setText("5");
            ViewCompat.animate(nextTipLayout).alpha(1f).start();
            handler.removeCallbacks(countdownTask);
            handler.post(countdownTask);
        }
    }

    //隐藏倒计时下一首的提示界面
    private void hideNextTip(){
        if (nextTipLayout!=null){
            nextTipLayout.setVisibility(View.GONE);
            ViewCompat.animate(nextTipLayout).alpha(0f).start();
            handler.removeCallbacks(countdownTask);
        }
    }

	int nextTipSeconds = 4;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upnp_activity_play);

		musicSingerText = (TextView) findViewById(R.id.music_information_singer);
		musicInfoText = (TextView) findViewById(R.id.music_information);

		imageView = (ImageView) findViewById(R.id.iv_image);
		videoView = (VideoView) findViewById(R.id.vv_video);
		loadingBar =  (ProgressBar) findViewById(R.id.progressbar);
        url = getIntent().getStringExtra("extra_url");
		playType = getIntent().getIntExtra("extra_play_type", 0);

		// 0、单次播放 1、列表循环播放
		if(playType == 1){
			// The stubs are inflated only here, so speedLayout, speedText, nextTipLayout and
			// nextTimeText stay null unless playType is 1. The code that uses them checks playType
			// or null first.
			ViewStub mViewStub1 = (ViewStub) findViewById(R.id.vs_load_speed_upnp_play_ac);
			View realView1 = mViewStub1.inflate();
			speedText = (TextView) realView1.findViewById(R.id.tv_load_speed);
			speedLayout = (RelativeLayout) realView1;
			speedLayout.setVisibility(View.VISIBLE);

			ViewStub mViewStub2 = (ViewStub) findViewById(R.id.vs_next_play_tip_upnp_play_ac);
			View realView2 = mViewStub2.inflate();
			nextTipLayout = (LinearLayout) realView2;
			nextTimeText = (TextView) findViewById(R.id.tv_play_next_time);
			nextTipLayout.setVisibility(View.GONE);
		}

        // A player exists from the start so the music branch can reuse it. onPause and onDestroy
        // release it, and playMusic creates a new one when needed.
        musicPlayer = new MediaPlayer();
		controller = (MediaController) findViewById(R.id.media_controller);
		musicLayout = (LinearLayout) findViewById(R.id.llt_music);

		// 监听事件的处理封装
		setVideoListeners();
		// The screen size is read once here and later used as the Glide decode size in loadImage.
		updateScreenSize();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("PlayActivity", "onStart");
		// Playback starts on every onStart, so coming back from the background plays the stored
		// url again.
		playUrl(url);
	}

	/**
	 * 匹配播放的格式-音频 图片 视频
	 */
	public void playUrl(String path) {
		pathUrl = path;
		musicInfo = "";
		// Branches match by substring on the extension, so "jpe" also accepts "jpeg". An empty
		// type, such as a last path segment with no dot, matches no branch and changes nothing on
		// screen.
		String type = parseFileType(path);
		Log.d("PlayActivity", type+"执行判断播放");
		// 判断格式和播放
		if (type.contains("jpg")||type.contains("jpeg")||type.contains("jpe")||type.contains("png")) {
			//图片格式
			mediaType = "image";
			if (imageView == null)
				imageView = (ImageView) findViewById(R.id.iv_image);
			imageView.setVisibility(View.VISIBLE);
			if (videoView == null)
				videoView = (VideoView) findViewById(R.id.vv_video);
			// The image branch stops the video and the music player so only the picture is shown.
			videoView.stopPlayback();
			videoView.setVisibility(View.INVISIBLE);
			if (musicLayout == null)
				musicLayout = (LinearLayout) findViewById(R.id.llt_music);
			musicLayout.setVisibility(View.INVISIBLE);

			if (musicPlayer!=null){
				musicPlayer.stop();
			}
			loadImage(path);
		} else if (type.contains("mp4")||type.contains("3gpp")||type.contains("3gp")||type.contains("m3u8")) {
			//视频格式
			mediaType = "video";
			if (imageView == null)
				imageView = (ImageView) findViewById(R.id.iv_image);
			imageView.setVisibility(View.INVISIBLE);
			// 切换到了播放列表
			if (playType == 1){
				loadingBar.setVisibility(View.GONE);
			}else{
				loadingBar.setVisibility(View.VISIBLE);
			}
			if (videoView == null)
				videoView = (VideoView) findViewById(R.id.vv_video);
			videoView.setVisibility(View.VISIBLE);
			if (musicLayout == null)
				musicLayout = (LinearLayout) findViewById(R.id.llt_music);
			musicLayout.setVisibility(View.INVISIBLE);

			if (musicPlayer!=null){
				musicPlayer.stop();
			}

            playVideo(path);

		} else if (type.contains("mp3")) {
			// 音频
			mediaType = "music";
			if (imageView == null)
				imageView = (ImageView) findViewById(R.id.iv_image);
			imageView.setVisibility(View.INVISIBLE);
			if (videoView == null)
				videoView = (VideoView) findViewById(R.id.vv_video);
			videoView.setVisibility(View.INVISIBLE);
			videoView.stopPlayback();
			if (musicLayout == null)
				musicLayout = (LinearLayout) findViewById(R.id.llt_music);
			musicLayout.setVisibility(View.VISIBLE);

			// This plays pathUrl, not path. playUrl sets pathUrl to path and musicInfo to empty
			// first, and the "??" branch of parseFileType replaces both.
			playMusic(pathUrl);
		}
	}

	private void setVideoListeners(){
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The -10 marker is what getPosition reports to the UPnP side until playVideo
				// resets it to 0.
				UpnpManager.getInstance().lastPosition = -10L;
				Log.d("PlayActivity", "progress===========setOnCompletionListener  video");
				handler.removeCallbacks(progressTask);
				handler.removeCallbacks(countdownTask);
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Only error code 10104 sets the -10 marker, but every error stops the speed
				// banner. Returning true marks the error as handled, so the VideoView shows no
				// error dialog of its own.
				if (what == 10104) {
					Log.d("PlayActivity", "progress===========setOnErrorListener  video");
					UpnpManager.getInstance().lastPosition = -10L;
				}

				stopSpeedTimer();
				return true;
			}

		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d("PlayActivity", "progress===========setOnPreparedListener  video");
				// Playback starts as soon as the video is ready. The spinner and speed banner go
				// away, and in list-loop mode the end-of-video poll begins.
				mp.start();
				loadingBar.setVisibility(View.INVISIBLE);
				stopSpeedTimer();

				if (playType == 1){
					handler.removeCallbacks(progressTask);
					handler.post(progressTask);
				}
			}
		});
	}

	/**
	 * Decodes at screen size, without the memory cache or animation; the spinner is hidden only
	 * when the bitmap arrives.
	 */
	private void loadImage(String url){
		loadingBar.setVisibility(View.VISIBLE);
		Glide.with(PlayActivity.this).load(url)
				.asBitmap().override(screenWidth, screenHeight).skipMemoryCache(true)
				.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				imageView.setImageBitmap(resource);
				loadingBar.setVisibility(View.INVISIBLE);
			}
		});
		System.gc();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(progressTask);
		stopSpeedTimer();
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 *  播放视频
	 */
	private void playVideo(String url) {
		Log.d(url, "====playVideo");
        // Resetting to 0 clears any -10 marker, so getPosition reports the live position again.
        UpnpManager.getInstance().lastPosition = 0L;
		startSpeedTimer();

		// setVideoPath starts preparing the video, and the prepared listener set in
		// setVideoListeners starts playback. The platform MediaController attached here belongs to
		// the VideoView and is separate from the custom controller used for music.
		videoView.setVideoPath(url);
		videoView.setMediaController(new android.widget.MediaController(this));
		// 切换到了播放列表
		if (playType == 1){
			loadingBar.setVisibility(View.GONE);
		}else{
			loadingBar.setVisibility(View.VISIBLE);
		}
		Log.e("PlayActivity" , "getDuration" + String.valueOf(videoView.getDuration()));
	}

    
	/**
	 * 播放过渡页显示
	 * 开启定时器 
	 */
	private void startSpeedTimer() {
		//播放加载过程（仅播放列表）显示加载信息
		if(playType != 0){
			// Sampling before scheduling makes the first tick measure one second of traffic. For
			// example, 10240 KB then 10752 KB shows 512KB/S.
			lastTrafficKb = getTrafficKb();
			if (speedLayout != null) {
				speedText.setText("0KB/S");
				speedLayout.setVisibility(View.VISIBLE);
			}
			// An existing timer and task are reused. stopSpeedTimer sets both to null because a
			// cancelled Timer or TimerTask cannot be scheduled again.
			if (speedTimer == null) {
				speedTimer = new Timer();
			}
			if (speedTask == null) {
				speedTask = new TimerTask() {
					@Override
					public void run() {
						long currentTrafficKb = getTrafficKb();
						final long speed = currentTrafficKb - lastTrafficKb;
						lastTrafficKb = currentTrafficKb;
						Log.d("PlayActivity", "speed: " + speed);
						// A TimerTask runs on the timer's own thread, so the text change is posted
						// to the handler created on the main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (speedText != null){
									speedText.setText(speed + "KB/S");
								}
							}
						});
					}
				};
			}
			speedTimer.schedule(speedTask, 1000, 1000);
		}
	}
	
	// 在播放异常 或 完成 时关闭定时器
	private void stopSpeedTimer() {
		// Called from the video prepared and error listeners and from onDestroy.
		if (speedTimer != null) {
			speedTimer.cancel();
			speedTimer = null;
		}
		if (speedTask != null) {
			speedTask.cancel();
			speedTask = null;
		}
		if(speedLayout != null){
			speedLayout.setVisibility(View.GONE);
		}
	}

	// 定时器速度更新——由于加载在缓过程中，通过流量，读取网络速度并更新
	private long getTrafficKb() {
		// Returns 0 when per-app receive stats are unsupported or the package lookup fails. The
		// app's own uid counter is only used as a support check; the value returned is the
		// device-wide received byte total divided by 1024.
		PackageManager pm = getPackageManager();
		long trafficKb = 0;
		try {
			int uid = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA).uid;
			long trafficBytes = TrafficStats.getUidRxBytes(uid);
			if (trafficBytes != TrafficStats.UNSUPPORTED) {
				trafficKb = TrafficStats.getTotalRxBytes() / 1024;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return trafficKb;
	}

	private void playMusic(String url) {
		boolean isPlaying = false;
		Log.d("url", "====playMusic" + url);
		if (musicInfo != null) {
			String[] infos = musicInfo.split("_");
			musicInfoText.setText(infos[0]);
			// "Song_Singer" splits into the title "Song" and the singer "Singer". Without "_" the
			// whole string becomes the title and the singer reads "unknown", so the empty default
			// gives an empty title.
			if (infos.length == 1) {
				musicSingerText.setText("unknown");
			} else {
				musicSingerText.setText(infos[1]);
			}
            if (musicPlayer == null){
                musicPlayer = new MediaPlayer();
            }
			// isPlaying throws IllegalStateException in some player states, and in that case the
			// player is replaced by a new one.
			try {
				isPlaying = musicPlayer.isPlaying();
			} catch (IllegalStateException e) {
				musicPlayer = null;
                musicPlayer = new MediaPlayer();
			}

			if (isPlaying) {
				musicPlayer.stop();
			}
			try {
				// Attaching the controller before the player starts cancels its refresh chain; the
				// prepared listener attaches it again after start() to begin updates.
				controller.setMediaPlayer(musicPlayer);

				// reset returns the reused player to idle, which setDataSource requires.
				// prepareAsync returns at once, and the prepared listener starts playback.
				musicPlayer.reset();
				musicPlayer.setDataSource(url);
				musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				musicPlayer.prepareAsync();
				loadingBar.setVisibility(View.VISIBLE);

				prepareMusicListeners();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e("PlayActivity" , "getDuration" + String.valueOf(musicPlayer.getDuration()));
		}
	}

    private void prepareMusicListeners(){
		musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				loadingBar.setVisibility(View.INVISIBLE);

				controller.setMediaPlayer(PlayActivity.this.musicPlayer);
				Log.d("PlayActivity", "progress===========setOnPreparedListener  music");
				controller.setupdatePausePlay();
			}
		});

		musicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d("PlayActivity", "progress===========setOnErrorListener  music"+",what = " +what);
				// Returning false makes the MediaPlayer go on to call the completion listener.
				// Error 10104 also sets the -10 marker.
				if (what == 10104) {
					UpnpManager.getInstance().lastPosition = -10L;
                }
				return false;
			}
		});

		musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d("PlayActivity", "progress===========setOnCompletionListener   music");
			}
		});
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Registration lasts from onResume to onPause, so UPnP commands reach this activity only
		// while it is in the foreground.
		UpnpManager.getInstance().setCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UpnpManager.getInstance().removeCallback(this);

		// After this cleanup, the next onStart rebuilds what is needed: playUrl looks videoView up
		// again by id, and playMusic creates a new MediaPlayer. Images need no cleanup.
		if(mediaType.equals("video") && videoView != null){
            videoView.stopPlayback();
            videoView = null;
		}else if (mediaType.equals("music") && musicPlayer != null){
			musicPlayer.stop();
			try {
				musicPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			musicPlayer = null;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the url is replaced; playType keeps the value read in onCreate.
		url = intent.getStringExtra("extra_url");
		Log.d("PlayActivity", "onNewIntent");
		playUrl(url);
		Log.e("PlayActivity" , "url = " + url);
	}

	/***
	 * 播放的位置
	 *
	 * @return 当前播放位置（毫秒），记录的位置为负数时返回该负值
	 */
	@Override
	public long getPosition() {
		// A negative lastPosition (the -10 marker) is returned unchanged. Otherwise the result is
		// the active player's position in ms, or 0 for images, for a missing player, or when
		// reading the position throws.
		long result = 0;
		if (UpnpManager.getInstance().lastPosition<0){
			result =UpnpManager.getInstance().lastPosition;
		}else{
            if (mediaType.equals("video") && videoView != null){
                try {
                    result = videoView.getCurrentPosition();
					return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }if(mediaType.equals("music") && musicPlayer != null) {
                try {
                    result = musicPlayer.getCurrentPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		}
		return result;
	}

	@Override
	public void seekTo(long position) {
		// Only the player matching mediaType is moved; for images nothing happens.
		if (mediaType.equals("video") && videoView != null){
			videoView.seekTo((int) position);
		}
		if (mediaType.equals("music") && musicPlayer != null){
			musicPlayer.seekTo((int) position);
		}
	}

	@Override
	public void pause() {
		// pause and resume both flip the current state, so each acts as a toggle rather than
		// forcing paused or playing.
		applyPlayToggle();
	}

	@Override
	public void resume() {
		applyPlayToggle();
	}

	@Override
	public void stop() {
		finish();
	}


	private void applyPlayToggle(){
		//停止状态 转换为播放
		//播放状态 转换为暂停
		if (mediaType.equals("video") && videoView != null){
			if (videoView.isPlaying()){
				videoView.pause();
			}else {
				videoView.start();
			}
		}
		// Only the music branch refreshes the custom controller's icon, since that controller is
		// attached only to musicPlayer.
		if (mediaType.equals("music") && musicPlayer != null){
			if (musicPlayer.isPlaying()){
				musicPlayer.pause();
				updatePlayPauseIcon();
			}else {
				musicPlayer.start();
				updatePlayPauseIcon();
			}
		}
	}
	
	public void updatePlayPauseIcon() {
	    // runOnUiThread runs the update at once when already on the UI thread and queues it there
	    // otherwise, so this can be called from any thread.
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				controller.setupdatePausePlay();
	        }
	    });
	}

	@Override
	public void onClick(View v) {}

	/***
	 * 解析URL中的文件类型
	 * @param url 视频地址
	 * @return 小写的文件扩展名，无法解析时为空字符串
	 */
	public String parseFileType(String url) {
		String trueUrl = "";
		// A URL containing "m3u8" anywhere returns "m3u8" at once, before any "#" or "??"
		// handling, so musicInfo stays as playUrl left it.
		Boolean m3u8Bool = url.contains("m3u8");
		String musicInfoString = "";
		if (m3u8Bool){
			Log.d("PlayActivity", "m3u8视频格式");
			trueUrl = "m3u8";
			return trueUrl;
		}else {
			int i = url.lastIndexOf('#');
			if (i > 0) {
				url = url.substring(0, i);
			}
			i = url.lastIndexOf("??");
			if (i > 0) {
				musicInfoString = url.substring(i + 1);
				musicInfo = musicInfoString.substring(1);
				Log.e("uuu", musicInfo+"====musicInfo");
				url = url.substring(0, i);
				pathUrl = url;
				Log.e("uuu", pathUrl+"====url");

			}
			i = url.lastIndexOf('/');
			if (i >= 0) {
				url = url.substring(i + 1);
			}
			// A last segment with no dot, or an empty one, returns the empty string.
			if (!url.isEmpty()) {
			i = url.lastIndexOf('.');
				if (i >= 0) {
					trueUrl = url.substring(i + 1).toLowerCase();
					Log.e("uuu", trueUrl+"return url");
					return trueUrl;
				}
			}
		}
		return trueUrl;
	}

    /**
     * The default display's height and width in pixels become the Glide override size used in
     * loadImage.
     */
    public void updateScreenSize(){
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
    }

}
