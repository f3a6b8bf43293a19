/*
 * Lists one directory level at a time and opens files through an app viewer picked by extension.
 * initData reads the intent to choose the root path, sets an extension filter for pick requests,
 * and listens for storage mount broadcasts. openPath lists a directory into fileInfos, the list
 * the adapter shares, then sorts and redraws it. Clicking a directory stores its index in
 * scrollPositions under the current path before asking the navigator to enter it. onPathChanged
 * later looks that index up to restore focus and scroll. The back key walks up through the
 * navigator unless the activity is in view mode.
 */
package com.braderio.m9ikandian.filemanager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.m9ikandian.filemanager.adapter.FileListAdapter;
import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.m9ikandian.filemanager.layoututils.FocusGridLayoutManager;
import com.braderio.m9ikandian.filemanager.utils.FileCategoryHelper;
import com.braderio.m9ikandian.filemanager.utils.FileIconMapper;
import com.braderio.m9ikandian.filemanager.utils.FileBrowserCallback;
import com.braderio.m9ikandian.filemanager.utils.FileNavigator;
import com.braderio.m9ikandian.filemanager.utils.FileManagerState;
import com.braderio.m9ikandian.filemanager.utils.FileSortHelper;
import com.braderio.m9ikandian.filemanager.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.braderio.m9ikandian.filemanager.R;

/**
 * Browses a directory tree in a four-column grid. It serves as the FileBrowserCallback for the
 * FileNavigator created in initData.
 */
