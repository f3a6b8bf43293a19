/*
 * Shows a short-video detail screen driven by the D-pad, with a vertical list of video types, a
 * per-type list fragment in the content frame, and an embedded JZVideoPlayerStandard with a
 * focusable play overlay. initContent reads the launch extras first, so the type list and the
 * first fragment are built from the parsed fields. Fragments are created per type id when first
 * needed, cached in fragmentMap and swapped with hide/show when the type list gets UP/DOWN key
 * releases. The activity is handed to every fragment through setCallback as its
 * DetailViewProvider, giving access to the player and header views and a way to send focus back to
 * the type list. A resume time from the extras is applied once, on the first state 3 the player
 * reports.
 */
package com.braderio.t9ikandian.module.film.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerManager;

import com.braderio.t9ikandian.base.BaseTitleActivity;
import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.adapter.VideoDetailTypeAdapter;
import com.braderio.t9ikandian.module.film.common.callback.DetailViewProvider;
import com.braderio.t9ikandian.module.film.entity.ShortVideoInfo;
import com.braderio.t9ikandian.module.film.entity.VideoTypeInfo;
import com.braderio.t9ikandian.module.film.fragment.ShortVideoDetailListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortVideoDetailActivity extends BaseTitleActivity implements View.OnClickListener, DetailViewProvider {

    private final String logTag = "ShortVideoDetailActivit";

    private JZVideoPlayerStandard videoPlayer;
    private View playView;
    private View fullScreenView;
    private RecyclerView typeRecyclerView;

    private ImageView coverImage;
    private ImageView headImage;
    private TextView nameText;
    private RelativeLayout fullScreenLayout;
    private TextView fullScreenText;
    private ImageView fullScreenIcon;

    /**
     * Types from the launch intent; it must not be empty once initTypeList runs, because
     * typeList.get(currentTypeIndex) is called without a guard in several places.
     */
    private List<VideoTypeInfo> typeList = new ArrayList<>();
    /**
     * Videos for the starting type only; they go to the first fragment, while fragments created
     * later receive null.
     */
    private List<ShortVideoInfo> videoInfoList = new ArrayList<>();
    /**
     * Keyed by type id, which is also each fragment's tag, so at most one fragment exists per type
     * and returning to a type shows the same instance.
     */
    private Map<String, ShortVideoDetailListFragment> fragmentMap = new HashMap<>();
    /**
     * Stays 0 when the intent's type id matches no entry, so the first type is selected.
     */
    private int currentTypeIndex;
    private boolean fromVideoView;
    /**
     * Resume time for JZMediaManager.seekTo on the first state 3; reset to 0 afterwards so later
     * state reports do not seek again.
     */
    private int playTime;
    private int playPosition;
    /**
     * Main-thread handler for the delayed focus request; onDestroy clears its callbacks.
     */
    private Handler handler = new Handler();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_short_video_detail;
    }

    @Override
    protected void initContent() {
        // Must run first: initTypeList below reads typeList, currentTypeIndex, videoInfoList and
        // playPosition.
        parseIntent();

        fullScreenLayout = (RelativeLayout) findView(R.id.rl_full_screen_video_detail_ac);
        fullScreenText = (TextView) findView(R.id.tv_full_screen_video_detail_ac);
        fullScreenIcon = (ImageView) findView(R.id.iv_full_screen_video_detail_ac);

        coverImage = (ImageView) findView(R.id.iv_video_cover_short_video_detail_ac);

        headImage = (ImageView) findView(R.id.iv_head_short_video_detail_ac);
        nameText = (TextView) findView(R.id.tv_name_short_video_detail_ac);

        fullScreenView = findView(R.id.view_full_short_video_detail_ac);
        fullScreenView.setOnClickListener(this);

        final RelativeLayout videoLayout = (RelativeLayout) findView(R.id.rl_video_short_video_detail_ac);
        playView = findView(R.id.view_video_play_short_video_detail_ac);
        playView.setOnClickListener(this);
        // On focus the video container scales up by 1% and the full-screen hint gets its focused
        // background, white text and focused icon; losing focus restores scale 1.0 and the normal
        // look.
        playView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ViewCompat.animate(videoLayout).scaleX(1.01f).scaleY(1.01f).translationZ(1.0f).start();
                    fullScreenLayout.setBackgroundResource(R.drawable.shape_full_screen_video_focused);
                    fullScreenText.setTextColor(Color.WHITE);
                    fullScreenIcon.setImageResource(R.mipmap.ic_full_screen_short_video_focused);
                } else {
                    ViewCompat.animate(videoLayout).scaleX(1.0f).scaleY(1.0f).translationZ(1.0f).start();
                    fullScreenLayout.setBackgroundColor(Color.TRANSPARENT);
                    fullScreenText.setTextColor(0x99f0f0f0);
                    fullScreenIcon.setImageResource(R.mipmap.ic_full_screen_short_video_normal);
                }
            }
        });
        // On key down, LEFT moves focus into the current type's fragment, while UP, DOWN and RIGHT
        // are consumed so focus cannot leave the overlay in those directions; other keys and
        // key-up events get default handling.
        playView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        String type = typeList.get(currentTypeIndex).getId();
                        ShortVideoDetailListFragment fragment = fragmentMap.get(type);
                        // Relies on the current type already having a fragment in fragmentMap,
                        // which initTypeList guarantees for the starting type.
                        fragment.focusPlayingItem();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }
                return false;
            }
        });
        initTypeList();
        videoPlayer = (JZVideoPlayerStandard) findView(R.id.vv_video_short_video_detail_ac);
        videoPlayer.setOnStateListener(new PlayerStateListener());

        // These are static fields of JZVideoPlayer, so they apply to every player in the process;
        // both are given 0, so full-screen and normal mode request the same orientation.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = 0;
        JZVideoPlayer.NORMAL_ORIENTATION = 0;
    }

    /**
     * A missing list extra leaves that list empty, and an unmatched or missing type id leaves
     * currentTypeIndex at 0. Example: types with ids A, B and C and an extra type id of B give
     * currentTypeIndex 1.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            //获取列表类型
            List<VideoTypeInfo> videoTypeList = (List<VideoTypeInfo>) intent.getSerializableExtra("extra_video_list_type");
            if (videoTypeList != null) {
                typeList.addAll(videoTypeList);
            }
            //获取 列表类型里面对应的视频列表
            List<ShortVideoInfo> videoList = (List<ShortVideoInfo>) intent.getSerializableExtra("extra_video_list_info");
            if (videoList != null) {
                videoInfoList.addAll(videoList);
            }

            //当前类型的id
            String typeId = intent.getStringExtra("extra_video_type_id");
            for (int i = 0; i < typeList.size(); i++) {
                VideoTypeInfo type = typeList.get(i);
                // TextUtils.equals treats two nulls as equal, so a null type id selects the first
                // type whose id is also null.
                if (TextUtils.equals(type.getId(), typeId)) {
                    currentTypeIndex = i;
                    break;
                }
            }
            //是否是从视频界面跳转过来的
            fromVideoView = intent.getBooleanExtra("extra_from_vieoview", false);
            //点播播放的播放时间
            playTime = intent.getIntExtra("extra_play_time", 0);
            //当前播放的位置
            playPosition = intent.getIntExtra("extra_video_play_position", 0);
        }
    }

    private void initTypeList() {
        typeRecyclerView = (RecyclerView) findView(R.id.rv_type_short_video_detail_ac);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        VideoDetailTypeAdapter adapter = new VideoDetailTypeAdapter(typeList);
        adapter.setSelectedPosition(currentTypeIndex);
        typeRecyclerView.setAdapter(adapter);

        adapter.setOnTypeKeyListener(new VideoDetailTypeAdapter.OnTypeKeyListener() {
            @Override
            public boolean onTypeKey(View view, int keyCode, KeyEvent keyEvent, int position) {
                // On ACTION_UP of UP or DOWN, the shown fragment is hidden and the fragment for
                // position is shown, or created with no initial videos on the first visit.
                // Example: with index 0 showing, a release reported with position 1 hides type 0's
                // fragment and adds a new one for type 1, tagged with its id.
                if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        VideoTypeInfo type = typeList.get(position);
                        String typeId = type.getId();
                        ShortVideoDetailListFragment detailListFragment = fragmentMap.get(typeId);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        ShortVideoDetailListFragment currentFragment = fragmentMap.get(typeList.get(currentTypeIndex).getId());
                        if (currentFragment != null) {
                            fragmentTransaction.hide(currentFragment);
                        }
                        if (detailListFragment == null) {
                            detailListFragment = ShortVideoDetailListFragment.newInstance(type, null);
                            detailListFragment.setCallback(ShortVideoDetailActivity.this);
                            fragmentMap.put(typeId, detailListFragment);
                            fragmentTransaction.add(R.id.fl_content_short_video_detail_ac, detailListFragment, typeId);
                        } else {
                            fragmentTransaction.show(detailListFragment);
                        }
                        // Updated only after currentFragment was looked up, so the hide above
                        // targets the previous type.
                        currentTypeIndex = position;
                        fragmentTransaction.commit();
                        return true;
                    }
                } else if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // RIGHT on key down moves focus into the visible fragment's playing item, the
                    // reverse of LEFT from the play overlay.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        String typeId = typeList.get(currentTypeIndex).getId();
                        ShortVideoDetailListFragment fragment = fragmentMap.get(typeId);
                        fragment.focusPlayingItem();
                        return true;
                    }
                }
                return false;
            }
        });

        // The starting type's fragment is the only one that receives the intent's video list and
        // play position.
        ShortVideoDetailListFragment fragment = ShortVideoDetailListFragment.newInstance(typeList.get(currentTypeIndex), videoInfoList, playPosition);
        fragment.setCallback(this);
        fragmentMap.put(typeList.get(currentTypeIndex).getId(), fragment);

        // Tagged with the type id, matching the tags used when later fragments are added.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content_short_video_detail_ac, fragment, typeList.get(currentTypeIndex).getId()).commit();
    }

    @Override
    protected void initData() {
        // A row's view holder exists only after the RecyclerView has laid out; if it is still
        // unbound after 200 ms, findViewHolderForAdapterPosition returns null and no focus is
        // requested.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoDetailTypeAdapter.VideoDetailTypeViewHolder holder = (VideoDetailTypeAdapter.VideoDetailTypeViewHolder) typeRecyclerView.findViewHolderForAdapterPosition(currentTypeIndex);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        }, 200);
    }

    @Override
    protected String getTitleText() {
        return "短视频";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_video_play_short_video_detail_ac) {
            ShortVideoDetailListFragment fragment = fragmentMap.get(typeList.get(currentTypeIndex).getId());
            // Playback starts only if the current fragment is absent or reports a selected
            // position of 0 or more; a negative position shows a toast asking the user to pick a
            // video first.
            if (fragment == null || fragment.getSelectedPosition() >= 0) {
                // In state 6 the current player is first moved to window full screen; in both
                // branches the full-screen view then becomes visible and takes focus.
                if (videoPlayer.currentState == 6) {
                    JZVideoPlayerManager.getCurrentJzvd().startWindowFullscreen();
                    videoPlayer.start();
                    fullScreenView.setVisibility(View.VISIBLE);
                    fullScreenView.requestFocus();
                } else {
                    videoPlayer.start();
                    fullScreenView.setVisibility(View.VISIBLE);
                    fullScreenView.requestFocus();
                }
            } else {
                Toast.makeText(this, "请先选择想要观看的影片", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.view_full_short_video_detail_ac) {
            // Enlarges whichever player JZVideoPlayerManager reports as current.
            JZVideoPlayerManager.getCurrentJzvd().startWindowFullscreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every JZ player whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() is true, back is consumed: focus returns to playView and the
        // full-screen view is hidden.
        if (JZVideoPlayer.backPress()) {
            playView.requestFocus();
            fullScreenView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public JZVideoPlayerStandard player() {
        return videoPlayer;
    }

    @Override
    public void exitDetail() {
        // Returns focus to the selected type row; does nothing if that row's holder is not bound.
        VideoDetailTypeAdapter.VideoDetailTypeViewHolder holder = (VideoDetailTypeAdapter.VideoDetailTypeViewHolder) typeRecyclerView.findViewHolderForAdapterPosition(currentTypeIndex);
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public ImageView getAvatarView() {
        return headImage;
    }

    @Override
    public TextView getSourceView() {
        return nameText;
    }

    @Override
    public String getCurrentTypeId() {
        // Throws if typeList is empty, like every other currentTypeIndex lookup.
        return typeList.get(currentTypeIndex).getId();
    }

    @Override
    public View getFirstFocusView() {
        return playView;
    }

    private class PlayerStateListener implements JZVideoPlayerStandard.b {

        @Override
        public void a(int state, String info) {
            // Logs every state; only state 3 is acted on, by hiding the cover image.
            Log.d(logTag, "onStateChange: " + state + "   " + info);
            switch (state) {
                case 3:
                    coverImage.setVisibility(View.GONE);
                    // A time of 0 skips the seek, and clearing it after the first seek means only
                    // the first state-3 report resumes playback.
                    if (playTime > 0) {
                        JZMediaManager.seekTo(playTime);
                        playTime = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending focus runnable if the activity is destroyed within 200 ms, so it does
        // not touch typeRecyclerView after teardown.
        handler.removeCallbacksAndMessages(null);
    }
}
