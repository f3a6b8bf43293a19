/*
 * A playback bar for an android MediaPlayer, with play/pause, 5 s rewind and 15 s fast-forward
 * buttons, optional previous/next buttons, and a seek bar scaled 0–1000 with current and total
 * time labels. Only the XML-attribute constructor inflates the layout and wires the views; the
 * other constructors leave every view field null, and the null checks make the update code skip
 * them. setMediaPlayer has to be called before any button or seek input, because those handlers
 * use the player directly. While the player plays, a Handler task refreshes the bar once a second,
 * and userSeeking mutes that refresh during a drag.
 */
package com.braderio.t9ikandian.module.upnp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

/***
 * 播放控制类
 */
public class MediaController extends FrameLayout {

	private MediaPlayer mediaPlayer;
	private Context context;
	private ImageButton pauseButton;
	private ImageButton ffwdButton;
	private ImageButton rewButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private SeekBar seekBar;
	private TextView durationText;
	private TextView currentTimeText;
	private boolean showSeekButtons;
	private boolean userSeeking;

	// 上一首 下一首按钮
	private boolean prevShown;
	private View.OnClickListener nextClickListener;
	private View.OnClickListener prevClickListener;
	private boolean nextShown;
	private boolean hasPrevNext;
	
	/**
	 * formatter writes into formatBuilder, so formatTime clears the builder before each use to
	 * keep results from piling up.
	 */
	Formatter formatter;
	StringBuilder formatBuilder;
	Handler handler = new Handler();

	/**
	 * Refreshes the bar, then reposts itself one second later. If updateProgress throws, the catch
	 * skips the repost, so the chain stops until scheduleProgressUpdate posts it again.
	 */
	Runnable progressTask=new Runnable() {
		
		@Override
		public void run() {
			try {
				MediaController.this.updateProgress();
				handler.postDelayed(this, 1000);
			} catch (Exception e) {
			}		
		}
	};

	/**
	 * 播放暂停
	 */
	private OnClickListener pauseClickListener = new OnClickListener() {
		public void onClick(View v) {
			togglePlayPause();
		}
	};
	
