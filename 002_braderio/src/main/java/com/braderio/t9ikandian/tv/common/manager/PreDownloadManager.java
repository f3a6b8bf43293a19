/*
 * Decides which pre-download apps still need fetching and hands each one to
 * DownloadManagerService, then lets callers steer running pre-download tasks against other
 * downloads. setPreDownloadInfos supplies the list that startDownload walks. For each entry,
 * startDownload checks the installed app, the complete and temporary files in the download
 * directory, and any existing system download task before it starts a download. Pre-download tasks
 * are told apart by type 503 in the DownloadInfo that DownloadInfoCache keeps per download id, and
 * the pause, resume and query methods rely on that shared cache.
 */
package com.braderio.t9ikandian.tv.common.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.braderio.t9ikandian.util.AppUtils;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.util.StorageUtils;
import com.braderio.t9ikandian.download.app.AppDownloader;
import com.braderio.t9ikandian.download.app.DownloadManagerFile;
import com.braderio.t9ikandian.download.app.DownloadManagerHelper;
import com.braderio.t9ikandian.tv.common.FileNameUtils;
import com.braderio.t9ikandian.tv.common.DownloadInfoCache;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.PreDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreDownloadManager {

    private final String TAG = "DownloadReceiver";

    /**
     * Lazily created shared instance; getInstance keeps the context from its first call, and later
     * contexts are ignored.
     */
    private static PreDownloadManager instance;

    private Context context;
    private List<PreDownloadInfo> preDownloadInfos;
    /**
     * Time in milliseconds of the last startDownload pass that got past the throttle; it starts at
     * 0, so the first call is never throttled.
     */
    private long lastCheckTime;

    public PreDownloadManager(Context context) {
        this.context = context;
    }

    public static PreDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreDownloadManager(context);
        }
        return  instance;
    }

    /**
     * The list reference is stored as given; null becomes an empty list, so a later startDownload
     * only logs and returns.
     */
    public synchronized void setPreDownloadInfos(List<PreDownloadInfo> preDownloadInfos) {
        this.preDownloadInfos = preDownloadInfos;

        if (this.preDownloadInfos == null) {
            this.preDownloadInfos = new ArrayList<>();
        }
    }

    /**
     * Both file names come from the package name and version code and sit in the same download
     * directory, so later passes find the same files again. Type 503 is the mark the pause, resume
     * and query methods use to recognise pre-download tasks.
     */
    private DownloadInfo buildDownloadInfo(PreDownloadInfo preDownloadInfo) {
        String packageName = preDownloadInfo.getPackName();
        int versionCode = preDownloadInfo.getVersionCode();
        String downloadTemporaryFileName = FileNameUtils.getTempFileName(packageName, versionCode);
        String downloadCompleteFileName = FileNameUtils.getCompleteFileName(packageName, versionCode);
        File downloadTemporaryFile = new File(StoragePaths.getDownloadDir(context), downloadTemporaryFileName);
        File downloadCompleteFile = new File(StoragePaths.getDownloadDir(context), downloadCompleteFileName);
        DownloadInfo info = new DownloadInfo();
        // The numeric id becomes a string here, and pauseOtherDownloads matches tasks to apps by
        // comparing these strings.
        info.setAppId(preDownloadInfo.getId() + "");
        info.setAppName(preDownloadInfo.getAppName());
        info.setPackageName(preDownloadInfo.getPackName());
        info.setVersionCode(preDownloadInfo.getVersionCode());
        info.setVersionName(preDownloadInfo.getVersionName());
        info.setDownloadUrl(preDownloadInfo.getDownloadUrl());
        info.setDownloadTemporaryFile(downloadTemporaryFile);
        info.setDownloadCompleteFile(downloadCompleteFile);
        info.setType(503);
        return info;
    }

    /**
     * Synchronized so that a pass cannot overlap another pass or a list swap in
     * setPreDownloadInfos.
     */
    public synchronized void startDownload() {
        if (preDownloadInfos == null || preDownloadInfos.size() == 0) {
            Log.d(TAG, "startDownload: 预下载数据为空");
            return;
        }

        long currentTime = System.currentTimeMillis();
        long missTime = currentTime - lastCheckTime;
        // Throttle: if the last accepted pass was at 1000 and this call is at 9000, the gap is
        // 8000 ms, which is at most 10000, so the call returns. lastCheckTime is updated before
        // the space check, so a pass stopped for low space still counts.
        if (missTime <= 10 * 1000) {
            return;
        }
        lastCheckTime = currentTime;

        /**
         * 判断sd 是否可用和可写以及剩余空间
         */
        String sdDir;
        // Free space is measured on the external storage root when it is writable, otherwise on
        // the data directory.
        if (StorageUtils.isSdCardWritable()) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            Logger.debug(TAG, "拥有可写入的SdCard: " + sdDir);
        } else {
            sdDir = Environment.getDataDirectory().getAbsolutePath();
            Logger.debug(TAG, "无SdCard或者无法写入，使用DataDirectory: " + sdDir);
        }
        StatFs stat = new StatFs(sdDir);
        /**
         * API level 18 以后建议用下列 方法取得硬件存储间
         */
        long blockSize, availableBlocks;
        // The long-returning StatFs getters exist from API 18 (JELLY_BEAN_MR2); older devices use
        // the int versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        // For example, 4096-byte blocks times 51200 free blocks gives 209,715,200 bytes, exactly
        // 200 MiB, which is not below the limit, so the pass goes on.
        long cap = blockSize * availableBlocks;
        Logger.debug(TAG, "剩余空间: " + cap + "b" + "\n" + "剩余空间: " + Formatter.formatFileSize(context, cap));
        if (cap < 200 * 1024 * 1024) {
            Logger.debug(TAG, "剩余空间小于200M, 不进行预下载");
            return;
        }

        for (PreDownloadInfo preDownloadInfo : preDownloadInfos) {
            // Any non-null package info skips the entry, whatever its version code.
            if (AppUtils.getPackageInfo(context, preDownloadInfo.getPackName()) != null) {
                Logger.debug(TAG, "此应用已安装: " + preDownloadInfo.getAppName() + " " + preDownloadInfo.getPackName());
                continue;
            }

            DownloadInfo downloadInfo = buildDownloadInfo(preDownloadInfo);

            File downloadTemporaryFile = downloadInfo.getDownloadFile();
            File downloadCompleteFile = downloadInfo.getDownloadCompleteFile();

            // A valid complete package means nothing is left to do for this app; an invalid one is
            // deleted and the entry falls through to the task checks below.
            if (downloadCompleteFile.exists()) {
                if (AppUtils.isApkValid(context, downloadCompleteFile)) {
                    Logger.debug(TAG, "拥有完整的预下载安装包: " + downloadCompleteFile.getName());
                    continue;
                } else {
                    boolean sdResult = downloadCompleteFile.delete();
                    Logger.debug(TAG, "拥有不完整的预下载安装包: " + downloadCompleteFile.getName() + "\n删除结果：" + sdResult);
                }
            }

            DownloadManagerFile downloadManagerFile = DownloadManagerHelper.queryByUrl(context, preDownloadInfo.getDownloadUrl());
            // Any existing task for the URL that has neither succeeded nor failed blocks a new
            // download. Only a paused task with its file present is resumed, and pending or
            // running tasks are left alone.
            if (downloadManagerFile != null && downloadManagerFile.getStatus() != AppDownloader.STATUS_SUCCESSFUL
                    && downloadManagerFile.getStatus() != AppDownloader.STATUS_FAILED) {
                Logger.debug(TAG, "===================================================" +
                        "\n存在下载任务 downloadManagerFile status: " + downloadManagerFile.getStatus());
                if (downloadTemporaryFile.exists()) {
                    Logger.debug(TAG, "存在临时下载文件（下载文件不完整） && 存在此下载任务：" +
                            "\nfileNme: " + downloadTemporaryFile.getName() +
                            "\npackageName: " + preDownloadInfo.getPackName() +
                            "\nappName: " + preDownloadInfo.getAppName());
                    if (downloadManagerFile.getStatus() == AppDownloader.STATUS_PAUSED) {
                        Logger.debug(TAG, "downloadManagerFile status: STATUS_PAUSED 恢复下载");
                        AppDownloader downloadManagerDao = new AppDownloader(context.getContentResolver(), preDownloadInfo.getPackName());
                        downloadManagerDao.resumeDownload(downloadManagerFile.getId());
                        // The resumed task is registered again under its id in both maps, so the
                        // cache checks and the service can match it to this app.
                        DownloadInfoCache.putDownload(downloadManagerFile.getId(), downloadInfo);
                        DownloadManagerService.downloadIdMap.put(downloadTemporaryFile.getName(), downloadManagerFile.getId());
                    }
                }
                Logger.debug(TAG, "===================================================" + "\n");
                continue;
            }

            // With no live task, a valid temporary file is only renamed to the complete name and
            // no download starts. An invalid one is deleted and downloaded again, and a missing
            // one is downloaded.
            if (downloadTemporaryFile.exists()) {
                if (AppUtils.isApkValid(context, downloadTemporaryFile)) {
                    FileNameUtils.renameFile(downloadTemporaryFile, downloadCompleteFile);
                    Logger.debug(TAG, "===================================================" +
                            "\n存在临时下载文件（下载文件完整） && 不存在此下载任务：" +
                            "\nfileNme: " + downloadTemporaryFile.getName() +
                            "\npackageName: " + preDownloadInfo.getPackName() +
                            "\nappName: " + preDownloadInfo.getAppName());
                    Logger.debug(TAG, "===================================================" + "\n");
                } else {
                    Boolean result = downloadTemporaryFile.delete();
                    Logger.debug(TAG, "===================================================" +
                            "\n存在临时下载文件（下载文件不完整） && 不存在此下载任务：" +
                            "\nfileNme: " + downloadTemporaryFile.getName() +
                            "\npackageName: " + preDownloadInfo.getPackName() +
                            "\nappName: " + preDownloadInfo.getAppName());
                    Logger.debug(TAG, "删除不完整的临时下载文件结果: " + result);
                    Logger.debug(TAG, "准备开始下载： " + downloadTemporaryFile.getName());
                    Logger.debug(TAG, "===================================================" + "\n");
                    this.startDownloadService(downloadInfo);
                }
            } else {
                Logger.debug(TAG, "===================================================" +
                        "\n不存在临时下载文件 && 不存在此下载任务：" +
                        "\nfileNme: " + downloadTemporaryFile.getName() +
                        "\npackageName: " + preDownloadInfo.getPackName() +
                        "\nappName: " + preDownloadInfo.getAppName());
                Logger.debug(TAG, "准备开始下载： " + downloadTemporaryFile.getName() + "\n");
                Logger.debug(TAG, "===================================================" + "\n");
                this.startDownloadService(downloadInfo);
            }
        }
    }

    /**
     * The download runs inside DownloadManagerService; this method only sends the request with the
     * DownloadInfo as an extra.
     */
    public void startDownloadService(DownloadInfo downloadInfo) {
        Intent intent = new Intent(context, DownloadManagerService.class);
        intent.putExtra("extra_type", "extra_type_download");
        intent.putExtra("extra_download_info", downloadInfo);
        intent.putExtra("extra_ip", "0.0.0.0");
        context.startService(intent);
    }

    /**
     * 暂停其他应用的正在下载/等待中的预下载任务，返回与此应用对应的预下载任务
     */
    public DownloadManagerFile pauseOtherDownloads(DownloadInfo downloadInfo) {
        // Only pending or running tasks whose cached info has type 503 are considered; tasks
        // missing from the cache are never paused. A task whose app id matches is returned, and
        // its cache entry is replaced by the given info. If several match, the last one is
        // returned, and null is returned when none do. All others are paused in one call.
        AppDownloader dao = new AppDownloader(context.getContentResolver(), context.getPackageName());
        DownloadManagerFile wantDownload = null;
        List<DownloadManagerFile> downloads = DownloadManagerHelper.queryByStatus(context, AppDownloader.STATUS_PENDING, AppDownloader.STATUS_RUNNING);
        List<DownloadManagerFile> wantPause = new ArrayList<>();
        for (DownloadManagerFile download : downloads) {
            DownloadInfo info = DownloadInfoCache.getDownload(download.getId());
            if (info == null || info.getType() != 503) {
                continue;
            }
            if (!TextUtils.equals(downloadInfo.getAppId(), info.getAppId())) {
                wantPause.add(download);
            } else {
                wantDownload = download;
                DownloadInfoCache.putDownload(download.getId(), downloadInfo);
            }
        }
        // The pause call is skipped when the list is empty, so no call is made with an empty id
        // array.
        if (wantPause.size() != 0) {
            long[] pauseIds = new long[wantPause.size()];
            Logger.i(TAG, "want pause download size: " + wantPause.size());
            Logger.i(TAG, "want pause download: " + wantPause.toString());
            for (int i = 0; i < wantPause.size(); ++i) {
                pauseIds[i] = wantPause.get(i).getId();
            }
            dao.pauseDownload(pauseIds);
            Logger.i(TAG, "pause ids: " + pauseIds.toString());
        }
        return wantDownload;
    }

    /**
     * 判断是否存在非预下载的任务
     */
    public boolean hasNonPreDownloadTasks() {
        // A pending or running task counts only if it has a cached DownloadInfo whose type is not
        // 503; tasks missing from the cache count as neither kind. The loop does not stop early,
        // but any single match makes the result true.
        List<DownloadManagerFile> downloads = DownloadManagerHelper.queryByStatus(context, AppDownloader.STATUS_PENDING, AppDownloader.STATUS_RUNNING);
        boolean result = false;
        for (DownloadManagerFile download : downloads) {
            DownloadInfo info = DownloadInfoCache.getDownload(download.getId());
            if (info != null && info.getType() != 503) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 恢复所有暂停状态下的且状态为预下载的任务
     */
    public void resumeAllPausedPreDownloads() {
        // This mirrors pauseOtherDownloads: only paused tasks whose cached info has type 503 are
        // collected, then resumed together in a single call.
        List<DownloadManagerFile> downloads = DownloadManagerHelper.queryByStatus(context, new Integer[]{AppDownloader.STATUS_PAUSED});
        List<Long> resumeDownloads = new ArrayList<>();
        for (DownloadManagerFile download : downloads) {
            DownloadInfo info = DownloadInfoCache.getDownload(download.getId());
            if (info != null && info.getType() == 503) {
                resumeDownloads.add(download.getId());
            }
        }
        // The ids are copied from the boxed list into a long array for the varargs
        // resumeDownloads, and nothing is called when the list is empty.
        if (resumeDownloads.size() > 0) {
            long[] ids = new long[resumeDownloads.size()];
            for (int i = 0; i < resumeDownloads.size(); ++i) {
                ids[i] = resumeDownloads.get(i);
            }
            resumeDownloads(ids);
            Logger.debug(TAG, "resumeAllPausePreDownload ids: " + resumeDownloads.toString());
        }
    }

    /**
     * The DAO is built with this app's own package name, and every given id is passed through in
     * one resume call.
     */
    public void resumeDownloads(long... ids) {
        AppDownloader downloadManagerDao = new AppDownloader(context.getContentResolver(), context.getPackageName());
        downloadManagerDao.resumeDownload(ids);
    }
}
