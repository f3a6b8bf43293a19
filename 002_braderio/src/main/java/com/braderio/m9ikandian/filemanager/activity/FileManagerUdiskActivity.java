/*
 * Android activity that browses a folder tree rooted at the "udisk_path" extra in a four-column
 * grid, and opens files from it. initFileManager builds the category helper, navigator and icon
 * mapper, wires the RecyclerView, sets the navigator's root and current path and refreshes.
 * openPath, part of the FileBrowserCallback this activity hands to the navigator, clears and
 * refills the shared fileList, sorts it and redraws through refreshList. Folder clicks record the
 * clicked position per path in positionMap so onPathChanged can refocus and scroll back to it. A
 * media receiver registered in initFileManager and unregistered in onDestroy reloads or empties
 * the listing.
 */
package com.braderio.m9ikandian.filemanager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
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
 * Browses the folder tree under the path passed in the "udisk_path" extra, which is also the
 * navigator's root. Directory contents are loaded into fileList through the FileBrowserCallback
 * methods below.
 */
public class FileManagerUdiskActivity extends Activity implements FileListAdapter.FileAdapterListener,FileBrowserCallback {
    private RecyclerView fileListView;
    private TextView checkedValueView;
    private RelativeLayout emptyLayout;

    /**
     * Set to this in initFileManager; getContext, registerReceiver and unregisterReceiver all go
     * through it, so getContext returns null before initFileManager runs.
     */
    private Activity activity;

    private String udiskPath;
    private FocusGridLayoutManager layoutManager;

    private FileNavigator navigator;
    private FileCategoryHelper categoryHelper;
    private FileIconMapper thumbnailHelper;
    private static final String fileSeparator = File.separator;
    private static final String storageRoot = FileUtils.getSdDirectory();
    /**
     * The one list instance the adapter holds; openPath, sortFiles and refreshIfMounted change it
     * in place and never reassign it.
     */
    private ArrayList<FileInfo> fileList = new ArrayList<>();
    private FileListAdapter adapter;
    /**
     * Maps a folder path to the item position last clicked inside it; written in onItemClick and
     * read in onPathChanged.
     */
    private Map<String, Integer> positionMap;

