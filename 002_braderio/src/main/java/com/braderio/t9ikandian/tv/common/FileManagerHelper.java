/*
 * Serves a remote controller's file-manager requests on the TV. It reports storage usage and media
 * counts, lists media by category or directory contents, opens or deletes files, forwards player
 * commands and runs a deep-clean scan. One lazily built instance holds the application context, a
 * category helper that issues media queries, and up to two USB roots found by refreshUsbPaths,
 * which the USB-related calls refill before reading. Media results go into one shared list that
 * each build clears first, so a returned list changes on the next build. Deletions run as
 * background tasks serialized by one lock, and deep-clean results stay in fields, read later
 * through getters, until clearDeepCleanData empties them.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.filemanager.activity.LocalImageActivity;
import com.braderio.m9ikandian.filemanager.activity.LocalMusicDetailActivity;
import com.braderio.m9ikandian.filemanager.activity.LocalVideoActivity;
import com.braderio.m9ikandian.filemanager.service.MusicService;
import com.braderio.m9ikandian.filemanager.utils.FileCategoryHelper;
import com.braderio.m9ikandian.filemanager.utils.FileSortHelper;
import com.braderio.m9ikandian.filemanager.utils.FileUtils;
import com.braderio.m9ikandian.filemanager.utils.MediaPathStore;
import com.braderio.m9ikandian.filemanager.utils.TimeUtils;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.tv.entity.DeepCleanDetailInfo;
import com.braderio.t9ikandian.tv.entity.DeepCleanInfo;
import com.braderio.t9ikandian.tv.entity.FileMediaInfo;
import com.braderio.t9ikandian.tv.entity.StorageInfo;
import com.braderio.t9ikandian.tv.network.packet.FileManagerPacket;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileManagerHelper {
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile FileManagerHelper instance = null;
    /**
     * Static and set by the constructor, so the no-argument getInstance can build the helper only
     * after a context has been stored. Every Intent, broadcast and service start below uses this
     * context.
     */
    private static Context appContext;
    private FileCategoryHelper fileCategoryHelper;
    /**
     * Shared result buffer returned by both buildMediaList and buildVideoList. Each clears it
     * first, so a caller that needs to keep a result must copy it before the next build.
     */
    private ArrayList<FileMediaInfo> mediaInfoList;
    /**
     * Cursor positions already added to mediaInfoList during the current build; cleared together
     * with it.
     */
    private HashMap<Integer, Integer> positionMap;
    /**
     * Holds the last list handed to deleteFilesAsync.
     */
    private List<String> pendingPaths;
    /**
     * Held by every background task from runInBackground, so two delete batches never run at the
     * same time.
     */
    private final Object deleteLock = new Object();
    private StorageManager storageManager;
    /**
     * Up to two USB root paths, rebuilt from scratch by each refreshUsbPaths call. Index 0 is the
     * first USB drive and index 1 the second.
     */
    private List<String> volumePaths;

    /**
     * Deep-clean byte totals. scanDeepClean sets five of them plus systemJunkSize; the big-file,
     * residue, unused and empty-dir sizes change only through their setters or clearDeepCleanData.
     */
    private long junkSize = 0;
    private long cacheSize = 0;
    private long systemJunkSize = 0;
    private long apkSize = 0;
    private long bigFileSize;
    private long residueSize;
    private long unusedSize;
    private long emptyDirSize;
    private long thumbnailSize;
    private long logSize;

    /**
     * Per-category path lists from the last scan. The getters hand out these same list objects,
     * and clearDeepCleanData empties them in place.
     */
    private List<DeepCleanDetailInfo> junkDetails;
    private List<DeepCleanDetailInfo> cacheDetails;
    private List<DeepCleanDetailInfo> apkDetails;
    private List<DeepCleanDetailInfo> bigFileDetails;
    private List<DeepCleanDetailInfo> residueDetails;
    private List<DeepCleanDetailInfo> unusedDetails;
    private List<DeepCleanDetailInfo> emptyDirDetails;
    private List<DeepCleanDetailInfo> thumbnailDetails;
    private List<DeepCleanDetailInfo> logDetails;

    private FileManagerHelper(Context context) {
        appContext = context;
        fileCategoryHelper = new FileCategoryHelper(context);
        mediaInfoList = new ArrayList<>();
        positionMap = new HashMap<>();
        storageManager = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE));
        volumePaths = new ArrayList<>();
        pendingPaths = new ArrayList<>();
    }

    /**
     * Double-checked lazy creation. Once the instance exists, the passed context is ignored.
     */
    public static FileManagerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FileManagerHelper.class) {
                if (instance == null) {
                    instance = new FileManagerHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds with the stored appContext, so it must follow a getInstance(Context) call.
     */
    public static FileManagerHelper getInstance() {
        if (instance == null) {
            synchronized (FileManagerHelper.class) {
                if (instance == null) {
                    instance = new FileManagerHelper(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized because it refreshes shared category data and volumePaths. Example: total 32 GB
     * and free 20 GB put 12 GB (the used part) into availableMemory and 32 GB into totalMemory.
     * total is then reset to 32 GB, so a 3 GB picture category yields pictureRatio 0.09375.
     */
    public synchronized FileManagerPacket getStorageStatus() {
        long total;
        FileManagerPacket packet = new FileManagerPacket();

        FileUtils.StorageStat stat;
        // The SD card stat is preferred when available, otherwise internal storage is measured. A
        // null stat leaves both strings unset and total at 0.
        if (FileUtils.isSdCardAvailable()) {
            stat = FileUtils.getSdCardStat();
            if (stat != null) {
                // Clamps to 0 so a free value at or above total never formats as a negative size.
                total = stat.total > stat.free ? stat.total - stat.free : 0;
                packet.availableMemory = FileUtils.formatSize(total);
                packet.totalMemory = FileUtils.formatSize(stat.total);
                // Reuses total to hold the full capacity, which the category ratios below divide
                // by.
                total = stat.total;
            } else {
                total = 0;
            }
        } else {
            stat = FileUtils.getInternalStat();
            if (stat != null) {
                total = stat.total > stat.free ? stat.total - stat.free : 0;
                packet.availableMemory = FileUtils.formatSize(total);
                packet.totalMemory = FileUtils.formatSize(stat.total);
                total = stat.total;
            } else {
                total = 0;
            }
        }
        Log.i("FileProcessUtil", "有效内存：" + packet.availableMemory + " 总内存大小:" + packet.totalMemory);

        // Refreshes the per-category sizes that getCategoryInfos returns before they are read.
        fileCategoryHelper.refreshCategoryInfo(0);
        FileCategoryHelper.CategoryInfo info;
        // Only the four media categories fill the packet. Each count comes from a fresh query and
        // includes only entries whose file still exists.
        for (FileCategoryHelper.FileCategory fc : FileCategoryHelper.categories) {
            info = fileCategoryHelper.getCategoryInfos().get(fc);
            switch (fc) {
                case Picture:
                    packet.pictureNum = countFiles(fc);
                    packet.pictureRatio = info.size / (double) total;
                    break;
                case Video:
                    packet.videoNum = countFiles(fc);
                    packet.videoRatio = info.size / (double) total;
                    break;
                case Music:
                    packet.musicNum = countFiles(fc);
                    packet.musicRatio = info.size / (double) total;
                    break;
                case Apk:
                    packet.apkNum = countFiles(fc);
                    packet.apkRatio = info.size / (double) total;
                    break;
            }
        }

        // 获取U盘相关信息
        packet.usbNumber = refreshUsbPaths();
        // Reads volumePaths, which the refreshUsbPaths call just above has rebuilt, so these two
        // steps must stay in this order.
        fillUsbMemory(packet);

        return packet;
    }

    /**
     * 根据文件类型获取文件列表
     */
    public List<FileMediaInfo> getMediaByType(String fileType) {
        // Maps request codes "4" to "7" to picture, video, music and apk queries sorted by name; a
        // null or unknown code returns null. The cursor is assigned inside each case so the
        // finally block can close it once the list is built.
        if (fileType == null) {
            return null;
        }
        Cursor c = null;
        try {
            switch (fileType) {
                case "4":
                    // Passing 1 tags each entry as a picture. The 3 below marks music, which also
                    // makes createMediaInfo read the duration, and 4 marks apk.
                    return buildMediaList(c = fileCategoryHelper.query(FileCategoryHelper.FileCategory.Picture, FileSortHelper.SortMethod.name),1);
                case "5":
                    return buildVideoList(c = fileCategoryHelper.query(FileCategoryHelper.FileCategory.Video, FileSortHelper.SortMethod.name));
                case "6":
                    return buildMediaList(c = fileCategoryHelper.query(FileCategoryHelper.FileCategory.Music, FileSortHelper.SortMethod.name),3);
                case "7":
                    return buildMediaList(c = fileCategoryHelper.query(FileCategoryHelper.FileCategory.Apk, FileSortHelper.SortMethod.name),4);
            }
        } finally {
            if (c != null) c.close();
        }
        return null;
    }

    /**
     * Counts query rows whose path in column 1 exists on disk, so rows for files that are gone are
     * left out. The position map keeps one row from being counted twice. Returns 0 when the query
     * gives no cursor.
     */
    public synchronized int countFiles(FileCategoryHelper.FileCategory fc) {
        Cursor c = fileCategoryHelper.query(fc, FileSortHelper.SortMethod.name);
        int num = 0;
        if (c != null) {
            HashMap<Integer, Integer> positions = new HashMap<>();
            if (c.moveToFirst()) {
                do {
                    int position = c.getPosition();
                    if (!positions.containsKey(position)) {
                        String path = c.getString(1);
                        File file = new File(path);
                        if (file.exists()) {
                            positions.put(position, 0);
                            num++;
                        }
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return num;
    }

    /**
     * 构建音乐，apk，图片结果集
     */
    public List<FileMediaInfo> buildMediaList(Cursor c,int fileType) {
        // Returns null for a null cursor, otherwise the shared mediaInfoList. Rows whose file is
        // missing are skipped and are not recorded in positionMap.
        if (c == null) return null;
        mediaInfoList.clear();
        positionMap.clear();
        if (c.moveToFirst()) {
            do {
                int position = c.getPosition();
                if (positionMap.containsKey(position)) {
                    // A continue in a do-while still evaluates c.moveToNext(), so skipping a row
                    // advances the cursor rather than repeating it.
                    continue;
                }
                FileMediaInfo info = createMediaInfo(c,fileType);
                if (info == null) {
                    continue;
                }
                info.fileType = fileType;
                positionMap.put(position, 0);
                mediaInfoList.add(info);
            } while (c.moveToNext());
        }
        return mediaInfoList;
    }

    /**
     * 创建视频列表
     */
    public List<FileMediaInfo> buildVideoList(Cursor c) {
        // Works like buildMediaList, but every entry is tagged 2, paths ending in "dat" are left
        // out, and the cursor's duration column is formatted into the entry.
        if (c == null) {
            return null;
        }
        mediaInfoList.clear();
        positionMap.clear();
        if (c.moveToFirst()) {
            do {
                int position = c.getPosition();
                if (positionMap.containsKey(position)) {
                    continue;
                }
                // Type 0 is passed so createMediaInfo does not open the file for a duration; the
                // cursor's own duration column is used below instead.
                FileMediaInfo info = createMediaInfo(c,0);
                if (null == info) {
                    continue;
                }
                info.fileType = 2;
                // A case-sensitive suffix test on the whole path: "clip.dat" is skipped but
                // "clip.DAT" is kept.
                if (!TextUtils.isEmpty(info.filePath) && info.filePath.endsWith("dat")) {
                    continue;
                }
                String duration = c.getString(c.getColumnIndex("duration"));
                if (!TextUtils.isEmpty(duration)) {
                    info.duration = TimeUtils.formatTime(Integer.valueOf(duration));
                }
                positionMap.put(position, 0);
                mediaInfoList.add(info);
            } while (c.moveToNext());
        }
        return mediaInfoList;
    }

    /**
     * 构建FileMedia
     */
    private FileMediaInfo createMediaInfo(Cursor c, int type) {
        // Reads the path from column 1 of the current row and returns null when the cursor is
        // empty or the file no longer exists. The size comes from the file, not from the cursor.
        if (c != null && c.getCount() != 0) {
            String path = c.getString(1);
            File file = new File(path);
            if (!file.exists()) return null;
            FileMediaInfo info = new FileMediaInfo();
            info.fileName = FileUtils.getFileName(path);
            info.filePath = path;
            info.fileSize = file.length();
            String duration;
            if(type == 3){//如果是音乐类型，需要单独获取
                duration = extractDuration(path);
                info.duration = duration;
            }
            return info;
        } else {
            return null;
        }
    }

    /**
     * Reads the file's duration metadata and formats it with TimeUtils. Any failure, including a
     * missing duration value that parseInt rejects, is logged and yields null. The retriever is
     * released in finally whether or not reading succeeded.
     */
    private String extractDuration(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        String retDuration = null;
        try {
            media.setDataSource(path);
            retDuration = TimeUtils.formatTime(Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retDuration;
    }

    /**
     * Builds a directory-listing entry. fileType codes used throughout this class are 1 picture, 2
     * video, 3 music, 4 apk, 5 any other or no extension, and 6 directory. Extensions match only
     * in all lower or all upper case, so "photo.Jpg" becomes 5. A directory overrides the
     * extension code with 6 and leaves fileSize unset.
     */
    public static FileMediaInfo createFileInfo(File file, FilenameFilter filter, boolean showHidden) {
        FileMediaInfo lFileInfo = new FileMediaInfo();
        String path = file.getPath();
        File file2 = new File(path);
        lFileInfo.fileName = file.getName();
        lFileInfo.filePath = path;
        lFileInfo.isDir = file2.isDirectory();
        String format = FileUtils.getExtension(path);
        if (!TextUtils.isEmpty(format)) {
            if (format.equals("mp4") || format.equals("MP4")) {
                lFileInfo.fileType = 2;
            } else if (format.equals("mp3") || format.equals("MP3")) {
                lFileInfo.fileType = 3;
            } else if (format.equals("jpg") || format.equals("jpeg")
                    || format.equals("png") || format.equals("JPG")
                    || format.equals("JPEG") || format.equals("PNG")) {
                lFileInfo.fileType = 1;
            } else if (format.equals("apk") || format.equals("APK")) {
                lFileInfo.fileType = 4;
            } else {
                lFileInfo.fileType = 5;
            }
        }else{//没有扩展名
            lFileInfo.fileType = 5;
        }
        if (lFileInfo.isDir) {
            lFileInfo.fileType = 6;//文件夹标志
        } else {
            lFileInfo.fileSize = file2.length();
        }
        return lFileInfo;
    }

    /**
     * listFiles
     *
     * @param path
     * @param place 1.本地内存 2.第一个U盘 3.第二个U盘
     */
    public synchronized List<FileMediaInfo> listDirectory(String path, int place) {
        // A non-empty path is used as given and place is ignored. Returns null for an unknown
        // place, a missing first or second USB drive, a path that is not an existing directory, or
        // a directory listFiles cannot read. Entries that fail isAccessible or isShowable are
        // dropped.
        if(TextUtils.isEmpty(path)){//path 为空表示获取储存器,根据位置来返回相应路径
            if(place == 1){
                // The internal root is the external storage directory when the SD card is
                // available, else the system root directory; getStorageList chooses it the same
                // way.
                path = FileUtils.isSdCardAvailable() ? Environment.getExternalStorageDirectory().getPath() : Environment.getRootDirectory().getAbsolutePath();
            }else if(place == 2){//u盘
                refreshUsbPaths();
                // Place 2 needs at least one USB root and place 3 needs at least two, matching
                // indexes 0 and 1 of volumePaths.
                if(volumePaths == null || volumePaths.size() <= 0) return null;
                path = volumePaths.get(0);
            }else if(place == 3){//第二个u盘
                refreshUsbPaths();
                if(volumePaths == null || volumePaths.size() <= 1) return null;
                path = volumePaths.get(1);
            }else{
                return null;
            }
        }
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        List<FileMediaInfo> list = new ArrayList<>();
        File[] files = file.listFiles();
        if (files == null) return null;
        for (File currentFile:files) {
            String absolutePath = currentFile.getAbsolutePath();
            if(!(FileUtils.isAccessible(absolutePath)) || !(FileUtils.isShowable(absolutePath))){
                continue;
            }
            FileMediaInfo temp = createFileInfo(currentFile, null, false);
            if (temp != null) list.add(temp);
        }
        return list;
    }


    /**
     * 刷新USB路径
     */
    private int refreshUsbPaths() {
        // Asks StorageManager for its volume paths through reflection. It keeps at most two, in
        // the order returned, that are directories listing at least one entry and whose path
        // contains udisk, sd, usbhost or USB_DISK but not internal. Returns the number kept; on a
        // reflection failure it returns 0, with volumePaths left empty by this clear.
        volumePaths.clear();
        try {
            Class<?> storageManagerClazz = storageManager.getClass();
            Method getVolumePaths = storageManagerClazz.getMethod("getVolumePaths");
            String[] invoke = (String[]) getVolumePaths.invoke(storageManager);
            if (null == invoke || invoke.length <= 0) {
                return 0;
            }
            for (String invo : invoke) {
                File file = new File(invo);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        // Example: "/mnt/usbhost/sda1" with files inside is kept, while
                        // "/mnt/internal_sd" matches "sd" but is dropped for containing
                        // "internal".
                        if (invo.contains("udisk") || invo.contains("sd") || invo.contains("usbhost") || invo.contains("USB_DISK")) {
                            if (!invo.contains("internal") && volumePaths.size() < 2) {
                                volumePaths.add(invo);
                            }
                        }
                    }
                }
            }
            return volumePaths.size();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Actions 0 and 1 both open path by its extension, and 2 deletes filePaths in the background.
     * Any other action returns 0 without doing anything.
     */
    public int handleAction(int action, String path, List<String> filePaths, String clientId) {
        switch (action) {
            case 0:
            case 1:
                return openByType(path, clientId);
            case 2:
                return deleteFilesAsync(filePaths);
        }
        return 0;
    }

    //异步删除文件
    public int deleteFilesAsync(List<String> filePaths) {
        // Returns 1 for a null or empty list and 0 once the deletion is queued. The outcome of
        // each deletion is only logged, never returned to the caller, and empty path entries are
        // skipped.
        pendingPaths = filePaths;
        if (pendingPaths == null || pendingPaths.size() <= 0) {
            return 1;
        }
        final List<String> paths = filePaths;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < paths.size(); i++) {
                    String filePath = paths.get(i);
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }
                    File file = new File(filePath);
                    deleteFile(file);
                }
            }
        });
        return 0;
    }

    //递归删除文件
    public int deleteFile(File file) {
        // Returns 1 when the file is missing, 2 when a directory cannot be listed or holds an
        // entry failing FileUtils.isAccessible, and 0 otherwise. Children are removed depth-first
        // before their directory. On a 2 return, children deleted so far stay deleted and the
        // directory remains. Results of nested calls are not checked, so a 2 inside a subdirectory
        // still lets the parent return 0.
        int res = 0;
        if (file.exists()) {
            if (file.isFile()) {
                Log.i("FileProcessUtil", file.delete() ? "删除成功" : "删除失败");
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) return 2;
                for (int i = 0; i < files.length; i++) {
                    if(FileUtils.isAccessible(files[i].getAbsolutePath())){
                        deleteFile(files[i]);
                    }else{
                        return 2;
                    }
                }
            }
            // For a directory, this succeeds only once every child has been removed.
            file.delete();
        } else {
            Log.i("FileProcessUtil", "文件不存在！");
            res = 1;
        }
        return res;
    }

    private void runInBackground(final Runnable task) {
        // The task runs inside deleteLock on the AsyncTask worker, so it never blocks the caller
        // and concurrent batches wait for each other.
        AsyncTask<Object, Object, Object> asyncTask = (AsyncTask<Object, Object, Object>)new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                synchronized (deleteLock) {
                    task.run();
                }
                return null;
            }


        };
        asyncTask.execute();
    }

    /**
     * 判断文件是否正在播放
     */
    private boolean isNotPlayingFile(String path) {
        // True when path is empty or differs from the path MediaPathStore records, which lets
        // openByType skip relaunching the player for the file already playing.
        return TextUtils.isEmpty(path) || !path.equals(MediaPathStore.getMediaPath(BaseApp.context));
    }

    /**
     * Returns 0 for an mp4, mp3, jpg, jpeg, png or apk extension in all lower or all upper case,
     * even when a playing file is not reopened. Returns 1 for anything else, including a path with
     * no extension. Each launch adds FLAG_ACTIVITY_NEW_TASK because it starts from the application
     * context rather than an activity.
     */
    private int openByType(String path, String clientId) {
        String format = FileUtils.getExtension(path);
        int result = 1;
        if (!TextUtils.isEmpty(format)) {
            if (format.equals("mp4") || format.equals("MP4")) {//如果文件正在播放，则不弹出播放界面
                if(isNotPlayingFile(path)){
                    Intent intentv = new Intent(appContext, LocalVideoActivity.class);
                    intentv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentv.putExtra("extra_url", path);
                    intentv.putExtra("clientId", clientId);
                    appContext.startActivity(intentv);
                }
                result = 0;
            } else if (format.equals("mp3") || format.equals("MP3")) {
                if(isNotPlayingFile(path)) {//如果文件正在播放，则不弹出播放界面
                    // A one-item playlist goes to both the detail screen and MusicService with
                    // position 0, so both start on this file.
                    List<String> list = new ArrayList<>();
                    list.add(path);

                    Intent intent = new Intent(appContext, LocalMusicDetailActivity.class);
                    intent.putExtra("extra_music_list", (ArrayList<String>) list);
                    intent.putExtra("extra_music_position", 0);
                    intent.putExtra("extra_file_play", true);
                    intent.putExtra("clientId", clientId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);

                    Intent services = new Intent(appContext, MusicService.class);
                    services.putExtra("extra_list", (ArrayList<String>) list);
                    services.putExtra("extra_play_position", 0);
                    services.putExtra("extra_msg", 0);
                    appContext.startService(services);
                }
                result = 0;
            } else if (format.equals("jpg") || format.equals("jpeg") || format.equals("png") || format.equals("JPG") || format.equals("JPEG") || format.equals("PNG")) {
                Intent intent = new Intent(appContext, LocalImageActivity.class);
                intent.putExtra("extra_image_url", path);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                result = 0;
            } else if (format.equals("apk") || format.equals("APK")) {
                installApk(path);
                result = 0;
            } else {
                Log.i("FileProcessUtil", "未知文件");
            }
        }
        return result;
    }

    /**
     * Forwards a control command as a broadcast. fileType 2 goes to the video player action
     * without a path, 3 goes to the music player action with the path, and other types send
     * nothing. Always returns 0, whether or not anything receives it.
     */
    public int sendPlayerOperate(String path, int fileType, int operateType, int progress) {
        if (fileType == 2) {
            Intent intent = new Intent();
            intent.putExtra("operateType", operateType);
            intent.putExtra("progress", progress);
            intent.setAction("com.action.videoPlayer.operate");
            appContext.sendBroadcast(intent);
        } else if (fileType == 3) {
            Intent intent = new Intent();
            intent.putExtra("operateType", operateType);
            intent.putExtra("progress", progress);
            intent.putExtra("filePath", path);
            intent.setAction("com.action.musicPlayer.operate");
            appContext.sendBroadcast(intent);
        }
        return 0;
    }

    /**
     * 安装应用
     */
    public void installApk(String file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.parse("file://" + file), type);
        appContext.startActivity(intent);
    }

    /**
     * Fills usb1Memory, and also usb2Memory when two drives are known, as "used/total" from
     * StatFs. Example: 4096-byte blocks, 1,000,000 blocks and 250,000 available give 3,072,000,000
     * used and 4,096,000,000 total bytes before formatting. With no USB roots, both fields stay
     * unset.
     */
    private void fillUsbMemory(FileManagerPacket packet) {
        if (volumePaths.size() == 1) {
            StatFs statFs = new StatFs(volumePaths.get(0));
            long blockSize = statFs.getBlockSize();
            long totalSize = statFs.getBlockCount() * blockSize;
            long availableSize = statFs.getAvailableBlocks()
                    * blockSize;

            // Clamped at 0 so the used part never goes negative.
            long l = totalSize - availableSize;
            l = l > 0 ? l : 0;
            String memory = FileUtils.formatSize(l) + "/" + FileUtils.formatSize(totalSize);
            if (!TextUtils.isEmpty(memory)) {
                packet.usb1Memory = memory;
            }
        } else if (volumePaths.size() > 1) {
            StatFs statFs = new StatFs(volumePaths.get(0));
            long blockSize = statFs.getBlockSize();
            long totalSize = statFs.getBlockCount() * blockSize;
            long availableSize = statFs.getAvailableBlocks()
                    * blockSize;

            long l = totalSize - availableSize;
            l = l > 0 ? l : 0;
            String memory = FileUtils.formatSize(l) + "/" + FileUtils.formatSize(totalSize);
            if (!TextUtils.isEmpty(memory)) {
                packet.usb1Memory = memory;
            }

            // The second drive repeats the same arithmetic on volumePaths index 1.
            statFs = new StatFs(volumePaths.get(1));
            blockSize = statFs.getBlockSize();
            totalSize = statFs.getBlockCount() * blockSize;
            availableSize = statFs.getAvailableBlocks()
                    * blockSize;

            long l2 = totalSize - availableSize;
            l2 = l2 > 0 ? l2 : 0;
            String memory2 = FileUtils.formatSize(l2) + "/" + FileUtils.formatSize(totalSize);
            if (!TextUtils.isEmpty(memory2)) {
                packet.usb2Memory = memory2;
            }
        }
    }


    /**
     * Returns the free bytes of the SD card when it is available, otherwise of internal storage,
     * and 0 when the stat cannot be read.
     */
    public long getFreeSpace() {
        long availMemory = 0;
        FileUtils.StorageStat stat;
        if (FileUtils.isSdCardAvailable()) {
            stat = FileUtils.getSdCardStat();
            if (stat != null) {
                availMemory = stat.free;
            }
        } else {
            stat = FileUtils.getInternalStat();
            if (stat != null) {
                availMemory = stat.free;
            }
        }
        Log.d("FileProcessUtil", "getStorageSpaceData: 剩余空间 " + availMemory);
        return availMemory;
    }

    /**
     * Mode 1 scans on a new thread and returns at once; any other mode scans in the calling thread
     * first. In both cases this method returns a fresh DeepCleanInfo and fills nothing into it.
     * Results must be read afterwards through the size and detail getters, and for mode 1 they are
     * complete only once the thread finishes.
     */
    public DeepCleanInfo startDeepClean(int mode) {
        DeepCleanInfo info = new DeepCleanInfo();
        Runnable scan = new Runnable() {
            @Override
            public void run() {
                scanDeepClean();
            }
        };
        if (mode == 1) {
            new Thread(scan).start();
        } else {
            // 其他 mode（手机的 /deepClean/?mode=0）等扫描完再回复大小
            scan.run();
        }
        return info;
    }

    /**
     * 深度清理的扫描：垃圾清理的扫描（TrashUtils）找到的文件按类记下明细和大小。广告文件夹为垃圾文件，
     * Android/data/<pkg>/cache 为应用缓存，日志与缩略图缓存为系统垃圾，还有安装包
     */
    private void scanDeepClean() {
        // Category mapping: AD to junk, APP to cache, SOFT to apk, SYSTEM to log and MEMORY to
        // thumbnail. Each run replaces those five lists with new ones and overwrites their sizes.
        // systemJunkSize is the sum of log and thumbnail, e.g. 2 MB plus 5 MB gives 7 MB.
        TrashUtils trash = TrashUtils.getInstance();
        trash.scanNow();
        junkDetails = toDetails(trash.getTrashFiles(TrashUtils.AD));
        cacheDetails = toDetails(trash.getTrashFiles(TrashUtils.APP));
        apkDetails = toDetails(trash.getTrashFiles(TrashUtils.SOFT));
        logDetails = toDetails(trash.getTrashFiles(TrashUtils.SYSTEM));
        thumbnailDetails = toDetails(trash.getTrashFiles(TrashUtils.MEMORY));
        long[] sizes = trash.getTrashSizes();
        junkSize = sizes[TrashUtils.AD];
        cacheSize = sizes[TrashUtils.APP];
        apkSize = sizes[TrashUtils.SOFT];
        logSize = sizes[TrashUtils.SYSTEM];
        thumbnailSize = sizes[TrashUtils.MEMORY];
        systemJunkSize = logSize + thumbnailSize;
    }

    /**
     * Wraps each file in a detail that carries only its path; no per-entry size is filled.
     */
    private List<DeepCleanDetailInfo> toDetails(List<File> files) {
        List<DeepCleanDetailInfo> details = new ArrayList<>();
        for (File file : files) {
            DeepCleanDetailInfo detail = new DeepCleanDetailInfo();
            detail.filePath = file.getPath();
            details.add(detail);
        }
        return details;
    }

    /**
     * Clears the detail lists in place, so a list obtained earlier from a getter is emptied too,
     * and resets every size to 0. Lists never created stay null.
     */
    public void clearDeepCleanData() {
        if (junkDetails != null) junkDetails.clear();
        if (cacheDetails != null) cacheDetails.clear();
        if (apkDetails != null) apkDetails.clear();
        if (bigFileDetails != null) bigFileDetails.clear();
        if (residueDetails != null) residueDetails.clear();
        if (unusedDetails != null) unusedDetails.clear();
        if (emptyDirDetails != null) emptyDirDetails.clear();
        if (thumbnailDetails != null) thumbnailDetails.clear();
        if (logDetails != null) logDetails.clear();

        junkSize = 0;
        cacheSize = 0;
        systemJunkSize = 0;
        apkSize = 0;

        bigFileSize = 0;
        residueSize = 0;
        unusedSize = 0;
        emptyDirSize = 0;
        thumbnailSize = 0;
        logSize = 0;
    }

    public List<DeepCleanDetailInfo> getEmptyDirDetails() {
        return emptyDirDetails;
    }

    /**
     * The empty-dir, big-file, residue and unused values are written only through their setters
     * and clearDeepCleanData, because scanDeepClean does not set them.
     */
    public void setEmptyDirDetails(List<DeepCleanDetailInfo> emptyDirDetails) {
        this.emptyDirDetails = emptyDirDetails;
    }

    public List<DeepCleanDetailInfo> getJunkDetails() {
        return junkDetails;
    }

    /**
     * Setters store the given list or value as is, and getters return that same object, not a
     * copy.
     */
    public void setJunkDetails(List<DeepCleanDetailInfo> junkDetails) {
        this.junkDetails = junkDetails;
    }

    public List<DeepCleanDetailInfo> getCacheDetails() {
        return cacheDetails;
    }

    public void setCacheDetails(List<DeepCleanDetailInfo> cacheDetails) {
        this.cacheDetails = cacheDetails;
    }

    public List<DeepCleanDetailInfo> getApkDetails() {
        return apkDetails;
    }

    public void setApkDetails(List<DeepCleanDetailInfo> apkDetails) {
        this.apkDetails = apkDetails;
    }

    public List<DeepCleanDetailInfo> getBigFileDetails() {
        return bigFileDetails;
    }

    public void setBigFileDetails(List<DeepCleanDetailInfo> bigFileDetails) {
        this.bigFileDetails = bigFileDetails;
    }

    public List<DeepCleanDetailInfo> getResidueDetails() {
        return residueDetails;
    }

    public void setResidueDetails(List<DeepCleanDetailInfo> residueDetails) {
        this.residueDetails = residueDetails;
    }

    public List<DeepCleanDetailInfo> getUnusedDetails() {
        return unusedDetails;
    }

    public void setUnusedDetails(List<DeepCleanDetailInfo> unusedDetails) {
        this.unusedDetails = unusedDetails;
    }

    public List<DeepCleanDetailInfo> getThumbnailDetails() {
        return thumbnailDetails;
    }

    public void setThumbnailDetails(List<DeepCleanDetailInfo> thumbnailDetails) {
        this.thumbnailDetails = thumbnailDetails;
    }

    public long getJunkSize() {
        return junkSize;
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public List<DeepCleanDetailInfo> getLogDetails() {
        return logDetails;
    }

    public void setLogDetails(List<DeepCleanDetailInfo> logDetails) {
        this.logDetails = logDetails;
    }

    public long getSystemJunkSize() {
        return systemJunkSize;
    }

    /**
     * Overwriting systemJunkSize here leaves logSize and thumbnailSize unchanged; only
     * scanDeepClean recomputes the sum.
     */
    public void setSystemJunkSize(long systemJunkSize) {
        this.systemJunkSize = systemJunkSize;
    }

    public long getBigFileSize() {
        return bigFileSize;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setBigFileSize(long bigFileSize) {
        this.bigFileSize = bigFileSize;
    }

    public long getResidueSize() {
        return residueSize;
    }

    public void setResidueSize(long residueSize) {
        this.residueSize = residueSize;
    }

    public long getUnusedSize() {
        return unusedSize;
    }

    public void setUnusedSize(long unusedSize) {
        this.unusedSize = unusedSize;
    }

    public long getEmptyDirSize() {
        return emptyDirSize;
    }

    public void setEmptyDirSize(long emptyDirSize) {
        this.emptyDirSize = emptyDirSize;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public void setThumbnailSize(long thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public long getLogSize() {
        return logSize;
    }

    public void setLogSize(long logSize) {
        this.logSize = logSize;
    }

    /**
     * 电视的存储设备（手机传文件、看电视上的文件时选）：本机存储在前，然后是 U 盘；手机传来的文件放在各自的 9ikandian 目录
     */
    public synchronized List<StorageInfo> getStorageList() {
        // Lists the internal root first, then up to two USB roots from a fresh refreshUsbPaths,
        // labelled "USB 1" and "USB 2" after the first. Each dirPath is the root plus /9ikandian/,
        // and this method does not create that directory. Example: 4096-byte blocks with 2,000,000
        // total and 500,000 available give 8,192,000,000 total, 2,048,000,000 available and
        // 6,144,000,000 used bytes.
        List<String> roots = new ArrayList<>();
        roots.add(FileUtils.isSdCardAvailable() ? Environment.getExternalStorageDirectory().getPath() : Environment.getRootDirectory().getAbsolutePath());
        refreshUsbPaths();
        roots.addAll(volumePaths);
        List<StorageInfo> list = new ArrayList<>();
        for (int i = 0; i < roots.size(); i++) {
            StatFs statFs = new StatFs(roots.get(i));
            StorageInfo info = new StorageInfo();
            info.setName(i == 0 ? "电视硬盘" : "USB " + i);
            info.setTotalSpace(statFs.getBlockCountLong() * statFs.getBlockSizeLong());
            info.setAvailableSpace(statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong());
            info.setUsedSpace((statFs.getBlockCountLong() - statFs.getAvailableBlocksLong()) * statFs.getBlockSizeLong());
            // Permission reflects whether the process can write to the root itself, not to the
            // 9ikandian subfolder.
            info.setPermission(new File(roots.get(i)).canWrite());
            info.setRootPath(roots.get(i));
            info.setDirPath(roots.get(i) + File.separator + "9ikandian" + File.separator);
            list.add(info);
        }
        return list;
    }
}
