/*
 * Runs a trash scan, reveals the sizes it found in steps, starts a clean, and then lets the user
 * play a one-second spin that marks the screen as cleaned. initData starts a spinner and
 * waitForTrashScan. That method polls TrashUtils on the handler until its scan is done, then
 * builds a TrashPacket. onTrashScanned copies the packet into the size fields, calls
 * showTrashStages and, for a nonzero total, calls startClean. The flags isScanFinished and
 * isFinished are shared between these posted callbacks and onClick, and onDestroy drops every
 * pending callback.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.component.utils.percent.ProportionRelativeLayout;
import com.braderio.t9ikandian.component.view.FitTextView;
import com.braderio.t9ikandian.tv.common.CleanUpGarbage;
import com.braderio.t9ikandian.tv.common.TrashUtils;
import com.braderio.t9ikandian.tv.network.packet.TrashCleanPacket;
import com.braderio.t9ikandian.tv.network.packet.TrashPacket;

public class GarbageCleanActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Scan results: totalTrash comes from index 0 of TrashUtils' size array and the others hold
	 * one category each. All of them are zero when the scan changed the size too little.
	 */
	private long totalTrash;
	private long systemTrash;
	private long appTrash;
	private long softTrash;
	private long adTrash;
	private long memoryTrash;

	private ProportionRelativeLayout cleanButton;
	private ProportionRelativeLayout backgroundLayout;
	private ProportionRelativeLayout spinnerLayout;
	private FitTextView statusText;
	private FitTextView actionButtonText;
	private RelativeLayout iconBackgroundLayout;
	private TextView sizeValueText;
	private TextView sizeUnitText;

	/**
	 * Set by the last step of the staged reveal. waitForScanEnd polls it, and the end of the click
	 * spin resets it.
	 */
	private boolean isScanFinished;
	private boolean isCleaning;
	private Animation rotateAnimation;

	/**
	 * These flags guard startClean. onTrashScanned resets them before each clean it starts.
	 */
	boolean needsClean = true;

	boolean cleanSent = false;

	/**
	 * Created with the activity, so it posts to the activity's thread. Every delayed step in this
	 * class goes through it.
	 */
	protected Handler handler = new Handler();

	/**
	 * Becomes true only when the cleaning spin ends. After that, a click on the button closes the
	 * screen instead of spinning again.
	 */
	private boolean isFinished = false;

	@Override
	protected int getLayoutId() {
		return R.layout.al;
	}

	@Override
	protected void handleIntent(Intent intent) {

	}

	@Override
	protected void initViews() {
		cleanButton = (ProportionRelativeLayout) findView(R.id.fv);
		backgroundLayout = (ProportionRelativeLayout) findView(R.id.fp);
		spinnerLayout = (ProportionRelativeLayout) findView(R.id.fq);
		sizeValueText = (TextView) findView(R.id.fs);
		sizeUnitText = (TextView) findView(R.id.ft);
		statusText = (FitTextView) findView(R.id.fu);
		actionButtonText = (FitTextView) findView(R.id.fx);
		iconBackgroundLayout = (RelativeLayout) findView(R.id.fw);
		cleanButton.setOnClickListener(this);
		cleanButton.setOnFocusChangeListener(this);
		// The button stays unclickable until the zero-total reveal step or waitForScanEnd enables
		// it.
		cleanButton.setClickable(false);
		findViewById(R.id.e0).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		isCleaning = true;
		startRotateAnimation();
		spinnerLayout.setVisibility(View.VISIBLE);
		waitForTrashScan();
		// Stores the time of this visit as the last clean time, before any scan result exists.
		CommonUtils2.saveLastCleanTime(this, System.currentTimeMillis());
	}

	private void startRotateAnimation() {
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.o);
		spinnerLayout.startAnimation(rotateAnimation);
	}

	private void showTrashStages() {
		// Runs only while the staged reveal hasn't completed, so a second call during the reveal
		// does nothing.
		if (!isScanFinished) {
			isScanFinished = false;
			showSizeText(TrashUtils.getInstance().formatSize(systemTrash));
			CommonUtils2.saveSystemTrashSize(this, systemTrash);
			// The total is added to the stored running total once, when the reveal starts, rather
			// than after the user cleans.
			CommonUtils2.saveTotalCleanedSize(this, CommonUtils2
					.getTotalCleanedSize(this) + totalTrash);
			// Each step adds one more category to the shown size: system at once, then app at 1000
			// ms, ad at 1300 ms, memory at 1600 ms and soft at 3000 ms. For example, system 2048
			// and app 1024 give formatSize(3072) at the 1000 ms step.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSizeText(TrashUtils.getInstance().formatSize(appTrash + systemTrash));
				}
			}, 1000);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSizeText(TrashUtils.getInstance().formatSize(appTrash + systemTrash + adTrash));
				}
			}, 1300);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSizeText(TrashUtils.getInstance().formatSize(
							appTrash + systemTrash + adTrash + memoryTrash));
				}
			}, 1600);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSizeText(TrashUtils.getInstance().formatSize(
							appTrash + systemTrash + adTrash + memoryTrash
									+ softTrash));
					isScanFinished = true;
					// With a zero total no clean was started, so this step stops the spinner and
					// enables the button itself.
					if (totalTrash == 0) {
						spinnerLayout.clearAnimation();
						actionButtonText.setText("垃圾清理");
						cleanButton.setClickable(true);
						iconBackgroundLayout.setBackgroundResource(R.mipmap.aw);
						statusText.setText("可清理垃圾");
					}
				}
			}, 3000);
		}
	}

	private void showSizeText(String text) {
		// Treats the last two characters as the unit. For example, "12.5MB" would split into
		// "12.5" and "MB". Text shorter than two characters makes substring throw.
		sizeValueText.setText(text.substring(0, text.length() - 2));
		sizeUnitText.setText(text.substring(text.length() - 2));
	}

	private void showCleanDone() {
		// The message depends only on whether the scan found anything. The size display is then
		// reset to 0 KB either way.
		if (totalTrash == 0) {
			statusText.setText("电视已经很干净哦");
		} else {
			statusText.setText("垃圾已经清理");
		}
		backgroundLayout.setBackgroundResource(R.mipmap.av);
		iconBackgroundLayout.setBackgroundResource(R.mipmap.aw);
		spinnerLayout.setBackgroundResource(R.mipmap.ax);
		actionButtonText.setText("清理完成");
		sizeValueText.setText("0");
		sizeUnitText.setText("KB");
	}

	@Override
	protected View getHeaderView() {
		return null;
	}

	///////垃圾扫描开始
	private void waitForTrashScan() {
		// Size before the scan. The new sizes are kept only if the size after the scan differs
		// from this by more than 5 * 1024 = 5120, so a change of 5000 reports all zeros.
		final long initialSize = TrashUtils.getInstance().getTrashSize();
		TrashUtils.getInstance().startScan(this);
		// The first check runs after 3 s. While isScanDone is false, the runnable reposts itself
		// every 1 s.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (TrashUtils.getInstance().isScanDone()) {
					TrashPacket packet = new TrashPacket();
					long currentSize = TrashUtils.getInstance().getTrashSize();
					if (Math.abs(initialSize - currentSize) > 5 * 1024) {
						// Index 0 holds the total, and the category constants from TrashUtils
						// index the rest.
						long[] sizes = TrashUtils.getInstance().getTrashSizes();
						packet.setTotalSize(sizes[0]);
						packet.setSystemTrash(sizes[TrashUtils.SYSTEM]);
						packet.setAppTrash(sizes[TrashUtils.APP]);
						packet.setAdTrash(sizes[TrashUtils.AD]);
						packet.setSoftTrash(sizes[TrashUtils.SOFT]);
						packet.setMemoryTrash(sizes[TrashUtils.MEMORY]);
					} else {
						packet.setTotalSize(0);
						packet.setSystemTrash(0);
						packet.setAppTrash(0);
						packet.setAdTrash(0);
						packet.setSoftTrash(0);
						packet.setMemoryTrash(0);
					}
					onTrashScanned(packet);
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		}, 3 * 1000);
	}

	private void onTrashScanned(TrashPacket packet) {
		totalTrash = packet.TotalSize;
		systemTrash = packet.systemTrash;
		appTrash = packet.appTrash;
		softTrash = packet.softTrash;
		adTrash = packet.adTrash;
		memoryTrash = packet.memoryTrash;
		showTrashStages();
		// Resetting the flags lets startClean pass its guard for this result.
		if (totalTrash != 0) {
			needsClean = true;
			cleanSent = false;
			startClean();
		}
	}

	private void startClean() {
		if (!needsClean || cleanSent) {
			return;
		}
		// Order: start the clean, read the current size, arm waitForScanEnd, start a fresh scan,
		// then run CleanUpGarbage.
		TrashUtils.getInstance().startClean(this);
		long currentSize = TrashUtils.getInstance().getTrashSize();
		TrashCleanPacket packet = new TrashCleanPacket();
		packet.cleanedTrash = currentSize;
		waitForScanEnd();
		TrashUtils.getInstance().startScan(this);

		CleanUpGarbage cleanUpGarbage = new CleanUpGarbage(this);
		cleanUpGarbage.clean();
	}


	/**
	 * 扫描完成
	 */
	private void waitForScanEnd() {
		// Polls isScanFinished every 500 ms. Once the staged reveal is done, it waits another 3 s
		// and then reaches the same end state as the zero-total path: spinner stopped and button
		// enabled.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isScanFinished) {
					handler.postDelayed(new Runnable() {//动画
						@Override
						public void run() {
							spinnerLayout.clearAnimation();
							actionButtonText.setText("垃圾清理");
							cleanButton.setClickable(true);
							iconBackgroundLayout.setBackgroundResource(R.mipmap.aw);
							statusText.setText("可清理垃圾");
						}
					}, 3000);
				} else {
					handler.postDelayed(this, 500);
				}
			}
		}, 500);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.fv) {
			// After a finished spin, a click on the button closes the screen.
			if (isFinished) {
				finish();
			} else {
				actionButtonText.setText("正在清理");
				backgroundLayout.setBackgroundResource(R.mipmap.av);
				iconBackgroundLayout.setBackgroundResource(R.mipmap.aw);
				spinnerLayout.setBackgroundResource(R.mipmap.ax);
				// 清理动画

				RotateAnimation localRotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RESTART, 0.5F, Animation.RESTART, 0.5F);
				localRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// The end of this spin is the only place isFinished becomes true.
						isFinished = true;
						isScanFinished = false;
						isCleaning = false;
						showCleanDone();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				AnimationSet localAnimationSet = new AnimationSet(true);
				localAnimationSet.addAnimation(localRotateAnimation);
				// The set's one-second duration is applied to the rotation it holds.
				localAnimationSet.setDuration(1000);
				spinnerLayout.startAnimation(localAnimationSet);
			}
		} else if (view.getId() == R.id.e0) {
			finish();
		}
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
	}

	@Override
	protected void onDestroy() {
		// Drops all posted reveal and polling steps so none of them touches views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
