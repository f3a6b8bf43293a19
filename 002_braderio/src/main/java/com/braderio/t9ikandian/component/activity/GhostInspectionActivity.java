/*
 * Shows a menu that leads to a screen of seven cars looping across a track at different speeds,
 * plus a detail screen for the car the user picks. Three panels share the window, and each action
 * makes exactly one of them visible. initData shows the main panel, the start and retry buttons
 * call showCarTrack, and each of the seven rows calls showLevelDetail with its level.
 * showLevelDetail sets a title and a coloured verdict and stores a percent through
 * DisplayChecker.saveResult. onFocusChange recolours the focused row or detail button, chosen by
 * view id.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.util.DimensionUtil;
import com.braderio.t9ikandian.util.ScreenUtils;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.component.utils.DisplayChecker;

public class GhostInspectionActivity extends BaseActivity implements View
		.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Seven level rows. Row n goes with levelLabel n, carImage n and highlight n, and that pairing
	 * exists only in the id switches and in showCarTrack.
	 */
	private PercentRelativeLayout mainPanel;
	private PercentRelativeLayout levelItem1;
	private PercentRelativeLayout levelItem2;
	private PercentRelativeLayout levelItem3;
	private PercentRelativeLayout levelItem4;
	private PercentRelativeLayout levelItem5;
	private PercentRelativeLayout levelItem6;
	private PercentRelativeLayout levelItem7;

	private TextView startButton;

	private RelativeLayout backButton;

	private PercentRelativeLayout carPanel;
	private ImageView trackImage;

	private TextView levelLabel1;
	private ImageView carImage1;
	private TextView levelLabel2;
	private ImageView carImage2;
	private TextView levelLabel3;
	private ImageView carImage3;
	private TextView levelLabel4;
	private ImageView carImage4;
	private TextView levelLabel5;
	private ImageView carImage5;
	private TextView levelLabel6;
	private ImageView carImage6;
	private TextView levelLabel7;
	private ImageView carImage7;

	private PercentRelativeLayout highlight1;
	private PercentRelativeLayout highlight2;
	private PercentRelativeLayout highlight3;
	private PercentRelativeLayout highlight4;
	private PercentRelativeLayout highlight5;
	private PercentRelativeLayout highlight6;
	private PercentRelativeLayout highlight7;

	private PercentRelativeLayout detailPanel;
	private TextView detailTitle;
	private TextView detailDescription;
	private TextView detailRetryButton;
	private TextView detailBackButton;

	@Override
	protected int getLayoutId() {
		return R.layout.am;
	}

	@Override
	protected void handleIntent(Intent intent) {

	}

	@Override
	protected void initViews() {
		mainPanel = (PercentRelativeLayout) findView(R.id.cx);
		startButton = (TextView) findView(R.id.d4);
		// Every click on this screen is routed through onClick by view id. Adding a button or row
		// therefore needs a case there, and in onFocusChange if it should recolour.
		startButton.setOnClickListener(this);

		backButton = (RelativeLayout) findView(R.id.cu);
		backButton.setOnClickListener(this);

		carPanel = (PercentRelativeLayout) findView(R.id.fy);
		levelItem1 = (PercentRelativeLayout) findView(R.id.g0);
		levelItem2 = (PercentRelativeLayout) findView(R.id.g4);
		levelItem3 = (PercentRelativeLayout) findView(R.id.g9);
		levelItem4 = (PercentRelativeLayout) findView(R.id.gc);
		levelItem5 = (PercentRelativeLayout) findView(R.id.gg);
		levelItem6 = (PercentRelativeLayout) findView(R.id.gk);
		levelItem7 = (PercentRelativeLayout) findView(R.id.go);

		levelItem1.setOnClickListener(this);
		levelItem2.setOnClickListener(this);
		levelItem3.setOnClickListener(this);
		levelItem4.setOnClickListener(this);
		levelItem5.setOnClickListener(this);
		levelItem6.setOnClickListener(this);
		levelItem7.setOnClickListener(this);

		levelItem1.setOnFocusChangeListener(this);
		levelItem2.setOnFocusChangeListener(this);
		levelItem3.setOnFocusChangeListener(this);
		levelItem4.setOnFocusChangeListener(this);
		levelItem5.setOnFocusChangeListener(this);
		levelItem6.setOnFocusChangeListener(this);
		levelItem7.setOnFocusChangeListener(this);

		highlight1 = (PercentRelativeLayout) findView(R.id.fz);
		highlight2 = (PercentRelativeLayout) findView(R.id.g3);
		highlight3 = (PercentRelativeLayout) findView(R.id.g8);
		highlight4 = (PercentRelativeLayout) findView(R.id.gb);
		highlight5 = (PercentRelativeLayout) findView(R.id.gf);
		highlight6 = (PercentRelativeLayout) findView(R.id.gj);
		highlight7 = (PercentRelativeLayout) findView(R.id.gn);

		levelLabel1 = (TextView) findView(R.id.g1);
		carImage1 = (ImageView) findView(R.id.g2);
		levelLabel2 = (TextView) findView(R.id.g5);
		carImage2 = (ImageView) findView(R.id.g7);
		levelLabel3 = (TextView) findView(R.id.g_);
		carImage3 = (ImageView) findView(R.id.ga);
		levelLabel4 = (TextView) findView(R.id.gd);
		carImage4 = (ImageView) findView(R.id.ge);
		levelLabel5 = (TextView) findView(R.id.gh);
		carImage5 = (ImageView) findView(R.id.gi);
		levelLabel6 = (TextView) findView(R.id.gl);
		carImage6 = (ImageView) findView(R.id.gm);
		levelLabel7 = (TextView) findView(R.id.gp);
		carImage7 = (ImageView) findView(R.id.gq);

		// trackImage's left edge sets the start point for the 3000 ms car.
		trackImage = (ImageView) findView(R.id.g6);

		detailPanel = (PercentRelativeLayout) findView(R.id.gr);
		detailTitle = (TextView) findView(R.id.gs);
		detailDescription = (TextView) findView(R.id.gt);
		detailBackButton = (TextView) findView(R.id.gu);
		detailRetryButton = (TextView) findView(R.id.gv);

		detailBackButton.setOnClickListener(this);
		detailRetryButton.setOnClickListener(this);

		detailBackButton.setOnFocusChangeListener(this);
		detailRetryButton.setOnFocusChangeListener(this);
	}

	@Override
	protected void initData() {
		// The screen starts on the main panel, and the other two stay hidden until a click.
		mainPanel.setVisibility(View.VISIBLE);
		detailPanel.setVisibility(View.GONE);
		carPanel.setVisibility(View.GONE);
	}

	private void startCarAnimation(ImageView view, int duration) {
		TranslateAnimation translate = null;
		// Travel distance is the screen width minus carImage1's left edge minus twice 90 dp. The
		// getLeft values are read at call time.
		float distance = ScreenUtils.getScreenWidth(this) - carImage1.getLeft() - DimensionUtil.dpToPx
				(this, 90.0F) * 2;
		// Only a 3000 ms duration, which is carImage2's, starts from trackImage's left edge
		// measured relative to the car. Every other car starts at its own position.
		if (duration == 3000) {
			translate = new TranslateAnimation(trackImage.getLeft() - view.getLeft(),
					distance, 0, 0);
		} else {
			translate = new TranslateAnimation(0, distance, 0, 0);
		}
		// Each car loops forever at constant speed over the same distance. A shorter duration
		// therefore means a faster car: car 7 takes 500 ms against 3500 ms for car 1.
		translate.setRepeatCount(TranslateAnimation.INFINITE);
		translate.setInterpolator(new LinearInterpolator());
		translate.setDuration(duration);
		view.startAnimation(translate);
	}

	@Override
	protected View getHeaderView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Both back buttons close the screen, and start and retry both replay the track.
		switch (v.getId()) {
			case R.id.cu:
				finish();
				break;
			case R.id.d4:
				showCarTrack();
				break;
			case R.id.g0:
				showLevelDetail(1);
				break;
			case R.id.g4:
				showLevelDetail(2);
				break;
			case R.id.g9:
				showLevelDetail(3);
				break;
			case R.id.gc:
				showLevelDetail(4);
				break;
			case R.id.gg:
				showLevelDetail(5);
				break;
			case R.id.gk:
				showLevelDetail(6);
				break;
			case R.id.go:
				showLevelDetail(7);
				break;
			case R.id.gu:
				finish();
				break;
			case R.id.gv:
				showCarTrack();
				break;
		}
	}

	private void showLevelDetail(int level) {
		mainPanel.setVisibility(View.GONE);
		carPanel.setVisibility(View.GONE);
		detailPanel.setVisibility(View.VISIBLE);

		// Focus moves to the back button so the remote starts on the detail panel's buttons.
		detailBackButton.requestFocus();

		// Percent by level: 1–2 gives 0, 3–4 gives 10, 5–6 gives 15, and 7 or any other value
		// falls to the else branch and gives 20. Picking level 4, for instance, saves 10.
		int percent = 20;
		if (level == 1 || level == 2) {
			if (level == 1) {
				detailTitle.setText("一级车子");
			} else {
				detailTitle.setText("二级车子");
			}
			detailDescription.setText("蜗牛的体质");
			detailDescription.setTextColor(Color.parseColor("#e1892a"));
			percent = 0;
		} else if (level == 3 || level == 4) {
			if (level == 3) {
				detailTitle.setText("三级级车子");
			} else {
				detailTitle.setText("四级车子");
			}
			detailDescription.setText("火车一样的速度");
			detailDescription.setTextColor(Color.parseColor("#03dd9d"));
			percent = 10;
		} else if (level == 5 || level == 6) {
			if (level == 5) {
				detailTitle.setText("五级车子");
			} else {
				detailTitle.setText("六级车子");
			}
			detailDescription.setText("飞机一样的速度");
			detailDescription.setTextColor(Color.parseColor("#03dd9d"));
			percent = 15;
		} else {
			detailTitle.setText("七级车子");
			detailDescription.setText("真棒！\n闪电侠都不会留下残影");
			detailDescription.setTextColor(Color.parseColor("#03dd9d"));
			percent = 20;
		}
		// Saved on every pick, including repeated picks after retry.
		DisplayChecker.saveResult(GhostInspectionActivity.this, percent);
	}

	private void showCarTrack() {
		mainPanel.setVisibility(View.GONE);
		carPanel.setVisibility(View.VISIBLE);
		detailPanel.setVisibility(View.GONE);

		// Focus goes to the fourth of the seven rows, so the remote starts in the middle.
		levelItem4.requestFocus();

		// Durations step down by 500 ms from car 1 to car 7. Only carImage2 gets 3000, the value
		// that selects the other start offset.
		startCarAnimation(carImage1, 3500);
		startCarAnimation(carImage2, 3000);
		startCarAnimation(carImage3, 2500);
		startCarAnimation(carImage4, 2000);
		startCarAnimation(carImage5, 1500);
		startCarAnimation(carImage6, 1000);
		startCarAnimation(carImage7, 500);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focused: opaque blue row, solid text and a highlight with alpha 0xb3. Unfocused:
		// transparent row, text at alpha 0x80 and a highlight with alpha 0x4d.
		int panelColor = 0;
		int itemColor = 0;
		int textColor = 0;
		if (hasFocus) {
			panelColor = Color.parseColor("#b3253762");
			itemColor = Color.parseColor("#0373dd");
			textColor = Color.parseColor("#F0F0F0");
		} else {
			panelColor = Color.parseColor("#4d253762");
			itemColor = Color.parseColor("#00ffffff");
			textColor = Color.parseColor("#80F0F0F0");
		}
		// Each row case colours three views with the same index. Only the panel colour is applied
		// to the highlight, never to the row itself.
		switch (v.getId()) {
			case R.id.g0:
				levelItem1.setBackgroundColor(itemColor);
				levelLabel1.setTextColor(textColor);
				highlight1.setBackgroundColor(panelColor);
				break;
			case R.id.g4:
				levelItem2.setBackgroundColor(itemColor);
				levelLabel2.setTextColor(textColor);
				highlight2.setBackgroundColor(panelColor);
				break;
			case R.id.g9:
				levelItem3.setBackgroundColor(itemColor);
				levelLabel3.setTextColor(textColor);
				highlight3.setBackgroundColor(panelColor);
				break;
			case R.id.gc:
				levelItem4.setBackgroundColor(itemColor);
				levelLabel4.setTextColor(textColor);
				highlight4.setBackgroundColor(panelColor);
				break;
			case R.id.gg:
				levelItem5.setBackgroundColor(itemColor);
				levelLabel5.setTextColor(textColor);
				highlight5.setBackgroundColor(panelColor);
				break;
			case R.id.gk:
				levelItem6.setBackgroundColor(itemColor);
				levelLabel6.setTextColor(textColor);
				highlight6.setBackgroundColor(panelColor);
				break;
			case R.id.go:
				levelItem7.setBackgroundColor(itemColor);
				levelLabel7.setTextColor(textColor);
				highlight7.setBackgroundColor(panelColor);
				break;
			// The two detail buttons only change their text colour.
			case R.id.gu:
				detailBackButton.setTextColor(textColor);
				break;
			case R.id.gv:
				detailRetryButton.setTextColor(textColor);
				break;
		}
	}
}