    /**
     * True unless the launching intent's action is ACTION_PICK or ACTION_GET_CONTENT.
     */
    private boolean isNormalMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepager_udisk_file);
        // Read before initFileManager, which uses it as both navigator root and starting folder.
        udiskPath = getIntent().getStringExtra("udisk_path");

        // initViews must come first because setupRecyclerView uses fileListView, and positionMap
        // must exist before any click stores into it.
        initViews();
        createPositionMap();
        initFileManager();
    }

    private void initViews() {
        fileListView = (RecyclerView) findViewById(R.id.rv_file_list);
        checkedValueView = (TextView) findViewById(R.id.tv_current_checked_value);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_default_layout);

    }

    private void createPositionMap() {
        positionMap = new HashMap<>();

    }

    /**
     * Both MOUNTED and UNMOUNTED lead to the same call. refreshIfMounted reloads when the current
     * folder still exists and otherwise empties the listing.
     */
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v("FileViewActivity", "received broadcast:" + intent.toString());

            boolean unmounted = action.equals(Intent.ACTION_MEDIA_UNMOUNTED);
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED) || unmounted) {
                // refreshIfMounted changes fileList and drives the adapter, so it is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshIfMounted();
                    }
                });
            }
        }
    };
    /**
     * The adapter holds the same fileList instance that openPath clears and refills in place,
     * so it must not be replaced. This runs after navigator and thumbnailHelper are built because
     * both are handed to the adapter.
     */
    private void setupRecyclerView() {
        // Four columns, scrolling vertically.
        layoutManager = new FocusGridLayoutManager(this, 4);
        layoutManager.setOrientation(FocusGridLayoutManager.VERTICAL);
        fileListView.setLayoutManager(layoutManager);
        adapter = new FileListAdapter(this, fileList, navigator, thumbnailHelper);
        adapter.setOnItemListener(this);//监听
        fileListView.setAdapter(adapter);

        fileListView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Each scroll state change records where the grid stands, so the last saved spot
                // is always the most recent one.
                if (recyclerView.getLayoutManager()!=null){
                    //记录当前位置
                   saveScrollState();
                }

            }
        });

    }

    /**
     * Pixel offset of the first attached child's top edge and its adapter position; both start at
     * 0.
     */
    private int scrollTop = 0;
    private int scrollPosition = 0;

    private void saveScrollState() {

        // getChildAt(0) is the first attached child, which is null when the grid is empty; the
        // previous values are then kept.
        View itemView = layoutManager.getChildAt(0);

        if (itemView != null) {
            scrollTop = itemView.getTop();
            scrollPosition =   layoutManager.getPosition(itemView);
        }
    }

    private void restoreScrollState() {
        // A negative position skips the scroll.
        if (scrollPosition >= 0) {
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollTop);
        }

    }




    /**
     * Existing regular files open by extension; anything else is treated as a folder. The current
     * folder's position is stored first so onPathChanged can reselect it on return.
     */
    @Override
    public void onItemClick(int position) {
        // getFileInfo returns null for any position outside the list.
        FileInfo item = getFileInfo(position);
        if (item == null) {
            Log.e("FileViewActivity", "file does not exist on position:" + position);
            return;
        }
        // An empty path, a missing file or a directory all fall through to folder navigation
        // below.
        if (!TextUtils.isEmpty(item.filePath)){
            File file=new File(item.filePath);
            if (file.exists() && !file.isDirectory()){
                openFileByType(item.filePath);
                return;
            }
        }
        // Keyed by the folder being left: clicking item 5 in /a stores /a→5, and returning to /a
        // refocuses item 5.
        positionMap.put(navigator.getCurrentPath(), position);
        // -1 clears focus until onPathChanged sets the new one.
        adapter.setFocusPosition(-1);
        // The navigator is given the entry's name, not its full path.
        navigator.navigateTo(item.fileName);//打开文件目录
    }


    /**
     * 播放视频、音频，图片查看，安装apk
     * @param filePath
     */
    private void openFileByType(String filePath) {
        String filePostfix = FileUtils.getExtension(filePath);
        // A file with no extension returns silently, without the unknown-file toast.
        if (TextUtils.isEmpty(filePostfix)) return;
        // Matching is exact and only all-lower or all-upper forms are listed, so "Mp4" reaches the
        // unknown-file toast.
        if (filePostfix.equals("mp4") || filePostfix.equals("MP4")) {
            //如果是视频
            Intent videoIntent = new Intent(this, LocalVideoActivity.class);//跳转到视频播放
            videoIntent.putExtra("extra_url", filePath);
            startActivity(videoIntent);
        } else if (filePostfix.equals("mp3") || filePostfix.equals("MP3")) {
            //如果是音频
            //打开单个文件
            Intent intent = new Intent(this, LocalMusicListActivity.class);
            // The music activity always gets a one-element list holding this file.
            ArrayList<String> list=new ArrayList<>();
            list.add(filePath);
            intent.putStringArrayListExtra("extra_music_list",list );
            startActivity(intent);

        } else if (filePostfix.equals("jpg") || filePostfix.equals("jpeg") || filePostfix.equals("png") || filePostfix.equals("JPG")
                || filePostfix.equals("JPEG") || filePostfix.equals("PNG")) {
            //check if the selected file is image

            Intent imageViewIntent = new Intent(FileManagerUdiskActivity.this, LocalImageActivity.class);
            imageViewIntent.putExtra("extra_image_url", filePath);
            startActivity(imageViewIntent);
        } else if (filePostfix.equals("apk") || filePostfix.equals("APK")){
            //如果是apk

            installApk(filePath);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FileManagerUdiskActivity.this,"未知文件",Toast.LENGTH_SHORT).show();
                }
            });
        }

    }


    public void installApk(String filePath) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file: URI typed as an Android package archive asks the system to open the APK for
        // installing.
        intent.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }


    @Override
    public void updateCheckedCount(final int num) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                    // A count larger than the list leaves the text unchanged; 3 with 10 items
                    // shows "3/10".
                    if (num <= fileList.size()) {
                        checkedValueView.setText(num + "/" + fileList.size());
                    }

            }
        });
    }


    public void initFileManager() {
        activity=this;
        // These three must exist before setupRecyclerView, which passes navigator and
        // thumbnailHelper to the adapter.
        categoryHelper=new FileCategoryHelper(activity);
        navigator=new FileNavigator(this);
        thumbnailHelper=new FileIconMapper(activity);

        setupRecyclerView();

        Intent intent = activity.getIntent();
        String action = intent.getAction();
        // Only picker launches change the extension filter; in folder-pick mode an empty array is
        // set, otherwise ext_filter is applied when present.
        if (!TextUtils.isEmpty(action) && (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT))) {
            boolean select_folder = intent.getBooleanExtra("pick_folder", false);
            if (select_folder) {  //文件夹选择，不需要设置Category
                categoryHelper.setExtensionFilter(new String[0]);
            } else {
                String[] exts = intent.getStringArrayExtra("ext_filter");
                if (exts != null) {
                    categoryHelper.setExtensionFilter(exts);
                }
            }
        }
        // Read and logged only; the starting path comes from udiskPath in every case.
        boolean baseSd = intent.getBooleanExtra("key_base_sd", false);
        Log.i("FileViewActivity", "baseSd = "+baseSd);

        String path = udiskPath;
        navigator.setRootPath(path);
        navigator.setCurrentPath(path);
        Log.i("FileViewActivity", "CurrentDir = "+path);
        isNormalMode = TextUtils.isEmpty(action) || !(action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT));
        // Loads the first listing of the root folder.
        navigator.refresh();


        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount broadcasts carry a file: data URI, so without this scheme the filter would
        // not match them.
        filter.addDataScheme("file");
        activity.registerReceiver(mediaReceiver, filter);
        // When the current folder exists, this reloads the directory a second time after the
        // refresh above.
        refreshIfMounted();

    }

     @Override
     public void onBackPressed() {
        // onBackPressed returning false means the navigator had nowhere to go, so the activity closes.
        if (!handleBack()) {
            super.onBackPressed();
        }
    }




    /**
     * True when the navigator handled the back press itself.
     */
    public boolean handleBack() {
        return navigator.onBackPressed();
    }
    /**
     * 路径切换
     * @param path 切换的路径
     * @param helper 排序帮助类
     */
    @Override
    public boolean openPath(String path,FileSortHelper helper) {
        // False only when the path is not an existing directory; fileList is then left untouched.
        boolean result = true;
        File lpath = new File(path);
        if (lpath.exists() && lpath.isDirectory()) {
            // Alias of fileList so the adapter sees the refill without a new list.
            ArrayList<FileInfo> lfile = fileList;

            lfile.clear();
            // The category filter is applied here and again when each FileInfo is built.
            File[] files = lpath.listFiles(categoryHelper.getFilter());
            // If listFiles returns null, the cleared list is redrawn without sorting, and true is
            // still returned.
            if (files != null) {
                for (File file : files) {
                    String absolutePath = file.getAbsolutePath();
                    // Entries that fail either FileUtils check are left out of the listing.
                    if (!FileUtils.isAccessible(absolutePath)) {
                        continue;
                    }

                    if (!FileUtils.isShowable(absolutePath)) continue;

                    FileInfo lfi = FileUtils.getFileInfo(file,
                            categoryHelper.getFilter(), FileManagerState.getInstance().isEnabled());
                    if (lfi != null) {
                        lfile.add(lfi);
                    }
                }
                // sortFiles ends with refreshList, which is what redraws the grid.
                sortFiles(helper);//排序
                onListLoaded(lfile.size() == 0);
            } else {
                refreshList();
            }

        } else {
            result = false;
        }
        return result;
    }
    /**
     * u盘接入或者断开监听
     */
    private void refreshIfMounted() {
        // isDirectory is false both when media is removed and when the folder was deleted.
        if (new File(navigator.getCurrentPath()).isDirectory()) {
            navigator.refresh();
        } else {
            // Clearing before redraw makes refreshList show the empty layout.
            fileList.clear();
            refreshList();
        }
    }

    private void onListLoaded(boolean isEmptyList) {

    }
    @Override
    public Context getContext() {
        return activity;
    }
    @Override
    public void refreshList() {//刷新显示内容

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data-changed flag is set on the adapter before it is notified.
                adapter.setDataChanged(true);
                adapter.notifyDataSetChanged();//刷新数据
                // checkedPosition starts at 1 and is not reassigned in this class, so the counter
                // reads "1/12" for twelve items.
                checkedValueView.setText(checkedPosition+"/"+fileList.size());
                //若为空
                if (fileList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    checkedValueView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    checkedValueView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private int checkedPosition=1;
    @Override
    public FileInfo getFileInfo(int pos) {
        // On an empty list size()-1 is -1, so every position returns null.
        if (pos<0||pos>fileList.size()-1) return null;
        return fileList.get(pos);
    }


    /**
     * 用指定的排序帮助类对文件列表重新排序
     * @param helper 输入的文件排序帮助类
     */
    public void sortFiles(FileSortHelper helper) {
        // Sorts the shared list in place so the adapter's reference stays valid.
        final ArrayList<FileInfo> f = fileList;
        Collections.sort(f, helper.getComparator());
        refreshList();//刷新
    }

    @Override
    public void onPathChanged(String path) {
        // A path with no stored position starts focus at item 0.
        int pos = 0;
        if (this.positionMap != null && path != null) {
            if (positionMap.get(path) != null)
                pos = positionMap.get(path);
        }
        adapter.setFocusPosition(pos);
        // The adapter gets the navigator's current path rather than the argument.
        adapter.setCurrentPath(navigator.getCurrentPath());
        adapter.notifyDataSetChanged();
        // Scrolls so the refocused item sits at the top with no offset.
        scrollPosition = pos;
        scrollTop = 0;
        restoreScrollState();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in initFileManager.
        activity.unregisterReceiver(mediaReceiver);
    }

}
