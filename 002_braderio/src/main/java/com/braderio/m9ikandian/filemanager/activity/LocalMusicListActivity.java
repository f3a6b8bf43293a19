/*
 * Shows local audio files as a focusable vertical list and hands playback to MusicService and
 * LocalMusicDetailActivity. The paths come from the "extra_music_list" extra or, when that extra
 * is absent, from a music-category cursor whose column 1 is read as the path. Clicking an item
 * opens the detail screen for a result, passing the list and the clicked index. The index it
 * returns, or one broadcast by the service, becomes mPlayPosition and drives the adapter
 * highlight, the scroll and the "n/total" text. The public static flags are shared by every
 * instance, and the lifecycle methods read and flip mServiceStarted to decide whether a play
 * command is sent.
 */
package com.braderio.m9ikandian.filemanager.activity;

import com.braderio.t9ikandian.base.BaseActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.filemanager.R;
import com.braderio.m9ikandian.filemanager.adapter.MusicListAdapter;
import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.m9ikandian.filemanager.layoututils.FocusLinearLayoutManager;
import com.braderio.m9ikandian.filemanager.service.MusicService;
import com.braderio.m9ikandian.filemanager.utils.FileCategoryHelper;
import com.braderio.m9ikandian.filemanager.utils.FileInfoFactory;
import com.braderio.m9ikandian.filemanager.utils.FileSortHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 本地音乐列表
 * 展示本地的音频列表，点击后，进入详情播放状态
 */
public class LocalMusicListActivity extends BaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener, MusicListAdapter.OnItemClickListener {

    private static String TAG = LocalMusicListActivity.class.getSimpleName();

    // 发送服务的命令
    public static int MSG_PLAY = 1;
    public static int MSG_PAUSE = 2;
    public static int MSG_PLAY_PATH = 3;
    public static int MSG_NEXT = 4;
    public static int MSG_PREVIOUS = 5;
    public static int MSG_STOP = 6;
    public static int MSG_SEEK = 7;

    // 开启服务
    public static boolean mServiceStarted = false;
    // 开始播放音频详情页面
    public static boolean mOpeningDetail = false;
    // 顺序播放
    public static boolean mPlayOrderSelected = true;
    // 界面显现状态
    public static boolean mResumed = true;

    /**
     * Play-mode buttons. onFocusChange sets their look and updatePlayModeUi resets it, and they
     * are hidden when a scan finds no music.
     */
    private PercentRelativeLayout mPlayOrderLayout;
    private PercentRelativeLayout mPlayRandomLayout;

    private RecyclerView mRecyclerView;

    /**
     * Paths shown in the list and sent to the service and the detail screen; mPlayPosition is an
     * index into this list. When scanning, loadMusicFiles appends to it, so it must be empty
     * beforehand.
     */
    private ArrayList<String> mMusicPaths;
    private MusicListAdapter mAdapter;

