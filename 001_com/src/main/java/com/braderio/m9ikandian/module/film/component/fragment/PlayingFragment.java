/*
 * Shows a small "now playing" bar for the last played title and lets the user reopen or dismiss
 * it. The host creates it with newInstance(position) and can call setContinueWatching to choose
 * the state label. onCreateView reads AppConfig.playName and AppConfig.lastPlayUrl. At position 0,
 * or when no title is stored, the bar is made invisible. Tapping the bar opens the live or movie
 * detail screen, depending on the stored URL, and the close icon asks the parent fragment to hide
 * the pager.
 */
package com.braderio.m9ikandian.module.film.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.module.film.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.module.film.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.module.film.R;

public class PlayingFragment extends Fragment {

    private static final String EXTRA_POSITION = "extra_position";
    private TextView playText;
    private ImageView cancelView;
    private int position;
    /**
     * Label chosen by setContinueWatching and read only once in onCreateView; it stays null if
     * that method is never called.
     */
    private String stateText;

    public PlayingFragment() {
    }

    public static Fragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_POSITION, position);
        PlayingFragment fragment = new PlayingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt(EXTRA_POSITION);
        View view = inflater.inflate(R.layout.fragment_playing, container, false);
        playText = (TextView) view.findViewById(R.id.tv_play);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_player_bg_playing_fr);
        layout.setBackgroundResource(R.drawable.home_playing_bg);
        TextView stateTV = (TextView) view.findViewById(R.id.tv_state_playing_fr);
        stateTV.setText(stateText);
        cancelView = (ImageView) view.findViewById(R.id.iv_mini_cancle);
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        if (position == 0 || TextUtils.isEmpty(AppConfig.playName)) {
            playText.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.INVISIBLE);
            cancelView.setVisibility(View.INVISIBLE);
        } else {
            if (AppConfig.playName != null) {
                playText.setText(AppConfig.playName);
            }
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires this fragment to be a child of FilmHomePageFragment.
                    FilmHomePageFragment filmHomePageFragment = (FilmHomePageFragment) getParentFragment();
                    filmHomePageFragment.hidePlayingPager();
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(AppConfig.lastPlayUrl)) {
                        Bundle bundle = new Bundle();
                        // Every occurrence of the exact text &fastPlay=1 is removed, so
                        // ...?id=5&fastPlay=1&x=2 becomes ...?id=5&x=2.
                        bundle.putString("extra_navigate_url", AppConfig.lastPlayUrl.replace("&fastPlay=1", ""));
                        // URLs containing selectchannel=zhibotai open the live screen with
                        // showBigPlay false; all others open the movie detail screen.
                        if (AppConfig.lastPlayUrl.contains("selectchannel=zhibotai")) {
                            bundle.putBoolean("showBigPlay", false);
                            Intent intent = new Intent(getContext(), PlayLiveDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), MovieDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * Affects the label only if called before onCreateView runs, because stateText is read only
     * there.
     */
    public void setContinueWatching(boolean c) {
        if(c){
            stateText = "继续观看";
        }else{
            stateText = "正在观看";
        }
    }
}
