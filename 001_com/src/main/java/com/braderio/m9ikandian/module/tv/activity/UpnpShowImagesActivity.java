/*
 * Shows a list of media items from the launching intent as a swipeable pager with a matching
 * horizontal thumbnail strip, and drives the shared UpnpPlayer singleton that casts the current
 * item. The selection can change in three ways: a swipe, a thumbnail tap, or the player reporting
 * a new position. Each of these updates currentPosition, the thumbnail highlight, the counter and
 * the bottom bar. The "native" extra chooses between casting at once and a local mode in which the
 * auto-play button opens a cast popup; a later connection event in onEvent switches to casting.
 * The suppressPageChange flag stops page moves made by the player from being sent back to it as
 * new play requests.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.SingerComfirmDialog;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.common.util.PreferenceUtil;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.model.connect.event.ConnectListener;
import com.braderio.m9ikandian.module.tv.adapter.ImagePagerAdapter;
import com.braderio.m9ikandian.module.tv.adapter.ImageThumbnailAdapter;
import com.braderio.m9ikandian.module.tv.dialog.DialogUpnpConnect;
import com.braderio.m9ikandian.module.tv.media.UpnpHelper;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.view.SettingsPopup;
import com.braderio.m9ikandian.module.tv.view.UpnpSeekBar;
import com.braderio.m9ikandian.uikit.UpnpRecyclerView;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

public class UpnpShowImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnTouchListener, ConnectListener, ImageThumbnailAdapter.ThumbnailClickListener, UpnpPlayer.PlaybackListener,
        DialogUpnpConnect.UpnpConnectListener, SettingsPopup.SettingsListener, UpnpRecyclerView.ScrollChangeListener {

    private ViewPager viewPager;
    private UpnpRecyclerView thumbnailList;
    private ImageView listButton;
    private TextView autoPlayButton;

    /**
     * The list that both adapters show and that the player is given. onActivityResult replaces it
     * wholesale when the list screen returns, and onStart then rebinds the adapters.
     */
    private ArrayList<IconifiedText> images;
    /**
     * Index into images of the item shown. While a new selection is applied, it still holds the
     * old index, so the old thumbnail can be redrawn without its highlight before this field is
     * overwritten.
     */
    private int currentPosition;
    private ImagePagerAdapter pagerAdapter;
    private ImageThumbnailAdapter thumbnailAdapter;

    private UpnpSeekBar seekBar;
    private ImageView backButton;

    private TextView currentPositionText;
    private TextView countText;
    private LinearLayout bottomBar;

    public static final int KEY_BACK = 53;
    /**
     * Request code for the list screen. onActivityResult accepts a result only when it matches
     * this and the list activity's result code.
     */
    private int REQUEST_LIST = 3030;
    private RelativeLayout topBar;

    /**
     * True while the screen runs in local mode and has not switched to casting. onPause clears it,
     * and so does the connection event handled in onEvent.
     */
    private boolean nativePlayback;
    private ConnectionManager castPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upnp_show_images;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        images = intent.getParcelableArrayListExtra("list");
        currentPosition = intent.getIntExtra("currentPosition", 0);

        nativePlayback = intent.getBooleanExtra("native", false);
        // In cast mode, a toast tells the user to watch the TV, but only if the config allows
        // projection. In local mode, UPnP state is reset before anything plays.
        if (!nativePlayback) {
            if (AppConfig.canScreenProjection) {
                ToastUtil.show(this, getString(R.string.start_play_please_watch_tv));
            }
        } else {
            UpnpHelper.resetUpnp();
        }

        initViews();
        setupAdapters();
        // showUnsupportedDialog acts only when projection is disabled, so on a connected device
        // that can cast this call does nothing.
        if (ConnectManager.getInstance().isConnected()) {
            showUnsupportedDialog();
        }
    }

    /**
     * Shows a one-button dialog saying the TV cannot cast and resets UPnP state; confirming the
     * dialog finishes the activity. It does nothing when AppConfig.canScreenProjection is true.
     */
    private void showUnsupportedDialog() {
        if (!AppConfig.canScreenProjection) {
            SingerComfirmDialog dialog = new SingerComfirmDialog.Builder(this)
                    .setConfirmText("确定").setInfo("该电视不支持投屏功能").build();
            dialog.setListener(new SingerComfirmDialog.ConfirmClickListener() {

                @Override
                public void onConfirmClick() {
                    UpnpShowImagesActivity.this.finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "");
            UpnpHelper.resetUpnp();
        }
    }

    @Override
    protected View createTitleBar() {
        // Supplies no title bar; the top bar comes from this screen's own layout.
        return null;
    }

    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_showing_images);
        viewPager.addOnPageChangeListener(this);

        thumbnailList = (UpnpRecyclerView) findViewById(R.id.rv_npnp_show_image);
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        listButton = (ImageView) findViewById(R.id.iv_upnp_to_list);
        autoPlayButton = (TextView) findViewById(R.id.tv_upnp_play_auto);
        listButton.setOnClickListener(this);
        autoPlayButton.setOnClickListener(this);

        seekBar = (UpnpSeekBar) findViewById(R.id.upnp_seekbar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        currentPositionText = (TextView) findViewById(R.id.tv_current_position);
        countText = (TextView) findViewById(R.id.tv_upnp_count);
        bottomBar = (LinearLayout) findViewById(R.id.llt_upnp_playControrl);
        topBar = (RelativeLayout) findViewById(R.id.lt_upnp_show_image_top);

        findViewById(R.id.iv_upnp_show_image_top_setting).setOnClickListener(this);
        // Touches anywhere on the root layout only dismiss the first-run tips image. onTouch
        // returns false, so the touch is not consumed and still reaches the child views.
        findViewById(R.id.llt_upnp_show_image_boss).setOnTouchListener(this);
    }

    private SettingsPopup settingsPopup;
    private PopupWindow unusedPopup;

    /**
     * The settings popup is built once and reused. Each time it is shown it is primed with the
     * current slideInterval and playMode, so it reflects the last choices.
     */
    private void showSettingsPopup(View attachTo) {
        if (settingsPopup == null) {
            settingsPopup = new SettingsPopup(this);
            settingsPopup.setListener(this);
        }
        settingsPopup.setState(slideInterval, playMode);
        settingsPopup.showAsDropDown(attachTo);
    }

    /**
     * Set by onPositionChanged before it moves the pager, so that onPageSelected does not call
     * UpnpHelper.playItem for a page change the player caused. It is cleared at the end of that
     * UI-thread update.
     */
    private boolean suppressPageChange = false;

    protected void setupAdapters() {
        pagerAdapter = new ImagePagerAdapter(this, images, viewPager.getMeasuredWidth(), viewPager.getMeasuredHeight());
        // The adapter is attached before setCurrentItem below, because the pager can only move to
        // a page its adapter provides.
        viewPager.setAdapter(pagerAdapter);

        thumbnailAdapter = new ImageThumbnailAdapter(this, images);
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailAdapter.setSelectedPosition(currentPosition);
        thumbnailAdapter.setClickListener(this);

        thumbnailList.setOnItemScrollChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        thumbnailList.scrollToPosition(currentPosition);

        // Local mode: the button gets a literal start-casting label, and the first-run tips are
        // shown under firstShowKey.
        if (nativePlayback) {
            autoPlayButton.setText("开始投屏");
            showMusicTips(firstShowKey);
            PreferenceUtil.put(this, firstShowKey, false);
        } else {
            // Cast mode: loads the whole list into the shared player starting at currentPosition
            // and advances it. The same requestSkipNext call comes first, as it does in
            // setPlayMode before next().
            UpnpPlayer.getInstance().requestSkipNext();
            UpnpPlayer.getInstance().setPlaylist(images, currentPosition);
            UpnpPlayer.getInstance().next();

            // Settings/defaults
            UpnpPlayer.getInstance().slideshowEnabled = false;
            UpnpPlayer.getInstance().repeatAll = true;
            UpnpPlayer.getInstance().shuffle = false;

            // Update UI state.
            autoPlayButton.setText(R.string.play_auto);
            UpnpHelper.reportProjection("", getString(R.string.upnp_image));
        }
        // Connection events arrive in onEvent. The listener is removed in onPause and added again
        // in onResume.
        ConnectStateManager.getInstance().addListener(this);
        // Mode 1 is the default; toggleAutoPlay and setPlayMode map it to repeat-all without
        // shuffle.
        playMode = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches to the player on every resume so that onProgress and onPositionChanged reach
        // this screen; onDestroy detaches it.
        UpnpPlayer.getInstance().setPlaybackListener(this);
        updateForPosition(currentPosition);
        ConnectStateManager.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectStateManager.getInstance().removeListener(this);
        // Leaving the foreground ends local mode. After that, onStart runs
        // UpnpHelper.restartUpnpIfNeeded and auto-play toggles the slideshow instead of opening
        // the cast popup.
        nativePlayback = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If a refresh is needed, do it now
        if (needsRefresh) {
            needsRefresh = false;
            viewPager.removeAllViews();
            pagerAdapter.setData(images);
            pagerAdapter.notifyDataSetChanged();
            thumbnailAdapter.setData(images);
            thumbnailAdapter.notifyDataSetChanged();
        }
        if (!nativePlayback) {
            UpnpHelper.restartUpnpIfNeeded(this);
        }
    }

    /**
     * Preference key whose stored boolean records whether the first-run tips are still due.
     */
    private String firstShowKey = "UPNPIMAGEFIRST";

    /**
     * Shows the tips image only while the stored flag is true, which is the default when the key
     * is absent. The flag is cleared at once, and the image is hidden after 3000 ms unless a tap
     * or touch hid it first. Setting musicTipsView to null marks the image as gone, so only the
     * first hide path does any work.
     */
    private void showMusicTips(String keyForShowTips) {
        if ((Boolean) PreferenceUtil.get(this, keyForShowTips, true)) {
            PreferenceUtil.put(this, keyForShowTips, false);
            musicTipsView = (ImageView) findViewById(R.id.iv_upnp_show_muisc_tips);
            musicTipsView.setVisibility(View.VISIBLE);
            musicTipsView.setOnClickListener(this);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (musicTipsView != null) {
                        musicTipsView.setVisibility(View.GONE);
                        musicTipsView = null;
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_upnp_to_list) {
            // Opens the list screen with the current list and index; its result comes back in
            // onActivityResult.
            Intent intent = new Intent(this, UpnpImageListActivity.class);
            intent.putExtra("list", images);
            intent.putExtra("currentPosition", currentPosition);
            intent.putExtra("extra_title", getString(R.string.upnp_list));
            startActivityForResult(intent, REQUEST_LIST);
        } else if (id == R.id.tv_upnp_play_auto) {
            // In local mode this button opens the device-connection popup; in cast mode it toggles
            // the slideshow.
            if (nativePlayback) {
                showCastPopup(topBar);
            } else {
                toggleAutoPlay();
            }
        } else if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.iv_upnp_show_muisc_tips) {
            // Tapping the tips image hides it and goes straight to the settings popup it points
            // to.
            if (musicTipsView != null) {
                musicTipsView.setVisibility(View.GONE);
                musicTipsView = null;
            }
            showSettingsPopup(topBar);
        } else if (id == R.id.iv_upnp_show_image_top_setting) {
            showSettingsPopup(topBar);
        }
    }

    protected void showCastPopup(View attachTo) {
        // Created on first use and released in onDestroy. The last argument tells the popup
        // whether the device is on Wi-Fi.
        if (castPopup == null) {
            castPopup = new ConnectionManager(this);
        }
        castPopup.show(attachTo, 0, 0, NetworkUtils.isWifi(this));
    }

    @Override
    protected void onDestroy() {
        UpnpPlayer.getInstance().removePlaybackListener(this);
        if (castPopup != null) {
            castPopup.release();
        }
        super.onDestroy();
    }

    /**
     * A running slideshow is stopped and the label goes back to auto-play. Otherwise the slideshow
     * starts and repeatAll and shuffle follow playMode: 0 sets neither, 1 sets repeat-all, 2 sets
     * shuffle. For example, playMode 2 gives repeatAll false, shuffle true and the pause label.
     */
    private void toggleAutoPlay() {
        if (UpnpPlayer.getInstance().slideshowEnabled) {
            UpnpPlayer.getInstance().disableLoopModes();
            autoPlayButton.setText(R.string.play_auto);
        } else {
            UpnpPlayer.getInstance().enableSlideshow();
            if (playMode == 0) {
                playMode = 1;
            }
            if (playMode == 0) {
                UpnpPlayer.getInstance().repeatAll = false;
                UpnpPlayer.getInstance().shuffle = false;
            } else if (playMode == 1) {
                UpnpPlayer.getInstance().repeatAll = true;
                UpnpPlayer.getInstance().shuffle = false;
            } else if (playMode == 2) {
                UpnpPlayer.getInstance().repeatAll = false;
                UpnpPlayer.getInstance().shuffle = true;
            }
            autoPlayButton.setText(R.string.play_pause);
        }
    }


    @Override
    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
        // Nothing happens here.
    }

    /**
     * For a user swipe, this moves the highlight (the old index is redrawn before currentPosition
     * changes, the new one after), scrolls the strip and asks the helper to play the new item. The
     * counter and bottom bar are updated in every case.
     */
    @Override
    public void onPageSelected(int position) {

        // Page changes made by the player itself are skipped here.
        if (!suppressPageChange) {
            thumbnailAdapter.setSelectedPosition(position);
            thumbnailAdapter.notifyItemChanged(currentPosition);
            currentPosition = position;
            thumbnailAdapter.notifyItemChanged(currentPosition);
            thumbnailList.scrollToPosition(currentPosition);
            UpnpHelper.playItem(images, position);
        }
        updateForPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Play mode: 0 off, 1 repeat all, 2 shuffle. The settings popup sets it through
     * onPlayModeChanged.
     */
    private int playMode = 1;

    /**
     * If a slideshow is already running, the player is first advanced once with the skip request.
     * Mode 1 or 2 then starts the slideshow with the matching flags and the pause label, mode 0
     * stops the loop modes, and any other value is only stored.
     */
    private void setPlayMode(int mode) {
        playMode = mode;
        if (UpnpPlayer.getInstance().slideshowEnabled) {
            UpnpPlayer.getInstance().requestSkipNext();
            // If we were playing before, play again
            UpnpPlayer.getInstance().next();
        }
        if (mode == 1) {
            UpnpPlayer.getInstance().enableSlideshow();
            UpnpPlayer.getInstance().repeatAll = true;
            UpnpPlayer.getInstance().shuffle = false;
            // Update UI state.
            autoPlayButton.setText(R.string.play_pause);
        } else
        if (mode == 2) {
            UpnpPlayer.getInstance().enableSlideshow();
            UpnpPlayer.getInstance().repeatAll = false;
            UpnpPlayer.getInstance().shuffle = true;
            // Update UI state.
            autoPlayButton.setText(R.string.play_pause);
        } else if (mode == 0) {
            UpnpPlayer.getInstance().disableLoopModes();
            autoPlayButton.setText(R.string.play_auto);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onThumbnailClick(View v, int position) {
        thumbnailAdapter.setSelectedPosition(position);
        thumbnailAdapter.notifyItemChanged(currentPosition);
        currentPosition = position;
        UpnpHelper.playItem(images, position);
        thumbnailAdapter.notifyItemChanged(currentPosition);

        viewPager.setCurrentItem(position);
        updateForPosition(position);
    }

    /**
     * Update UI for the given position.
     *
     * @param position
     */
    private void updateForPosition(int position) {
        // Out-of-range positions are ignored. Only the exact MIME type "video/mp4" counts as
        // video, which shows the seek bar.
        if (position >= 0 && position < images.size()) {
            boolean isVideo = TextUtils.equals(images.get(position).getMimeType(), "video/mp4");
            updateCounter(currentPosition);
            setBottomBarStyle(isVideo);
        }
    }

    @Override
    public void onItemScrollChange(View view, int position) {
    }

    @Override
    public void onProgress(final int currentPosition, final int totalCount) {
        // Player progress is posted to the UI thread before it reaches the seek bar.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (seekBar != null) {
                    seekBar.onProgress(currentPosition, totalCount);
                }
            }
        });
    }

    @Override
    public void onPositionChanged(final int position) {

        // Ignore page change events while the player moves the page.
        suppressPageChange = true;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                thumbnailAdapter.setSelectedPosition(position);
                thumbnailAdapter.notifyItemChanged(currentPosition);
                currentPosition = position;
                thumbnailAdapter.notifyItemChanged(currentPosition);
                viewPager.setCurrentItem(currentPosition);
                thumbnailList.scrollToPosition(currentPosition);
                updateCounter(currentPosition);
                suppressPageChange = false;
            }
        });
    }

    @Override
    public void onTitle(String title) {
        // Ignore
    }

    /**
     * Shows a one-based index over the total; for example, index 2 of 10 items shows "3" and
     * "/10".
     */
    private void updateCounter(int currentPosition) {
        countText.setText("/" + images.size());
        currentPositionText.setText("" + (currentPosition + 1));
    }

    /**
     * Set when the list screen returns a new list; onStart consumes it and rebinds the adapters.
     */
    private boolean needsRefresh = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LIST && resultCode == UpnpImageListActivity.resultCode) {
            images = data.getParcelableArrayListExtra("list");
            needsRefresh = true;

            // A non-empty returned list restarts the player from index 0; the adapters are
            // refreshed later in onStart.
            if (images != null && images.size() > 0) {
                UpnpPlayer.getInstance().setPlaylist(images, 0);
                UpnpPlayer.getInstance().next();
            }
        }
    }

    /**
     * update bottom bar's style,change background color,if is playing video.change backgroud shape
     *
     * @param isPlayingVideo
     */
    public void setBottomBarStyle(boolean isPlayingVideo) {
        if (isPlayingVideo) {
            seekBar.setVisibility(View.VISIBLE);
            // Solid black behind the seek bar for video; the gradient drawable for anything else.
            bottomBar.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            seekBar.setVisibility(View.GONE);
            bottomBar.setBackgroundResource(R.drawable.shape_upnp_gradient);
        }
    }

    @Override
    public void onDialogClick(View view) {
        back();
    }

    /**
     * Stops and clears the player only when a device is connected. The slideshow and repeat flags
     * are reset in either case, because the player is a singleton that outlives this screen.
     */
    private void back() {
        if (ConnectManager.getInstance().isConnected()) {
            UpnpPlayer.getInstance().stopAndClear();
        }

        // Reset the slideshow state of the shared player
        UpnpPlayer.getInstance().slideshowEnabled = false;
        UpnpPlayer.getInstance().repeatAll = false;

        UpnpShowImagesActivity.this.finish();
    }

    /**
     * Slide interval passed to the player and shown in the settings popup; it starts at 5.
     */
    private int slideInterval = 5;

    @Override
    public void setSlideInterval(int interval) {
        // Stores the new interval, hands it to the player as the slide delay, then resets the
        // player's count.
        slideInterval = interval;
        UpnpPlayer.getInstance().setSlideDelay(slideInterval);
        UpnpPlayer.getInstance().resetCount();
    }

    @Override
    public void onPlayModeChanged(int playMode) {
        setPlayMode(playMode);
    }

    /**
     * The event must be an Integer; any other type fails the cast. Only codes 1 and 4 in local
     * mode act here. On the UI thread, if projection is allowed, the screen reports the
     * projection, loads the list at currentPosition, starts the player, initializes it with this
     * activity and leaves local mode. Otherwise it shows the unsupported dialog.
     */
    @Override
    public void onEvent(final Object event) {
        int playbackEvent = (Integer)event;
        if (nativePlayback && (
                playbackEvent == 1 ||
                playbackEvent == 4) )
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (AppConfig.canScreenProjection) {
                        UpnpHelper.reportProjection("", getString(R.string.upnp_image));
                        UpnpPlayer.getInstance().setPlaylist(images, currentPosition);
                        UpnpPlayer.getInstance().next();
                        UpnpPlayer.getInstance().init(UpnpShowImagesActivity.this);
                        autoPlayButton.setText(R.string.play_auto);
                        nativePlayback = false;
                    } else {
                        showUnsupportedDialog();
                    }
                }
            });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (musicTipsView != null) {
            musicTipsView.setVisibility(View.GONE);
            musicTipsView = null;
        }

        return false;
    }

    private ImageView musicTipsView;
}
