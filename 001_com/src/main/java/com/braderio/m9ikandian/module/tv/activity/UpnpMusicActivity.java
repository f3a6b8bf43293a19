/*
 * Shows a list of music files passed in by intent and lets the user sort it by title or artist and
 * jump to a first letter. Tapping an item starts playback in UpnpShowMusicActivity, or, in send
 * mode, toggles the item's selection, which is mirrored into the floating file panel. The activity
 * first reads the intent, then builds the views, then the adapter, and it listens for playback
 * updates only while resumed. One musicList object is sorted in place and shared by the adapter,
 * the player's playlist and the selection logic.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.base.view.titlebar.TitleBar;
import com.braderio.m9ikandian.base.view.titlebar.TitleBarListener;
import com.braderio.m9ikandian.common.PinyinUtil;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.module.tv.adapter.MusicListAdapter;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;
import com.braderio.m9ikandian.module.tv.fragment.UpnpMusicFragment;
import com.braderio.m9ikandian.module.tv.media.UpnpHelper;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.view.SortMenu;
import com.braderio.m9ikandian.module.tv.view.UpFileFloatView;
import com.braderio.m9ikandian.module.tv.view.UpnpMusicControl;
import com.braderio.m9ikandian.uikit.LetterBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.braderio.m9ikandian.module.tv.R;

public class UpnpMusicActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TitleBarListener,
        MusicListAdapter.MoreClickListener,
        UpnpPlayer.PlaybackListener, SortMenu.OnPopupMenuClickListener,
        LetterBar.LetterSelectedListener {

    /**
     * Sorted in place by sortList and handed by reference to the adapter and to UpnpPlayer, so
     * list positions mean the same in all three.
     */
    private ArrayList<IconifiedText> musicList;
    private ArrayList<IconifiedText> sourceList;  // 发送文件的列表
    /**
     * Refilled by collectSelected just before the player is opened.
     */
    private ArrayList<IconifiedText> selectedItems = new ArrayList<>();  // 已选中的文件的列表
    private ListView listView;
    private TitleBar titleBar;
    private SortMenu sortMenu;
    private String title;
    private MusicListAdapter adapter;
    /**
     * In send mode rows show check boxes, taps toggle selection instead of playing, and the float
     * panel replaces the letter bar.
     */
    private boolean isSendFile;// 是否是发送的文件
    private UpnpMusicControl musicControl;
    private String TAG = "UpnpMusicActivity";
    private View lineView;
    private UpFileFloatView floatView;
    /**
     * Rebuilt from the whole musicList on each selection change; selectedEntities holds the subset
     * that is passed to the float panel.
     */
    List<LocalFileEntity> entityList = new ArrayList<>();
    List<LocalFileEntity> selectedEntities = new ArrayList<>();


    private LetterBar letterBar;
    public static boolean sPlaylistMode = false;
    private TextView emptyText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upnp_select_video_music;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // Order matters: the views read title, isSendFile and musicList set here, and the adapter
        // needs listView from initViews.
        handleIntent(getIntent());
        initViews();
        initAdapter();
    }

    protected void handleIntent(Intent intent) {
        // Without a "list" extra, the first folder of UpnpMusicFragment.mediaList supplies both
        // the files and the title.
        musicList = intent.getParcelableArrayListExtra("list");
        title = intent.getStringExtra("title");
        if (musicList == null) {
            if (UpnpMusicFragment.mediaList.size() != 0) {
                musicList = UpnpMusicFragment.mediaList.get(0).getPathList();
                title = UpnpMusicFragment.mediaList.get(0).getFolderName();
            } else {
                // 保证后续的初始化不会因为空列表而崩溃
                musicList = new ArrayList<>();
                // finish() does not stop initPage, so initViews and initAdapter still run on this
                // empty list.
                finish();
            }
        }
        isSendFile = intent.getBooleanExtra("isSendFile", false);
        // Sorting runs here, before the adapter exists, so the first render is already in the
        // saved order; title must already be set because it is the preference key.
        sortList(getSavedSort());
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.rv_upnp_music);
        listView.setOnItemClickListener(this);
        letterBar = (LetterBar) findViewById(R.id.letter_bar);
        letterBar.setOnLetterSelectedListener(this);
        letterBar.setVisibility(View.VISIBLE);

        letterBar.setVisibility(View.VISIBLE);
        findViewById(R.id.rv_upnp_video).setVisibility(View.GONE);
        findViewById(R.id.rv_upnp_music).setVisibility(View.VISIBLE);

        sortMenu = new SortMenu(this);
        sortMenu.setMediaInfo("music", title);
        sortMenu.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortMenu.setOnPopupMenuClickListener(this);
        musicControl = (UpnpMusicControl) findView(R.id.umc_music_control);
        floatView = (UpFileFloatView) findView(R.id.uf_view);
        emptyText = (TextView) findView(R.id.tv_npnp_nothing);


        lineView = findView(R.id.line);
        // Send mode shows the divider and float panel and hides the letter bar; otherwise the
        // reverse.
        lineView.setVisibility(isSendFile ? View.VISIBLE : View.GONE);
        letterBar.setVisibility(isSendFile ? View.GONE : View.VISIBLE);
        floatView.setVisibility(isSendFile ? View.VISIBLE : View.GONE);
        if (musicList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }


    protected void initAdapter() {
        adapter = new MusicListAdapter(this, musicList);
        adapter.setUpnpMode(isSendFile);
        adapter.setCheckVisible(isSendFile);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and cleared in onPause, so playback callbacks reach this screen only
        // while it is in the foreground.
        UpnpPlayer.getInstance().setPlaybackListener(this);
        // A non-null playing list means something is queued, so the mini control shows its name
        // and index; otherwise it is hidden.
        if (UpnpHelper.getPlayingList() != null) {
            musicControl.setVisibility(View.VISIBLE);
            musicControl.setMusicName(UpnpHelper.getCurrentText());
            musicControl.setCurrentPosition(UpnpHelper.getCurrentIndex());
        } else {
            musicControl.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        UpnpPlayer.getInstance().setPlaybackListener(null);
    }

    private void collectSelected() {
        selectedItems.clear();
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).selected) {
                selectedItems.add(musicList.get(i));
            }
        }
    }

    @Override
    protected View createTitleBar() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.icon_upnp_to_playlist);
        return titleBar = new TitleBar.TitleBarBuilder(this)
                .setTitle(getString(R.string.music))
                .addRightView(imageView, "TV")
                .setBackgroundRes(R.color.titlebar_bg)
                .setListener(this)
                .build();
    }

    // 判断列表中是否有被选中的对象
    private boolean hasSelection() {
        // Stops at the first selected item; an empty list yields false.
        boolean have = false;
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).selected) {
                have = true;
                break;
            }
        }
        return have;
    }


    private void openPlayer(int position) {
        // Does nothing in send mode, where taps are handled by onMoreClick.
        if (!isSendFile) {
            Intent intent = new Intent(this, UpnpShowMusicActivity.class);
            collectSelected();
            // When not connected the player screen is told to play natively; when connected
            // UpnpPlayer is initialised with this context first.
            if (!ConnectManager.getInstance().isConnected()) {
                intent.putExtra("native", true);
            } else {
                UpnpPlayer.getInstance().init(this);
            }
            UpnpShowMusicActivity.needReload = true;

            intent.putExtra("list", musicList);
            // The player and the intent get the same list and index, so position is the index in
            // the current sorted order.
            UpnpPlayer.getInstance().setPlaylist(musicList, position);
            intent.putExtra("currentPosition", position);  // 当前第几首的坐标

            startActivity(intent);
        }
    }


    @Override
    public boolean onTitleBarClick(int action) {
        switch (action) {
            case KEY_BACK:
                finish();
                break;
            // The existing comment marks this action as opening the sort menu; the saved sort type
            // is pushed into the menu first so it shows the current choice.
            case 100:  ///点击展开菜单
                if (sortMenu != null) {
                    sortMenu.refresh(getSavedSort(), title);   //展开列表之前先设置并显示上次的分类选中项；
                }
                showSortMenu();
                break;
        }
        // Returns false for every action, including back.
        return false;
    }

    private void showSortMenu() {
        if (sortMenu != null) {
            // Subtracts the popup's configured width from the display width to get a horizontal
            // offset from the title bar.
            int xOffset = getWindowManager().getDefaultDisplay().getWidth() - sortMenu.getWidth();
            sortMenu.showAsDropDown(titleBar, xOffset, 0);
        }
    }

    @Override
    public void scrollToMatch(int position, String letter) {
        /**
         *  扫描所有匹配项，定位到第一个首字母相同的条目
         */
        for (int i = 0; i < musicList.size(); i++) {
            // Uses the static SortMenu.sortType to pick the field, so letters match titles or
            // artists depending on the current sort; any other type, or no match, leaves the
            // scroll position unchanged.
            if (SortMenu.sortType == 0) {  // 按名字
                if (letter.equals(PinyinUtil.getFirstLetter(musicList.get(i).getText()))) {
                    // Selects the first item whose first letter matches; in a sorted list that is
                    // the start of the letter's group. For example, if items 0–3 start with A and
                    // item 4 starts with B, letter "B" selects 4.
                    listView.setSelection(i);
                    return;
                }
            } else if (SortMenu.sortType == 1) {  // 按歌手
                if (letter.equals(PinyinUtil.getFirstLetter(musicList.get(i).getInfo()))) {
                    listView.setSelection(i);
                    return;
                }
            }
        }


    }

    /**
     * Type 0 sorts by title and type 1 by artist; any other value leaves the order as it is.
     */
    public void sortList(int i) {
        if (i == 0) {  // 按名称
            Collections.sort(musicList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    IconifiedText file1 = (IconifiedText) o1;
                    IconifiedText file2 = (IconifiedText) o2;
                    // Only the first letters are compared, and Collections.sort is stable, so
                    // items with the same letter keep their earlier relative order.
                    return PinyinUtil.getFirstLetter(file1.getText()).compareTo(PinyinUtil.getFirstLetter(file2.getText()));
                }
            });
        } else if (i == 1) { // 按歌手排列
            // Type 1 returns early on a null or empty list; type 0 sorts without this check.
            if (musicList == null || musicList.size() == 0) {
                return;
            }
            Collections.sort(musicList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    IconifiedText file1 = (IconifiedText) o1;
                    IconifiedText file2 = (IconifiedText) o2;
                    return PinyinUtil.getFirstLetter(file1.getInfo()).compareTo(PinyinUtil.getFirstLetter(file2.getInfo()));
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openPlayer(position);
    }

    @Override
    public void onSortChanged(int type) {
        sortList(type);
        // The list is sorted in place, so setData passes the same object again before the view is
        // refreshed.
        adapter.setData(musicList);
        adapter.notifyDataSetChanged();
    }

    private int getSavedSort() {   // 获取之前保存的排序方式  默认的是0   key 是Title
        // Keyed by the folder title, so each folder keeps its own sort type; 0 (by title) when
        // none is stored.
        return PreferenceManager.getDefaultSharedPreferences(AppConfig.mContext).getInt(title, 0);
    }

    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    public void onPositionChanged(int currentPosition) {
        Log.e(TAG, "updata currentpositon  is " + currentPosition);
        // Unlike onTitle, this updates the control directly without posting to the UI thread.
        musicControl.setCurrentPosition(currentPosition);
    }

    @Override
    public void onTitle(final String name) {
        Log.e(TAG, "updata music name is " + name);

        if (name != null) {
            // Posted to the UI thread because the view is changed from a playback callback; a null
            // name leaves the old text.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    musicControl.setMusicName(name);
                }
            });
        }
    }

    @Override
    public void onMoreClick(int position) {
        if (isSendFile) {   //  当是发送模式的时候 点击 数据到下面
            // Toggles the item in place; the adapter redraws its check box and the float panel is
            // rebuilt from the new state.
            musicList.get(position).selected = !musicList.get(position).selected;
            adapter.notifyDataSetChanged();
            syncSelectionToFloat();
        }
    }

    // 当在列表在选择内容的时候，下面的floatView也对应的显示跟着的变化
    private void syncSelectionToFloat() {
        entityList.clear();
        if (isSendFile) {
            // Aliases musicList rather than copying it, so the null check here is the check on
            // musicList.
            sourceList = musicList;
            if (sourceList != null) {
                for (IconifiedText list : sourceList) {
                    LocalFileEntity entity = new LocalFileEntity();
                    entity._display_name = list.getText();
                    entity._data = list.fileName;
                    // Duration and row id are turned into strings through concatenation with an
                    // empty string.
                    entity.duration = list.getDuration() + "";
                    entity._id = list.getRowId() + "";
                    entity.isSelected = list.selected;
                    entity._size = list.getBitSize();
                    entityList.add(entity);
                }
                selectedEntities.clear();
                for (LocalFileEntity entity : entityList) {
                    if (entity.isSelected) {
                        selectedEntities.add(entity);
                    }
                }
                // The panel receives only the selected entities, rebuilt from scratch on each
                // change, so an empty selection passes an empty list.
                floatView.updateFileList(selectedEntities);
            }
        }
    }


}
