/*
 * Builds a file-manager home screen with storage usage bars, per-category file counts for music,
 * video, picture and apk, and entries into removable volumes. initData deletes zero-byte files at
 * the storage root and asks the media scanner to rescan. It then creates the helpers, binds the
 * category tiles, fills the counts and registers a receiver for mount, unmount and scan-finished
 * broadcasts, and finally probes volume paths by reflection. Those broadcasts call
 * scheduleRefresh, which waits one second on a Timer and then posts message 100 to refreshHandler,
 * so the counts are redrawn on the activity's thread. volumePaths holds at most two entries and
 * decides which storage layout is shown and which path each volume entry opens.
 */
package com.braderio.t9ikandian.component.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.m9ikandian.filemanager.activity.FileManagerApkActivity;
import com.braderio.m9ikandian.filemanager.activity.FileManagerFileListActivity;
import com.braderio.m9ikandian.filemanager.activity.FileManagerPicActivity;
import com.braderio.m9ikandian.filemanager.activity.FileManagerUdiskActivity;
import com.braderio.m9ikandian.filemanager.activity.FileManagerVideoActivity;
import com.braderio.m9ikandian.filemanager.activity.LocalMusicListActivity;
import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.m9ikandian.filemanager.utils.FileCategoryHelper;
import com.braderio.m9ikandian.filemanager.utils.FileBrowserCallback;
import com.braderio.m9ikandian.filemanager.utils.FileManager;
import com.braderio.m9ikandian.filemanager.utils.FileNavigator;
import com.braderio.m9ikandian.filemanager.utils.FileSortHelper;
import com.braderio.m9ikandian.filemanager.utils.FileUtils;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileManagerActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, FileBrowserCallback {
    /**
     * Maps each category tile's view id to its category. bindCategoryClicks walks the keys, so
     * every tile listed here gets entryClickListener. Adding a category needs an entry here, a
     * branch in entryClickListener and a case in getCategoryViewId.
     */
    private static HashMap<Integer, FileCategoryHelper.FileCategory> categoryMap = new HashMap<>();

    static {
        categoryMap.put(R.id.e5, FileCategoryHelper.FileCategory.Music);
        categoryMap.put(R.id.e3, FileCategoryHelper.FileCategory.Video);
        categoryMap.put(R.id.e1, FileCategoryHelper.FileCategory.Picture);
        categoryMap.put(R.id.e7, FileCategoryHelper.FileCategory.Apk);
    }
    private TextView singleStorageText;
    private ProgressBar singleStorageProgress;
    private RelativeLayout singleStorageLayout;
    private TextView firstStorageText;
    private ProgressBar firstStorageProgress;
    private TextView secondStorageText;
    private ProgressBar secondStorageProgress;
    private LinearLayout firstUdiskEntry;
    private LinearLayout secondUdiskEntry;
    private TextView pictureCountText;
    private TextView videoCountText;
    private TextView musicCountText;
    private TextView apkCountText;
    private LinearLayout multiUdiskContainer;
    private LinearLayout singleUdiskEntry;
    private ProgressBar memoryProgress;
    private LinearLayout fileListEntry;
    private String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Serves only the four category tiles bound through categoryMap, and an id it doesn't match
     * starts nothing. The volume entries and the file-list entry go to this activity's onClick
     * instead.
     */
    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.e1) {
                Intent pictureIntent = new Intent(FileManagerActivity.this, FileManagerPicActivity.class);
                startActivity(pictureIntent);
            } else if (v.getId() == R.id.e7) {
                Intent apkIntent = new Intent(FileManagerActivity.this, FileManagerApkActivity.class);
                startActivity(apkIntent);
            } else if (v.getId() == R.id.e5) {
                Intent musicIntent = new Intent(FileManagerActivity.this, LocalMusicListActivity.class);
                startActivity(musicIntent);
            } else if (v.getId() == R.id.e3) {
                Intent videoIntent = new Intent(FileManagerActivity.this, FileManagerVideoActivity.class);
                startActivity(videoIntent);
            }
        }
    };
    /**
     * Set to this in initManagers. onDestroy checks it for null, so if onDestroy runs before
     * initManagers it skips unregistering the receiver.
     */
    private Activity hostActivity;
    private FileNavigator storageScanner;
    private FileManager fileManager;
    private FileCategoryHelper categoryHelper;
    private MediaReceiver mediaReceiver;
    private Timer refreshTimer;
    /**
     * Receives what 100 from the scheduleRefresh timer task, which moves the category refresh off
     * the Timer thread onto the thread this handler was created on. onDestroy removes any pending
     * 100 messages.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    refreshCategoryStats();
                    break;
            }

            super.handleMessage(msg);
        }
    };
    private TextView noStorageText;
    private StorageManager storageManager;
    /**
     * Holds up to two removable volume paths, filled by scanVolumePaths in the order the platform
     * reports them. Its size of 0, 1 or more picks the layout in updateStorageVisibility and the
     * target of each volume entry in onClick.
     */
    private List<String> volumePaths;

    @Override
    protected int getLayoutId() {
        return R.layout.ab;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initViews() {
        noStorageText = (TextView) findView(R.id.e_);
        singleStorageLayout = (RelativeLayout) findView(R.id.ea);

        singleStorageText = (TextView) findView(R.id.eb);
        singleStorageProgress = (ProgressBar) findView(R.id.ec);

        firstStorageText = (TextView) findView(R.id.ef);
        firstStorageProgress = (ProgressBar) findView(R.id.eg);

        secondStorageText = (TextView) findView(R.id.ei);
        secondStorageProgress = (ProgressBar) findView(R.id.ej);

        firstUdiskEntry = (LinearLayout) findView(R.id.ee);
        secondUdiskEntry = (LinearLayout) findView(R.id.eh);

        // Clicks on both paired volume entries, the single entry and the file-list entry are
        // handled by onClick below. The category tiles are bound later, in bindCategoryClicks.
        firstUdiskEntry.setOnClickListener(this);
        secondUdiskEntry.setOnClickListener(this);

        pictureCountText = (TextView) findView(R.id.e2);
        videoCountText = (TextView) findView(R.id.e4);
        musicCountText = (TextView) findView(R.id.e6);
        apkCountText = (TextView) findView(R.id.e8);

        multiUdiskContainer = (LinearLayout) findView(R.id.ed);
        singleUdiskEntry = (LinearLayout) findView(R.id.e9);
        memoryProgress = (ProgressBar) findView(R.id.em);
        fileListEntry = (LinearLayout) findView(R.id.ek);
        fileListEntry.setOnClickListener(this);
        fileListEntry.setOnFocusChangeListener(this);
        singleUdiskEntry.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // volumePaths is created before scanVolumePaths or refreshStorage can use it. initManagers
        // registers the media receiver, so no mount broadcast is handled before this point.
        storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        volumePaths = new ArrayList<>();
        if (FileUtils.isSdCardAvailable()) {
            storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        deleteEmptyFiles();
        notifyMediaScanner();
        initManagers();
        scanVolumePaths();
    }

    /**
     * 删除根目录下零字节的文件
     */
    private void deleteEmptyFiles() {
        String root = null;
        // Falls back to the app's private files directory when external storage isn't mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().getPath();
        } else {
            root = getFilesDir().getAbsolutePath();
        }
        // list() gives null when root can't be listed, and then nothing is deleted. Only direct
        // children are checked: directories are kept and not descended into.
        String[] files = new File(root).list();
        if (files == null) {
            return;
        }
        for (String file : files) {
            File f = new File(root + File.separator + file);
            if (f.exists()) {
                if (!f.isDirectory() && (f.length() == 0))
                    f.delete();
            }
        }
    }

    private void refreshStorage() {
        // scanVolumePaths already ends by calling updateStorageVisibility, so the layout is
        // applied twice per call.
        scanVolumePaths();
        updateStorageVisibility();
    }

    private void updateStorageVisibility() {
        // One volume shows the single entry with its usage bar. No volume keeps the single entry
        // visible but swaps its usage bar for the no-storage text. Two volumes show the paired
        // entries, and views this branch doesn't touch keep whatever an earlier call set.
        if (volumePaths.size() == 1) {
            multiUdiskContainer.setVisibility(View.GONE);
            singleUdiskEntry.setVisibility(View.VISIBLE);
            noStorageText.setVisibility(View.GONE);
            singleStorageLayout.setVisibility(View.VISIBLE);
            updateStorageUsage();
        } else if (volumePaths.size() == 0) {
            multiUdiskContainer.setVisibility(View.GONE);
            singleUdiskEntry.setVisibility(View.VISIBLE);
            singleStorageLayout.setVisibility(View.GONE);
            noStorageText.setVisibility(View.VISIBLE);
        } else if (volumePaths.size() > 1) {
            multiUdiskContainer.setVisibility(View.VISIBLE);
            singleUdiskEntry.setVisibility(View.GONE);
            updateStorageUsage();
        }
    }

    private void updateStorageUsage() {
        // Used bytes are total blocks times block size minus available blocks times block size,
        // clamped at 0. The products are long because the counts are long. Example: 4096-byte
        // blocks with 1,000,000 total and 250,000 available give 4,096,000,000 total and
        // 3,072,000,000 used, so the bar is set to 75 of 100.
        if (volumePaths.size() == 1) {
            StatFs firstSF = new StatFs(volumePaths.get(0));
            long firstSize = firstSF.getBlockSize();
            long firstTotal = firstSF.getBlockCount();
            long firstAvail = firstSF.getAvailableBlocks();

            long firstTotalSize = (firstTotal * firstSize);
            long firstAvailable = firstAvail * firstSize;
            long firstAllSized = 0;
            if (firstTotalSize > firstAvailable)
                firstAllSized = firstTotalSize - firstAvailable;

            String firstUsage = FileUtils.formatSize(firstAllSized) + "/" + FileUtils.formatSize(firstTotalSize);
            if (!TextUtils.isEmpty(firstUsage)) {
                singleStorageText.setText(firstUsage);
            }
            // The int cast truncates, so 74.9 percent shows as 74.
            int singlePerc = (int) (((double) firstAllSized / (double) firstTotalSize) * 100);
            singleStorageProgress.setMax(100);
            singleStorageProgress.setProgress(singlePerc);
        } else if (volumePaths.size() > 1) {
            // With two or more volumes, only volumePaths[0] and [1] are measured, into the first
            // and second bars.
            StatFs firstSF = new StatFs(volumePaths.get(0));
            long firstSize = firstSF.getBlockSize();
            long firstTotal = firstSF.getBlockCount();
            long firstAvail = firstSF.getAvailableBlocks();

            long firstTotalSize = (firstTotal * firstSize);
            long firstAvailable = firstAvail * firstSize;
            long firstAllSized = 0;
            if (firstTotalSize > firstAvailable)
                firstAllSized = firstTotalSize - firstAvailable;

            String firstUsage = FileUtils.formatSize(firstAllSized) + "/" + FileUtils.formatSize(firstTotalSize);
            if (!TextUtils.isEmpty(firstUsage)) {
                firstStorageText.setText(firstUsage);
            }
            int firstPerc = (int) (((double) firstAllSized / (double) firstTotalSize) * 100);
            firstStorageProgress.setMax(100);
            firstStorageProgress.setProgress(firstPerc);

            StatFs secondSF = new StatFs(volumePaths.get(1));
            long secondSize = secondSF.getBlockSize();
            long secondTotal = secondSF.getBlockCount();
            long secondAvail = secondSF.getAvailableBlocks();

            long secondTotalSize = (secondTotal * secondSize);
            long secondAvailable = secondAvail * secondSize;
            long secondAllSized = 0;
            if (secondTotalSize > secondAvailable)
                secondAllSized = secondTotalSize - secondAvailable;

            String secondUsage = FileUtils.formatSize(secondAllSized) + "/" + FileUtils.formatSize(secondTotalSize);
            if (!TextUtils.isEmpty(secondUsage)) {
                secondStorageText.setText(secondUsage);
            }
            int secondPerc = (int) (((double) secondAllSized / (double) secondTotalSize) * 100);
            secondStorageProgress.setMax(100);
            secondStorageProgress.setProgress(secondPerc);
        }
    }

    /**
     * 获取SD卡的路径
     */
    private void scanVolumePaths() {
        // Clearing first means a volume that is no longer reported drops out on the next scan.
        volumePaths.clear();
        try {
            // getVolumePaths is hidden StorageManager API, so it is reached by reflection. If it
            // is missing or throws, the exception is printed, volumePaths stays empty and the
            // no-storage layout is shown.
            Method method_volumeList = storageManager.getClass().getMethod("getVolumePaths");
            String[] extSDCardPaths = (String[]) method_volumeList.invoke(storageManager);

            if (extSDCardPaths != null && extSDCardPaths.length > 0) {
                for (String v : extSDCardPaths) {
                    Log.e("FileManagerActivity", "extSDCardPaths.size " + v);
                    File file = new File(v);
                    // A path is kept only if it is an existing directory with at least one entry,
                    // and contains one of the markers udisk, sd, usbhost or USB_DISK but not
                    // internal. Matching is by substring, so /storage/sdcard1 passes through sd,
                    // while an empty or unreadable volume is skipped.
                    if (file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
                            Log.e("FileManagerActivity", "list: " + files.length);
                            if ((v.contains("udisk") || v.contains("sd") || v.contains("usbhost") || v.contains("USB_DISK"))
                                    && !v.contains("internal")) {
                                // Further matches are dropped because the layout and onClick only
                                // use indexes 0 and 1.
                                if (volumePaths.size() < 2) {
                                    volumePaths.add(v);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Runs after a reflection failure too, so the screen always reflects the current list.
        updateStorageVisibility();
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The single entry opens the only volume when exactly one exists and shows a toast when
        // there is none. With two or more volumes it does nothing, since updateStorageVisibility
        // hides it then. The paired entries act only with at least two volumes, and every volume
        // launch passes its path as the udisk_path extra.
        switch (v.getId()) {
            case R.id.e9:
                if (volumePaths.size() == 0) {
                    Toast.makeText(this, "未检测到移动设备", Toast.LENGTH_SHORT).show();
                } else if (volumePaths.size() == 1) {
                    Intent fileIntent = new Intent(this, FileManagerUdiskActivity.class);
                    fileIntent.putExtra("udisk_path", volumePaths.get(0));
                    startActivity(fileIntent);
                }
                break;
            case R.id.ee:
                if (volumePaths.size() > 1) {
                    Intent firstFileIntent = new Intent(this, FileManagerUdiskActivity.class);
                    firstFileIntent.putExtra("udisk_path", volumePaths.get(0));
                    startActivity(firstFileIntent);
                }
                break;
            case R.id.eh:
                if (volumePaths.size() > 1) {
                    Intent secondFileIntent = new Intent(this, FileManagerUdiskActivity.class);
                    secondFileIntent.putExtra("udisk_path", volumePaths.get(1));
                    startActivity(secondFileIntent);
                }
                break;
            case R.id.ek:
                Intent fileListIntent = new Intent(this, FileManagerFileListActivity.class);
                startActivity(fileListIntent);
                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    public void initManagers() {
        // hostActivity is set first because registerMediaReceiver and getContext use it. The
        // layout must already be set, since bindCategoryClicks and the count refresh look views up
        // by id.
        hostActivity = this;
        storageScanner = new FileNavigator(this);
        storageScanner.setRootPath("/");

        fileManager = new FileManager(hostActivity);
        bindCategoryClicks();
        initCategoryHelper();
        refreshCategoryStats();
        registerMediaReceiver();
    }

    private void registerMediaReceiver() {
        mediaReceiver = new MediaReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media mount and scanner broadcasts carry a file: URI. A filter with no data scheme would
        // not match intents that have data, so these actions would never arrive.
        intentFilter.addDataScheme("file");
        hostActivity.registerReceiver(mediaReceiver, intentFilter);
    }

    private void initCategoryHelper() {
        categoryHelper = new FileCategoryHelper(this);
    }

    public void updateCategoryCounts() {
        // The used/total text in R.id.el and memoryProgress come from SD card stats when
        // available, otherwise from internal storage. Used is total minus free, clamped at 0:
        // total 32 and free 8 give 24 and a progress of 75. A null stat leaves the bar as it was.
        long system = 0;
        if (FileUtils.isSdCardAvailable()) {
            FileUtils.StorageStat sdcardStat = FileUtils.getSdCardStat();
            if (sdcardStat != null) {
                if (sdcardStat.total > sdcardStat.free)
                    system = sdcardStat.total - sdcardStat.free;
                setTextById(R.id.el, FileUtils.formatSize(system) + "/" + FileUtils.formatSize(sdcardStat.total));
                int systemPerc = (int) (((double) system / (double) sdcardStat.total) * 100);
                memoryProgress.setMax(100);
                memoryProgress.setProgress(systemPerc);
            }

        } else {
            FileUtils.StorageStat rootStat = FileUtils.getInternalStat();
            if (rootStat != null) {
                if (rootStat.total > rootStat.free)
                    system = rootStat.total - rootStat.free;
                setTextById(R.id.el, FileUtils.formatSize(system) + "/" + FileUtils.formatSize(rootStat.total));
                int systemPerc = (int) (((double) system / (double) rootStat.total) * 100);
                memoryProgress.setMax(100);
                memoryProgress.setProgress(systemPerc);
            }
        }
        // Refreshes the category data with argument 1, then writes each category's count.
        // getCategoryInfos() must hold an entry for every category in
        // FileCategoryHelper.categories, since .count is read from it directly.
        categoryHelper.refreshCategoryInfo(1);
        for (FileCategoryHelper.FileCategory fc : FileCategoryHelper.categories) {
            setCategoryCount(fc, categoryHelper.getCategoryInfos().get(fc).count);
        }

    }

    private void setCategoryCount(FileCategoryHelper.FileCategory fc, long count) {
        // Categories with no mapped view get id 0 and are skipped, so the helper may list more
        // categories than this screen shows.
        int viewId = getCategoryViewId(fc);
        if (viewId != 0) {
            setTextById(viewId, "" + count);
        }
    }

    private int getCategoryViewId(FileCategoryHelper.FileCategory fc) {
        int id = 0;
        switch (fc) {
            case Music:
                id = R.id.e6;
                break;
            case Video:
                id = R.id.e4;
                break;
            case Picture:
                id = R.id.e2;
                break;
            case Apk:
                id = R.id.e8;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Looks the view up on every call and casts it, so the id must name a TextView in the current
     * layout.
     */
    private void setTextById(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void bindClickById(int id) {
        View view = findViewById(id);
        view.setOnClickListener(entryClickListener);
    }

    private void bindCategoryClicks() {
        for (Integer id : categoryMap.keySet()) {
            bindClickById(id);
        }
    }

    @Override
    public boolean openPath(String fileName, FileSortHelper sort) {
        return true;
    }

    @Override
    public Context getContext() {
        // Null until initManagers has run.
        return hostActivity;
    }

    @Override
    public void refreshList() {
    }

    @Override
    public FileInfo getFileInfo(int position) {
        return null;
    }

    @Override
    public void onPathChanged(String newPath) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if initManagers ran and so registered the receiver.
        if (hostActivity != null)
            hostActivity.unregisterReceiver(mediaReceiver);
        // Cancels under the same lock the timer task takes, so a task racing destruction finds
        // refreshTimer null and returns without posting. removeMessages then drops any 100 already
        // queued.
        synchronized (this) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
        refreshHandler.removeMessages(100);
    }

    /**
     * Does nothing unless the SD card is mounted. Counts and storage bars are updated before
     * storageScanner.refresh runs.
     */
    private void refreshCategoryStats() {
        if (FileUtils.isSdCardAvailable()) {
            updateCategoryCounts();
            storageScanner.refresh();
        }
    }

    /**
     * Collapses bursts of broadcasts: each call cancels the previous Timer and starts a new one,
     * so only the last call within one second fires. Example: calls at 0 ms and 600 ms give a
     * single refresh at about 1600 ms.
     */
    public synchronized void scheduleRefresh() {
        if (refreshTimer != null)
            refreshTimer.cancel();
        final Timer timer = new Timer();
        refreshTimer = timer;
        refreshTimer.schedule(new TimerTask(){
            public void run() {
                synchronized (FileManagerActivity.this) {
                    // A cancel can land after run has started, so the task compares refreshTimer
                    // with its own timer under the lock and returns if it has been replaced.
                    if (refreshTimer != timer)
                        return;
                    refreshTimer = null;
                    timer.cancel();
                    Message message = new Message();
                    message.what = 100;
                    refreshHandler.sendMessage(message);
                }
            }
        }, 1000);
    }

    /**
     * 通知相册更新
     */
    private void notifyMediaScanner() {
        try {
            // From KitKat on, a scan-file broadcast is sent for the external storage root, because
            // apps may no longer send ACTION_MEDIA_MOUNTED there. Older versions get a mounted
            // broadcast for the root instead. Any exception is caught so startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(Environment.getExternalStorageDirectory());
                intent.setData(uri);
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Runs on the main thread, so refreshStorage can update views directly while counts go through
     * scheduleRefresh. Mount and unmount rescan the volumes at once and schedule a count refresh.
     * Scanner-finished only schedules the count refresh.
     */
    private class MediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context content, Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)) {
                Log.v("FileCategoryActivity", "received broadcast: " + action.toString());
            }

            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                scheduleRefresh();
                refreshStorage();
            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                scheduleRefresh();
                refreshStorage();
            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                scheduleRefresh();
            }
        }

    }
}