	/**
	 * 
	 * 拖动播放条
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			userSeeking = true;
		}

		// Only user drags seek. Progress is in thousandths of the duration, so 250 on a 200000 ms
		// track seeks to 200000*250/1000 = 50000 ms. setProgress calls from updateProgress arrive
		// with fromuser false and are ignored. The time label is set here because updateProgress
		// is muted while userSeeking is true.
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			
			if (fromuser) {
				long duration = mediaPlayer.getDuration();
				long newposition = (duration * progress) / 1000L;
				mediaPlayer.seekTo((int) newposition);
				if (currentTimeText != null)
					currentTimeText.setText(formatTime((int)newposition));
			}
		}

		// Ending the drag re-enables updateProgress and redraws the position and icon at once,
		// instead of waiting for the next one-second tick.
		public void onStopTrackingTouch(SeekBar bar) {
			userSeeking = false;
			// 更新播放 进度
			updateProgress();			
			// 更新播放暂停按钮的图标
			updatePlayPauseIcon();
		}
	};

	/**
	 * 快退
	 */
	private OnClickListener rewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rewind moves 5000 ms and fast-forward 15000 ms, both relative to the player's
			// current position, and the bar is redrawn right away.
			long backTime = 5000;
			long curTime = mediaPlayer.getCurrentPosition();
			long retTime = (curTime - backTime);
			mediaPlayer.seekTo((int) retTime);
			updateProgress();
		}
	};

	/**
	 * 快进回调
	 */
	private OnClickListener ffwdClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			long forwardTime = 15000;
			long curTime = mediaPlayer.getCurrentPosition();
			long retTime = (curTime + forwardTime);
			mediaPlayer.seekTo((int) retTime);
			updateProgress();
		}
	};

	public MediaController(Context context) {
		this(context, true);
	}

	/**
	 * Built in code without inflating a layout, so no child views exist and initViews never runs.
	 */
	public MediaController(Context context, boolean showSeekButtons) {
		super(context);
		this.context = context;
		this.showSeekButtons = showSeekButtons;
	}

	/**
	 * Used when the view is declared in XML: it inflates upnp_media_controller into this
	 * FrameLayout and binds its child views.
	 */
	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.showSeekButtons = true;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.upnp_media_controller, this,
				true);
		initViews();
	}

	/**
	 * Attaching a player starts or cancels the one-second refresh depending on whether it is
	 * already playing. Calling this again after start() is what begins updates for a newly started
	 * player.
	 */
	public void setMediaPlayer(MediaPlayer player) {
		this.mediaPlayer = player;
		scheduleProgressUpdate();
		updatePlayPauseIcon();
	}

	/**
	 * Each child is optional: an id missing from the layout leaves its field null and skips its
	 * setup.
	 */
	private void initViews() {
		pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(pauseClickListener);
		}

		ffwdButton = (ImageButton) findViewById(R.id.ffwd);
		if (ffwdButton != null) {
			ffwdButton.setOnClickListener(ffwdClickListener);
			ffwdButton.setVisibility(showSeekButtons ? View.VISIBLE
					: View.GONE);
		}

		rewButton = (ImageButton) findViewById(R.id.rew);
		if (rewButton != null) {
			rewButton.setOnClickListener(rewClickListener);
			rewButton
					.setVisibility(showSeekButtons ? View.VISIBLE : View.GONE);
		}

		// By default these are hidden. They will be enabled when setPrevNextListeners()
		// is called
		nextButton = (ImageButton) findViewById(R.id.next);
		// This runs from the constructor, before setPrevNextListeners can set hasPrevNext, so next
		// and previous start hidden.
		if (nextButton != null && !hasPrevNext) {
			nextButton.setVisibility(View.GONE);
		}
		prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null && !hasPrevNext) {
			prevButton.setVisibility(View.GONE);
		}

		seekBar = (SeekBar)findViewById(R.id.mediacontroller_progress);
		
		if (seekBar != null) {
			if (seekBar instanceof SeekBar) {
				seekBar.setOnSeekBarChangeListener(seekBarListener);
			}
			// Progress is kept in thousandths of the duration, matching the conversions in
			// onProgressChanged and updateProgress.
			seekBar.setMax(1000);
		}
		durationText = (TextView)findViewById(R.id.time);
		currentTimeText = (TextView)findViewById(R.id.time_current);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		// Binds whatever prev/next listeners are set at this point, which are null until
		// setPrevNextListeners runs.
		bindPrevNextListeners();
	}

	/**
	 * Splits milliseconds into h:mm:ss and drops the hours when they are zero. For example,
	 * 3725000 ms is 3725 s, giving "1:02:05", and 65000 ms gives "01:05".
	 */
	private String formatTime(int timeMs) {
		int totalSeconds=timeMs/1000;
		int seconds=totalSeconds%60;
		int minute=(totalSeconds/60)%60;
		int hour=totalSeconds/3600;
		formatBuilder.setLength(0);
		if(hour>0){
			return formatter.format("%d:%02d:%02d", hour,minute,seconds).toString();
		}else{
			return formatter.format("%02d:%02d", minute, seconds).toString();
		}
	}

	/**
	 * 更新播放 进度
	 * @return  播放进度信息
	 */
	public long updateProgress() {
		// Returns the position in ms, or 0 while the user is dragging.
		long position=0;
		if (!userSeeking) {
			position = mediaPlayer.getCurrentPosition();
			long duration = mediaPlayer.getDuration();
			if (seekBar != null) {
				// Skipped when the duration is 0 or negative, which avoids dividing by zero. For
				// example, 50000 ms of 200000 ms sets progress 250.
				if (duration > 0) {
					long pos = 1000L * position / duration;
					seekBar.setProgress((int) pos);
				}
			}
			if(durationText!=null){
				durationText.setText(formatTime((int)duration));
			}
			if(currentTimeText!=null){
				currentTimeText.setText(formatTime((int)position));
			}
		}
		return position;
	}

	private void updatePlayPauseIcon() {
		if (pauseButton != null && mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				pauseButton.setImageResource(android.R.drawable.ic_media_pause);
			} else {
				pauseButton.setImageResource(android.R.drawable.ic_media_play);
			}
		}
	}
	
	// 调用 图标更新
	public void setupdatePausePlay(){
		updatePlayPauseIcon();
	}

	//播放暂停切换
	private void togglePlayPause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			} else {
				mediaPlayer.start();
			}
			scheduleProgressUpdate();
			updatePlayPauseIcon();
		}

	}
	
	/**
	 * Calling removeCallbacks before post keeps a single one-second chain however often this runs.
	 * When the player is not playing, the chain is cancelled.
	 */
	void scheduleProgressUpdate(){
		if(handler!=null){
			if(mediaPlayer.isPlaying()){
				handler.removeCallbacks(progressTask);
				handler.post(progressTask);
				Log.d("progress", "progress===========" + mediaPlayer.getCurrentPosition());
			}else{
				handler.removeCallbacks(progressTask);
			}
		}
	}

	private void bindPrevNextListeners() {
		if (nextButton != null) {
			nextButton.setOnClickListener(nextClickListener);
		}
		if (prevButton != null) {
			prevButton.setOnClickListener(prevClickListener);
		}
	}

	/**
	 * Stores both listeners, shows whichever buttons exist, then rebinds so the new listeners
	 * replace the nulls bound in initViews.
	 */
	public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
		nextClickListener = next;
		prevClickListener = prev;
		hasPrevNext = true;

		if (nextButton != null) {
			nextButton.setVisibility(View.VISIBLE);
			nextShown = true;
		}
		if (prevButton != null) {
			prevButton.setVisibility(View.VISIBLE);
			prevShown = true;
		}

		bindPrevNextListeners();
	}

}
