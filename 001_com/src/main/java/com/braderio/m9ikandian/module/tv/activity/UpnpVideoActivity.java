/*
 * Lists media items from the launching intent in a vertical list, ordered by a sort choice saved
 * per title in the default shared preferences, and opens the music player screen for a tapped
 * item. A title-bar click with id 100 shows the cast popup and then the sort popup. Choosing a
 * sort reorders mediaItems in place and refreshes the adapter. Opening an item loads the whole
 * list into the shared UpnpPlayer starting at the tapped index. When no device is connected, the
 * player screen is flagged "native" instead of the player being initialized.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.base.view.titlebar.TitleBar;
import com.braderio.m9ikandian.base.view.titlebar.TitleBarListener;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.popup.ConnectionManager;
import com.braderio.m9ikandian.module.tv.adapter.VideoListAdapter;
import com.braderio.m9ikandian.module.tv.dialog.DialogUpnpConnect;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.view.SortMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.braderio.m9ikandian.module.tv.R;

public class UpnpVideoActivity extends BaseActivity implements TitleBarListener, VideoListAdapter.VideoItemClickListener,
        DialogUpnpConnect.UpnpConnectListener, SortMenu.OnPopupMenuClickListener {

    private RecyclerView videoList;
    private ArrayList<IconifiedText> mediaItems;
    private ArrayList<IconifiedText> selectedItems = new ArrayList<>();
    private TitleBar titleBar;
    private VideoListAdapter listAdapter;
    private String title = "";
    private SortMenu sortPopup;
    //cast popup window
    private ConnectionManager castPopup;

    public static boolean launchedFlag = false;
    private int currentPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upnp_select_video_music;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        readIntent(getIntent());
        initViews();
        setupPlayback();
    }

    /**
     * A missing list resets the position to 0. The saved sort order is applied right away, so the
     * adapter built in onResume sees the sorted list.
     */
    protected void readIntent(Intent intent) {
        mediaItems = intent.getParcelableArrayListExtra("list");
        currentPosition = intent.getIntExtra("currentPosition", 0);
        title = intent.getStringExtra("title");

        if (mediaItems == null) {
            currentPosition = 0;
        }

        sortItems(loadSortOrder());
    }

    @Override
    protected View createTitleBar() {
        // The right-hand icon is added with the tag "TV"; clicks are handled in onTitleBarClick.
        ImageView rightView = new ImageView(this);
        rightView.setImageResource(R.drawable.icon_upnp_to_playlist);
        titleBar = new TitleBar.TitleBarBuilder(this)
                .setTitle(title).addRightView(rightView, "TV")
                .setBackgroundRes(R.color.titlebar_bg)
                .setListener(this).build();
        return titleBar;
    }

    protected void initViews() {
        castPopup = new ConnectionManager(this);

        videoList = (RecyclerView) findViewById(R.id.rv_upnp_video);
        videoList.setLayoutManager(new LinearLayoutManager(this));

        // The layout is shared with the music screen, so the video list is shown and the music
        // list and letter bar are hidden.
        findViewById(R.id.rv_upnp_video).setVisibility(View.VISIBLE);
        findViewById(R.id.rv_upnp_music).setVisibility(View.GONE);
        findViewById(R.id.letter_bar).setVisibility(View.GONE);

        sortPopup = new SortMenu(this);
        sortPopup.setMediaInfo("video", title);
        // The sort popup is sized to its content; showSortPopup uses its configured width when
        // placing it.
        sortPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setOnPopupMenuClickListener(this);


        setTitle(title);
    }

    protected void setupPlayback() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is rebuilt from mediaItems on every resume, so the list follows the current
        // order.
        listAdapter = new VideoListAdapter(this, mediaItems);
        listAdapter.setClickListener(this);
        videoList.setAdapter(listAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void resetSelection() {
        int size = mediaItems.size();
        for (int i = 0; i < size; i++) {
            if (mediaItems.get(i).selected) {
            }
        }
        clearSelectedList();
    }

    private void clearSelectedList() {
        selectedItems.clear();
    }

    /**
     * Returns true as soon as any item has its selected flag set, and false for an empty list.
     */
    private boolean hasSelection() {
        for (int i = 0; i < mediaItems.size(); i++) {
            if (mediaItems.get(i).selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a connection, the target screen gets "native" set to true and the player is not
     * initialized; with one, the player is initialized here. In both cases, autoPlayOnStart is
     * cleared and the full list is loaded into the player at the tapped position before the screen
     * starts.
     */
    private void openMusicPlayer(int position) {
        Intent intent = new Intent(this, UpnpShowMusicActivity.class);
        if (!ConnectManager.getInstance().isConnected()) {
            intent.putExtra("native", true);
        } else {
            UpnpPlayer.getInstance().init(this);
        }
        UpnpShowMusicActivity.autoPlayOnStart = false;
        intent.putExtra("list", mediaItems);
        UpnpPlayer.getInstance().setPlaylist(mediaItems, position);

        intent.putExtra("currentPosition", position);
        startActivity(intent);
    }

    @Override
    public boolean onTitleBarClick(int resId) {
        switch (resId) {
            case KEY_BACK:
                finish();
                break;
            // The sort popup is refreshed with the saved order before it is shown, so it marks the
            // current choice.
            case 100:
                showCastPopup(titleBar);
                if (sortPopup != null) {
                    sortPopup.refresh(loadSortOrder(), title);
                }
                showSortPopup();
                break;
            default:
                break;
        }
        return false;
    }

    private void showSortPopup() {
        if (sortPopup != null) {
            // The horizontal offset is the display width minus the popup's configured width.
            int xoff = getWindowManager().getDefaultDisplay().getWidth() - sortPopup.getWidth();
            sortPopup.showAsDropDown(titleBar, xoff, 0);
        }
    }

    protected void showCastPopup(View attachTo) {
        if (castPopup != null) {
            castPopup.show(attachTo, 0, 0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    protected void onDestroy() {
        if (castPopup != null) {
            castPopup.release();
        }
        super.onDestroy();
    }

    /**
     * Anchors the cast popup to the title bar when it exists; otherwise anchors it to the clicked
     * view.
     */
    @Override
    public void onDialogClick(View view) {
        if (titleBar != null) {
            showCastPopup(titleBar);
        } else if (castPopup != null) {
            castPopup.show(view, 0, 0, NetworkUtils.isWifi(this));
        }
    }

    @Override
    public void onItemClick(int position, boolean selected) {
        openMusicPlayer(position);
    }

    /**
     * The sort order is stored under the screen title in the default preferences. It falls back to
     * 0 (newest first) when nothing is saved.
     */
    private int loadSortOrder() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppConfig.mContext);
        return sharedPreferences.getInt(title, 0);
    }

    @Override
    public void onSortChanged(int newSort) {
        sortItems(newSort);
        listAdapter.setData(mediaItems);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts mediaItems in place: 0 orders by file modification time, newest first; 1 orders by
     * getText using String.compareTo, which is case-sensitive. Other values, and a null or empty
     * list, leave the order unchanged.
     */
    private void sortItems(int sort) {
        if (mediaItems != null && mediaItems.size() != 0) {
            if (sort == 0) {
                //sort media items by file modification time, newest first
                Collections.sort(mediaItems, new Comparator() {
                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareByModifiedTime((IconifiedText) object1, (IconifiedText) object2);
                    }

                    public int compareByModifiedTime(IconifiedText item1, IconifiedText item2) {
                        long lm1 = getModifiedTime(item1.getPath());
                        long lm2 = getModifiedTime(item2.getPath());
                        // Only the sign of the long difference is used, so it is never narrowed to
                        // int, where it could overflow. For example, lm1 2000 and lm2 1000 give a
                        // diff of 1000, so the result is -1 and item1 comes first.
                        long diff = lm1 - lm2;
                        int rtn = 0;
                        if (diff > 0) {
                            rtn = -1;
                        } else if (diff == 0) {
                            rtn = 0;
                        } else {
                            rtn = 1;
                        }
                        return rtn;
                    }
                });
            } else if (sort == 1) {
                //sort media name  by  lexicographical
                Collections.sort(mediaItems, new Comparator() {
                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareByName((IconifiedText) object1, (IconifiedText) object2);
                    }

                    public int compareByName(IconifiedText item1, IconifiedText item2) {
                        return item1.getText().compareTo(item2.getText());
                    }
                });
            }
        }
    }

    /**
     * File.lastModified returns 0 for a file that does not exist, so missing paths sort last under
     * order 0.
     */
    private long getModifiedTime(String path) {
        File file = new File(path);
        return file.lastModified();
    }
}