    private MusicReceiver mReceiver;
    private ImageView mPlayOrderIcon;
    private ImageView mPlayRandomIcon;
    private TextView mPlayRandomText;
    private TextView mPlayOrderText;
    /**
     * Index into mMusicPaths of the current track. It is set from the detail screen's result or
     * the service's UPDATE_ACTION broadcast, and is 0 until then.
     */
    private int mPlayPosition;
    private TextView mPositionText;
    private RelativeLayout mDefaultLayout;
    private FileSortHelper mSortHelper;
    private FileCategoryHelper mCategoryHelper;
    /**
     * Created only when the paths are scanned; it stays null when they come from the intent.
     */
    private List<FileInfo> mFileInfoList;
    /**
     * Scanned FileInfo objects keyed by cursor row position and cleared before each load; its
     * values are what loadMusicFiles returns.
     */
    private HashMap<Integer, FileInfo> mFileInfoMap = new HashMap<Integer, FileInfo>();
    private boolean mNeedRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_music_list;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Null when the caller passed no list, which makes initData scan the device instead.
        mMusicPaths = intent.getStringArrayListExtra("extra_music_list");
    }

    @Override
    protected void initViews() {
        findView(R.id.rl_return_btn).setOnClickListener(this);

        mPlayOrderLayout = (PercentRelativeLayout) findView(R.id.prl_play_order);
        mPlayRandomLayout = (PercentRelativeLayout) findView(R.id.prl_play_random);

        mRecyclerView = (RecyclerView) findView(R.id.rcv_music_list);

        mPositionText = (TextView) findView(R.id.tv_playing_position);
        mPlayOrderIcon = (ImageView) findView(R.id.iv_play_order);
        mPlayRandomIcon = (ImageView) findView(R.id.iv_play_random);
        mPlayRandomText = (TextView) findView(R.id.tv_play_random);
        mPlayOrderText = (TextView) findView(R.id.tv_play_order);

        mPlayOrderLayout.setOnClickListener(this);
        mPlayOrderLayout.setOnFocusChangeListener(this);
        mPlayRandomLayout.setOnClickListener(this);
        mPlayRandomLayout.setOnFocusChangeListener(this);
        // 1 为竖直方向
        mRecyclerView.setLayoutManager(new FocusLinearLayoutManager(this, FocusLinearLayoutManager.VERTICAL, false));

        // Placeholder shown only when a scan finds no files.
        mDefaultLayout = (RelativeLayout) findViewById(R.id.rl_default_layout);
    }

    @Override
    protected void initData() {
        // A null list means no caller supplied paths. Both lists must exist before scanMusicFiles,
        // since loadMusicFiles appends to mMusicPaths and clears mFileInfoList.
        if (null == mMusicPaths) {
            mMusicPaths = new ArrayList<>();
            mFileInfoList = new ArrayList<>();
            scanMusicFiles();
            Log.d(TAG, "musicList null");
        }
        // Built after any scan, so it starts with the full path list.
        mAdapter = new MusicListAdapter(this, mMusicPaths);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // A new receiver is registered on each resume and unregistered in onPause, so service
        // broadcasts are handled only between those two calls.
        mReceiver = new MusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.9ikandian.action.UPDATE_ACTION");
        filter.addAction("com.9ikandian.action.MUSIC_CURRENT");
        registerReceiver(mReceiver, filter);

        // The position is shown 1-based: mPlayPosition 2 with 10 paths gives "3/10". An empty list
        // skips the text.
        if (mMusicPaths.size() > 0) {
            mPositionText.setText((mPlayPosition + 1) + "/" + mMusicPaths.size());
        }

        // mServiceStarted is true here after a plain pause, because onPause set it, or after an
        // item click whose detail screen did not return result 324. In those cases MSG_PLAY is
        // sent again and the flag is reset.
        if (mServiceStarted) {
            Intent intent = new Intent(this, MusicService.class);
            intent.putExtra("extra_msg", LocalMusicListActivity.MSG_PLAY);
            startService(intent);
            mServiceStarted = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        // Pairs with the registration in onResume; a fresh receiver is built on the next resume.
        unregisterReceiver(mReceiver);
        // Skipped when onItemClick has already set the flag before opening the detail screen.
        // Otherwise MSG_PLAY is sent and the flag is set, so the next onResume sends it again.
        if (!mServiceStarted) {
            Intent intent = new Intent(LocalMusicListActivity.this, MusicService.class);
            intent.putExtra("extra_msg", MSG_PLAY);
            startService(intent);
            mServiceStarted = true;
        }
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The screen finishes and then stops the service; onBackPressed and onDestroy also stop
        // it.
        if (id == R.id.rl_return_btn) {
            finish();
            stopMusicService();
        } else if (id == R.id.prl_play_order) {
            // Both mode buttons set the shared static flag, restart playback at the current index
            // and then restyle the buttons.
            mPlayOrderSelected = true;
            playAt(mPlayPosition);
            updatePlayModeUi(mPlayOrderSelected);
        } else if (id == R.id.prl_play_random) {
            mPlayOrderSelected = false;
            playAt(mPlayPosition);
            updatePlayModeUi(mPlayOrderSelected);
        }
    }

    /**
     * Resets only the button that was not chosen to the normal background, default icon and light
     * text. The chosen button keeps whatever onFocusChange last set.
     */
    private void updatePlayModeUi(boolean order) {
        int bgResource = R.drawable.shape_play_music_play_order_bg_nomal;
        int txtColor = Color.parseColor("#F0F0F0");
        if (order) {
            mPlayRandomLayout.setBackgroundResource(bgResource);
            mPlayRandomIcon.setImageResource(R.mipmap.ic_play_random);
            mPlayRandomText.setTextColor(txtColor);
        } else {
            mPlayOrderLayout.setBackgroundResource(bgResource);
            mPlayOrderIcon.setImageResource(R.mipmap.ic_play_order);
            mPlayOrderText.setTextColor(txtColor);
        }
    }

    @Override
    public void onBackPressed() {
        stopMusicService();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        stopMusicService();
        super.onDestroy();
    }

    /**
     * Stops MusicService outright. It is called from the return button, the back key and
     * onDestroy, so leaving this screen ends playback.
     */
    private void stopMusicService() {
        Intent intent = new Intent(this, MusicService.class);
        stopService(intent);

    }


    /**
     * 接收从详情页面返回的数据（播放位置）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 323 is the request code used in onItemClick. The detail screen must answer with result
        // code 324 and an "extra_music_position" extra, which defaults to 0.
        if (requestCode == 323 && resultCode == 324) {
            Log.d(TAG, "childAt = ========== onActivityResult ");
            mPlayPosition = data.getIntExtra("extra_music_position", 0);
            // The returned index becomes both the playing row and the focused row, and the list
            // jumps to it without animation.
            mAdapter.setPlayingPosition(mPlayPosition);
            mAdapter.setFocusPosition(mPlayPosition);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mPlayPosition);
            mNeedRefresh = true;
            // Clearing the flag that onItemClick set keeps the following onResume from sending
            // MSG_PLAY again.
            mServiceStarted = false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Focused: dark text, focus background and focus icon. Unfocused: light text, default
        // icon, and the selected background only if order mode is chosen.
        if (id == R.id.prl_play_order) {
            int txtColor;
            int bgResource;
            int iconResource;
            if (hasFocus) {
                txtColor = Color.parseColor("#0B0B0B");
                bgResource = R.drawable.shape_play_music_play_order_bg_focus;
                iconResource = R.mipmap.ic_play_order_focus;
                mPlayOrderLayout.setBackgroundResource(bgResource);
                mPlayOrderIcon.setImageResource(iconResource);
                mPlayOrderText.setTextColor(txtColor);
            } else {
                iconResource = R.mipmap.ic_play_order;
                txtColor = Color.parseColor("#F0F0F0");
                bgResource = mPlayOrderSelected ? R.drawable.shape_play_music_play_order_bg_selected : R.drawable.shape_play_music_play_order_bg_nomal;
                mPlayOrderLayout.setBackgroundResource(bgResource);
                mPlayOrderIcon.setImageResource(iconResource);
                mPlayOrderText.setTextColor(txtColor);
            }
        } else if (id == R.id.prl_play_random) {
            int txtColor;
            int bgResource;
            int iconResource;
            if (hasFocus) {
                txtColor = Color.parseColor("#0B0B0B");
                iconResource = R.mipmap.ic_play_random_focus;
                bgResource = R.drawable.shape_play_music_play_order_bg_focus;
            } else {
                iconResource = R.mipmap.ic_play_random;
                txtColor = Color.parseColor("#F0F0F0");
                // Mirrors the order button: when unfocused, random shows the selected background
                // only when order mode is not chosen.
                bgResource = mPlayOrderSelected ? R.drawable.shape_play_music_play_order_bg_nomal : R.drawable.shape_play_music_play_order_bg_selected;
            }
            mPlayRandomLayout.setBackgroundResource(bgResource);
            mPlayRandomIcon.setImageResource(iconResource);
            mPlayRandomText.setTextColor(txtColor);
        }
    }

    @Override
    public void onItemClick(int position) {
        // 进入详情页面
        mServiceStarted = true;
        mOpeningDetail = true;
        // mServiceStarted is set first so that onPause, which runs as the detail screen opens,
        // sends no play command. The whole path list and the clicked index go to the detail
        // screen.
        Intent intent = new Intent(LocalMusicListActivity.this, LocalMusicDetailActivity.class);
        intent.putExtra("extra_music_list", mMusicPaths);
        intent.putExtra("extra_music_position", position);
        // Request code 323 is what onActivityResult checks for.
        startActivityForResult(intent, 323);
    }

    /**
     * 存贮position，播放指定位置
     *
     * @param position 播放位置
     */
    private void playAt(int position) {
        // Sends the full list, the index and an extra_msg of 0 to MusicService. It then marks the
        // row as playing and passes -1 as the focus position.
        Intent intent = new Intent(LocalMusicListActivity.this, MusicService.class);
        intent.putExtra("extra_list", mMusicPaths);
        intent.putExtra("extra_play_position", position);
        intent.putExtra("extra_msg", 0);
        startService(intent);
        mAdapter.setPlayingPosition(position);
        mAdapter.setFocusPosition(-1);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 查找手机里所有的音频
     */
    private void scanMusicFiles() {
        // Queries the music category in the helper's sort order, copies the rows into the lists,
        // then closes the cursor.
        mSortHelper = new FileSortHelper();
        mCategoryHelper = new FileCategoryHelper(this);
        Cursor cursor = mCategoryHelper.query(FileCategoryHelper.FileCategory.Music, mSortHelper.getSortMethod());
        loadMusicFiles(cursor);
        // The cursor is closed here once its rows are read.
        if (cursor != null) {
            cursor.close();
        }

        // With no files found, the placeholder is shown and the mode buttons and position text are
        // hidden. A null cursor also leaves the list empty and lands here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFileInfoList.size() == 0) {
                    mDefaultLayout.setVisibility(View.VISIBLE);
                    mPlayOrderLayout.setVisibility(View.GONE);
                    mPlayRandomLayout.setVisibility(View.GONE);
                    mPositionText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns null for a null cursor and leaves the lists untouched. Otherwise it rebuilds
     * mFileInfoList and mFileInfoMap from every row, adds a path only when FileInfoFactory yields
     * an item, and returns the map's values.
     */
    public Collection<FileInfo> loadMusicFiles(Cursor cursor) {
        Collection<FileInfo> mFiles = null;
        if (cursor == null) {
            mFiles = null;
        } else {
            mFileInfoList.clear();
            mFileInfoMap.clear();
            if (cursor.moveToFirst()) {
                do {
                    Integer position = cursor.getPosition();
                    if (mFileInfoMap.containsKey(position)) {
                        // already exists
                        continue;
                    }
                    FileInfo item = buildFileInfo(cursor);
                    if (item != null) {
                        mFileInfoMap.put(position, item);
                        mFileInfoList.add(item);
                        // Column 1 holds the path, the same column buildFileInfo reads, so
                        // mMusicPaths stays aligned index for index with mFileInfoList.
                        mMusicPaths.add(cursor.getString(1));
                    }
                } while (cursor.moveToNext());
            }
            mFiles = mFileInfoMap.values();
        }
        return mFiles;
    }

    private FileInfo buildFileInfo(Cursor c) {
        // Returns null for an empty cursor; otherwise the current row's column 1 path goes to
        // FileInfoFactory.
        if (c == null || c.getCount() == 0)
            return null;

        String filePath = c.getString(1);
        return FileInfoFactory.create(filePath);
    }


    /**
     * An inner class, so it can update this activity's adapter, list and position text directly.
     */
    class MusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The service reports its current index. That index becomes the playing row, focus is
            // passed as -1, the list scrolls smoothly to it and the text shows it 1-based.
            if ("com.9ikandian.action.UPDATE_ACTION".equals(intent.getAction())) {
                //获取Service发来的广播
                mPlayPosition = intent.getIntExtra("extra_play_position", 0);
                mAdapter.setPlayingPosition(mPlayPosition);
                mAdapter.setFocusPosition(-1);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.smoothScrollToPosition(mPlayPosition);
                if (mMusicPaths.size() > 0) {
                    mPositionText.setText((mPlayPosition + 1) + "/" + mMusicPaths.size());
                }
                Log.d(TAG, "MusicBroadcastReceiver .UPDATE_ACTION  playPosition=" + mPlayPosition + "url = " + mMusicPaths.get(mPlayPosition));
            } else if ("com.9ikandian.action.MUSIC_CURRENT".equals(intent.getAction())) {
            }
        }
    }
}
