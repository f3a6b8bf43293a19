/*
 * Plays a looping intro video from the app's raw resources and offers two choices. The first moves
 * to the next guide page, or, for two fixed package names, records enter state 1 and goes straight
 * to the main screen. The second opens the main screen with flags derived from how many boxes
 * BoxManager lists. A hint is shown when the device is not on Wi-Fi, and playback starts in
 * onResume and pauses in onPause.
 */
package com.braderio.m9ikandian.component.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.component.activity.GuideActivity;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.zsdgan.fjpsghish.R;

public class GuidePlayerFragment extends BaseFragment implements View.OnClickListener {

    private VideoView videoView;
    private FragmentActivity activity;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_player;
    }

    @Override
    public void onInitView(View rootView, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        initViews();
    }

    private void initViews() {
        TextView noInSameWifi = (TextView) findView(R.id.tv_in_same_wifi_guide_player_fr);
        if (NetworkUtils.isWifi(activity)) {
            noInSameWifi.setVisibility(View.INVISIBLE);
        } else {
            noInSameWifi.setVisibility(View.VISIBLE);
        }
        // The android.resource scheme addresses a raw resource by package name and numeric id, so
        // the video plays from inside the app package.
        String uriPath = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.guidesign2;
        videoView = (VideoView) findView(R.id.vv_guide_player_fr);
        videoView.setVideoURI(Uri.parse(uriPath));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Looping is switched on at the first completion, after a manual restart, so later
                // rounds loop inside the player and this listener is not reached again.
                mp.start();
                mp.setLooping(true);
            }
        });
        findView(R.id.rl_at_home_guide_player_fr).setOnClickListener(this);
        findView(R.id.rl_without_guide_player_fr).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    public void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_at_home_guide_player_fr:
                // Both branches finish the host activity afterwards; only the branch for the two
                // listed packages saves enter state here.
                if (!"com.cantv.remote.assistant.android".equals(activity.getPackageName()) && !"com.vsoontech.lequjia.helper".equals(activity.getPackageName())) {
                    ((GuideActivity) activity).startNextGuide();
                } else {
                    AppPrefs.saveEnterState(activity, 1);
                    ((GuideActivity) activity).startMain();
                }
                getActivity().finish();
                break;
            case R.id.rl_without_guide_player_fr:
                Bundle data = new Bundle();
                // With no boxes, search and hotspot skipping are false and time push is true; with
                // one or more boxes, all three flags flip.
                data.putBoolean("extra_can_search", BoxManager.getBoxList().size() > 0);
                data.putBoolean("extra_time_push", BoxManager.getBoxList().size() < 1);
                data.putBoolean("extra_skip_hotspot", BoxManager.getBoxList().size() > 0);
                data.putBoolean("extra_enter_source", true);
                ((GuideActivity) activity).startMain(data);
                activity.finish();
                AppPrefs.saveEnterState(activity, 1);
                break;
        }
    }
}