public class FileManagerFileListActivity extends Activity implements
        FileListAdapter.FileAdapterListener, FileBrowserCallback {


    private static final String separator = File.separator;

    // 点击文件夹列表，进入相应页面，这里保存滑动的位置信息
    private Map<String, Integer> scrollPositions;
    /**
     * scrollTop and scrollIndex are a single pair shared across all paths. They hold the first
     * visible child's pixel offset and adapter position, are rewritten on each scroll-state
     * change, and are reset by onPathChanged.
     */
    private int scrollTop = 0;
    private int scrollIndex = 0;

    private FileNavigator pathNavigator;

    private FileCategoryHelper categoryHelper;
    private FileIconMapper fileLoader;

    // 当前列表显示的数据
    private ArrayList<FileInfo> fileInfos = new ArrayList<>();

    private RecyclerView fileListView;

    private FileListAdapter fileAdapter;

    // 是否为浏览模式，为true时按返回键直接退出
    private boolean isViewMode;
    private ArrayList<Object> selectedItems = new ArrayList<>();

    private FocusGridLayoutManager gridLayoutManager;

    private TextView checkedValueView;
    private RelativeLayout defaultLayout;



    /**
     * 列表计数中显示的当前序号
     */
    private int checkedIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepager_all_file);
        initViews();
        // initViews must come first because setupRecycler, called from initData, uses
        // fileListView. initScrollMap must come before any path change reads scrollPositions.
        initScrollMap();
        initData();

    }

    private void initViews() {
        fileListView = (RecyclerView) findViewById(R.id.rv_file_list);
        checkedValueView = (TextView) findViewById(R.id.tv_current_checked_value);
        defaultLayout = (RelativeLayout) findViewById(R.id.rl_default_layout);
    }

    /**
     * Evaluated once when the class loads, so a later storage change does not update it.
     */
    private static final String sdRoot = FileUtils.getSdDirectory();

    private void initScrollMap() {
        scrollPositions = new HashMap<>();
    }

    private void setupRecycler() {
        gridLayoutManager = new FocusGridLayoutManager(FileManagerFileListActivity.this, 4);
        gridLayoutManager.setOrientation(FocusGridLayoutManager.VERTICAL);
        fileListView.setLayoutManager(gridLayoutManager);
        // The adapter holds fileInfos itself, so openPath's clear and add calls change what it
        // shows once it is notified.
        fileAdapter = new FileListAdapter(FileManagerFileListActivity.this, fileInfos, pathNavigator, fileLoader);
        fileAdapter.setOnItemListener(this);
        fileListView.setAdapter(fileAdapter);
        fileListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() != null) {
                    saveScrollPosition();
                }
            }
        });
    }

    private void saveScrollPosition() {
        // Child 0 is the first attached view. Its top is negative when it is partly scrolled off,
        // which restoreScrollPosition reapplies as an offset.
        View view = gridLayoutManager.getChildAt(0);
        if (view != null) {
            scrollTop = view.getTop();
            scrollIndex = gridLayoutManager.getPosition(view);
        }
    }

    private void restoreScrollPosition() {
        if (scrollIndex >= 0) {
            gridLayoutManager.scrollToPositionWithOffset(scrollIndex, scrollTop);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside 0..size-1 give null and are only logged.
        FileInfo lFileInfo = getFileInfo(position);
        if (lFileInfo == null) {
            Log.e("FileViewActivity", "file does not exist on position:"
                    + position);
        } else {
            if (!TextUtils.isEmpty(lFileInfo.filePath)) {
                File file = new File(lFileInfo.filePath);
                // Only an existing regular file is opened. An empty path, a missing path or a
                // directory all fall through to navigation by fileName.
                if (file.exists() && !file.isDirectory()) {
                    //打开文件
                    openByType(lFileInfo.filePath);
                    return;
                }
            }


            // Example: clicking item 7 in /sdcard stores "/sdcard" → 7. Returning to /sdcard then
            // makes onPathChanged focus item 7.
            scrollPositions.put(pathNavigator.getCurrentPath(), position);
            // Focus is cleared (-1) so that no stale item is highlighted while the next directory
            // loads.
            fileAdapter.setFocusPosition(-1);
            // 进入目录，加入导航路径中
            pathNavigator.navigateTo(lFileInfo.fileName);
        }
    }

    private void openByType(String filePath) {
        // Matching is exact against the all-lowercase or all-uppercase form. For example, "Mp4" or
        // "Jpg" falls through to the unknown-file toast.
        String fileType = FileUtils.getExtension(filePath);
        if (TextUtils.isEmpty(fileType)) {
            return;
        }
        if(fileType.equals("mp4") || fileType.equals("MP4")) {
            Intent intent = new Intent(FileManagerFileListActivity.this, LocalVideoActivity.class);
            intent.putExtra("extra_url", filePath);
            startActivity(intent);
        }else if(fileType.equals("mp3") || fileType.equals("MP3")) {
            // The music screen receives a one-entry playlist holding just this file.
            Intent intent = new Intent(FileManagerFileListActivity.this, LocalMusicListActivity.class);
            ArrayList<String> mp3List = new ArrayList<>();
            mp3List.add(filePath);
            intent.putStringArrayListExtra("extra_music_list", mp3List);
            startActivity(intent);
        }else if(fileType.equals("jpg") || fileType.equals("jpeg") || fileType.equals("png")|| fileType.equals("JPG")|| fileType.equals("JPEG")|| fileType.equals("PNG")){
            Intent intent = new Intent(FileManagerFileListActivity.this, LocalImageActivity.class);
            intent.putExtra("extra_image_url", filePath);
            startActivity(intent);
        }else if(fileType.equals("apk") || fileType.equals("APK")){
            openApk(filePath);
        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FileManagerFileListActivity.this, "未知文件", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    public void openApk(String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void updateCheckedCount(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(index<=fileInfos.size()) {
                    checkedValueView.setText(index + "/" + fileInfos.size());
                }
            }
        });


    }

    // ------------ 文件浏览模式 ------------
    public void initData() {
        // activity must be assigned first because categoryHelper, fileLoader and getContext all
        // read it.
        activity = this;
        categoryHelper = new FileCategoryHelper(activity);
        // The navigator must exist before setupRecycler, which passes it to the adapter.
        pathNavigator = new FileNavigator(this);
        fileLoader = new FileIconMapper(activity);
        setupRecycler();
        Intent intent = activity.getIntent();
        String pickType = intent.getAction();
        // For PICK or GET_CONTENT requests, "pick_folder" true sets an empty extension filter.
        // Otherwise the "ext_filter" array is applied when one is supplied.
        if (!TextUtils.isEmpty(pickType)
                && ( pickType.equals(Intent.ACTION_PICK) || pickType.equals(Intent.ACTION_GET_CONTENT)) ) {
            if (!intent.getBooleanExtra("pick_folder", false)) {
                String[] exts = intent.getStringArrayExtra("ext_filter");
                if (exts != null) {
                    categoryHelper.setExtensionFilter(exts);
                }

            } else {
                categoryHelper.setExtensionFilter(new String[0]);
            }
        }
        boolean isBaseSD = intent.getBooleanExtra("key_base_sd", false);
        Log.i("FileViewActivity", "baseSd = " + isBaseSD);
        // This is null when no SD card is present, but that value is then never used, since the
        // else branch below picks its own root.
        String rootPath = getDefaultRoot();
        Uri uri = intent.getData();
        if (uri != null) {
            // When key_base_sd is set and the URI path is a prefix of sdRoot, the root becomes
            // sdRoot. Example: URI "/storage" with sdRoot "/storage/emulated/0" gives the root
            // "/storage/emulated/0".
            if (isBaseSD && sdRoot.startsWith(uri.getPath())) {
                rootPath = sdRoot;
            } else {
                rootPath = uri.getPath();
            }
        }
        // Without an SD card, both the root and the current path fall back to the system root
        // directory, or to "/" if that does not exist.
        if (FileUtils.isSdCardAvailable()) {
            pathNavigator.setRootPath(rootPath);
            pathNavigator.setCurrentPath(rootPath);
            Log.i("FileViewActivity", "扫描根路径 = " + rootPath);
        } else {
            File rootFile = Environment.getRootDirectory();
            if (rootFile.exists()) {
                pathNavigator.setRootPath(rootFile.getAbsolutePath());
                pathNavigator.setCurrentPath(rootFile.getAbsolutePath());
                Log.i("FileViewActivity", "扫描根路径 = " + rootFile.getAbsolutePath());
            } else {
                pathNavigator.setRootPath("/");
                pathNavigator.setCurrentPath("/");
                Log.i("FileViewActivity", "扫描根路径 = /");

            }

        }

        // View mode needs a data URI and an action other than PICK or GET_CONTENT. In that mode
        // canGoBack returns false, so back exits at once.
        isViewMode = uri != null
                && (TextUtils.isEmpty(pickType) || !pickType
                .equals(Intent.ACTION_PICK) &&  !pickType.equals(Intent.ACTION_GET_CONTENT));
        pathNavigator.refresh();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Mount broadcasts carry a file: data URI, and a filter without a data scheme would not
        // match them.
        iFilter.addDataScheme("file");
        activity.registerReceiver(mediaReceiver, iFilter);
        // When an SD card is available this refreshes the navigator a second time, right after the
        // refresh above.
        reloadRoot();
    }

    public static String getDefaultRoot() {
        if (FileUtils.isSdCardAvailable()) {
            return FileUtils.getSdDirectory();
        } else {
            return null;
        }
    }
    private Activity activity;

    @Override
    public void onBackPressed() {
        // A true result means the navigator handled the back press, so the activity stays open.
        if (canGoBack()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    public boolean canGoBack() {
        if (isViewMode) {
            return false;
        }
        if (pathNavigator != null) {
            return pathNavigator.onBackPressed();
        }
        return false;
    }

    @Override
    public boolean openPath(String rootPath, FileSortHelper sortHelper) {
        // A missing path or a non-directory returns false and leaves the current list untouched.
        File file = new File(rootPath);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        // The list is cleared first. If listFiles returns null, as for an unreadable directory,
        // refreshList shows the empty state and true is still returned.
        fileInfos.clear();
        File[] files = file.listFiles(categoryHelper.getFilter());
        if (files != null) {
            for (File child : files) {
                String absolutePath = child.getAbsolutePath();
                // Children pass three stages: entries that are not accessible are skipped, then
                // ones that are not showable, and a null FileInfo is dropped.
                if (!FileUtils.isAccessible(absolutePath)) {
                    continue;
                }
                if (FileUtils.isShowable(absolutePath)) {
                    FileInfo fileInfo = FileUtils.getFileInfo(child,
                            categoryHelper.getFilter(), FileManagerState.getInstance().isEnabled());
                    if (fileInfo != null) {
                        fileInfos.add(fileInfo);
                    }
                }
            }
            // sortFiles redraws the grid itself; onFilesLoaded has an empty body.
            sortFiles(sortHelper);
            onFilesLoaded(fileInfos.size() == 0);
        } else {
            refreshList();
        }
        return true;
    }
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v("FileViewActivity",
                    "received broadcast:" + intent.toString());
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadRoot();
                    }
                });
            }
        }
    };

    private void reloadRoot() {
        // Nothing is reloaded when the broadcast leaves no SD card available, so an unmount keeps
        // the old listing on screen.
        if (FileUtils.isSdCardAvailable()) {
            pathNavigator.refresh();
        }
    }



    private void onFilesLoaded(boolean isEmpty) {

    }

    @Override
    public Context getContext() {
        // Returns the field set in initData, which is null before initData runs.
        return activity;
    }


    @Override
    public void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileAdapter.setDataChanged(true);
                fileAdapter.notifyDataSetChanged();
                // checkedIndex is never changed in this class, so each refresh resets the counter
                // to "1/total".
                checkedValueView.setText(checkedIndex + "/" + fileInfos.size());
                if(fileInfos.size()==0){
                    defaultLayout.setVisibility(View.VISIBLE);
                    checkedValueView.setVisibility(View.GONE);
                }else{
                    defaultLayout.setVisibility(View.GONE);
                    checkedValueView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public FileInfo getFileInfo(int position) {
        if (position >= 0 && position <= fileInfos.size() - 1) {
            return fileInfos.get(position);
        }
        return null;
    }

    public void sortFiles(FileSortHelper sortHelper) {
        // Sorts the shared list in place with the helper's comparator; the adapter shows the new
        // order after refreshList notifies it.
        Collections.sort(fileInfos, sortHelper.getComparator());
        refreshList();
    }

    @Override
    public void onPathChanged(String path) {

        // A path with no stored index, such as one not visited yet, focuses item 0.
        int index = 0;
        if (scrollPositions != null && path != null && scrollPositions.get(path) != null) {
            index = scrollPositions.get(path);
        }
        fileAdapter.setFocusPosition(index);
        fileAdapter.setCurrentPath(pathNavigator.getCurrentPath());
        fileAdapter.notifyDataSetChanged();
        // The shared scroll pair is reset to this path's focus index before the restore.
        scrollIndex = index;
        // A zero offset places the focused item at the top edge when restoreScrollPosition runs.
        scrollTop = 0;
        restoreScrollPosition();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        activity.unregisterReceiver(mediaReceiver);
    }
}
