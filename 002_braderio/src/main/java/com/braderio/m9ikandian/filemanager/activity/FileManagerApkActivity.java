/*
 * Lists APK files found by a category query and hands a clicked one to the package installer.
 * onCreate sets up the views and an adapter over fileInfos, then starts a worker thread that runs
 * loadApks. loadApks reads the cursor and asks PackageManager for each archive's version and icon.
 * The finished list is posted to the UI thread, which then swaps the loading view for either the
 * list or the empty state. The shared active flag, set in onCreate and cleared in onDestroy, stops
 * the scan loop and the UI updates once the activity is gone.
 */
package com.braderio.m9ikandian.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.filemanager.adapter.ApkFileAdapter;
import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.m9ikandian.filemanager.utils.FileCategoryHelper;
import com.braderio.m9ikandian.filemanager.utils.FileInfoFactory;
import com.braderio.m9ikandian.filemanager.utils.FileSortHelper;
import com.braderio.m9ikandian.filemanager.view.FitWrapLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import com.braderio.m9ikandian.filemanager.R;

public class FileManagerApkActivity extends Activity implements
        ApkFileAdapter.OnApkClickListener {

    private PackageManager packageManager;
    private FitWrapLayout topApkBar;
    private RelativeLayout defaultLayout;
    private FileSortHelper sortHelper;
    private FileCategoryHelper categoryHelper;
    /**
     * Keyed by cursor row position and rebuilt on every fillFromCursor pass; its values are what
     * fillFromCursor returns.
     */
    private HashMap<Integer, FileInfo> fileInfoMap = new HashMap<Integer, FileInfo>();
    private boolean active = false;
    private RecyclerView fileListView;
    private ApkFileAdapter fileAdapter;//填充数据的适配器
    private FitWrapLayout loadingLayout;
    /**
     * The same list instance the adapter displays; the shown code changes it only inside runnables
     * posted to the UI thread.
     */
    private List<FileInfo> fileInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filepager_apk);
        initViews();
        initData();
        // Set before the worker starts so that loadApks's first active check passes.
        active = true;
        // The category query and the per-file archive parsing are slow, so they run off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadApks();
            }
        }).start();

    }

    private void initViews() {
        fileListView = (RecyclerView) findViewById(R.id.rv_file_list);
        defaultLayout = (RelativeLayout) findViewById(R.id.rl_default_layout);
        topApkBar = (FitWrapLayout) findViewById(R.id.rl_top_apk_bar);
        loadingLayout = (FitWrapLayout) findViewById(R.id.rl_loading);
    }

    private void initData() {
        //获取Android自带的包管理器
        packageManager = getPackageManager();
        //文件排序工具
        sortHelper = new FileSortHelper();
        //文件信息获取工具
        categoryHelper = new FileCategoryHelper(this);
        fileInfos = new ArrayList<>();
        fileListView.setLayoutManager(new LinearLayoutManager(FileManagerApkActivity.this));
        fileAdapter = new ApkFileAdapter(this, fileInfos);
        fileAdapter.setOnApkClickListener(this);
        fileListView.setAdapter(fileAdapter);
    }


    @Override
    public void openApk(String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 加载APK文件
     */
    private void loadApks() {
        Cursor cursor = categoryHelper.query(FileCategoryHelper.FileCategory.Apk, sortHelper.getSortMethod());
        // If the activity was destroyed while the query ran, no rows are read, but the cursor is
        // still closed below.
        if (active) {
            fillFromCursor(cursor);
        }
        // The cursor is closed here once its rows are read.
        if (cursor != null) {
            cursor.close();
        }
        // fillFromCursor hands the loaded list to fileInfos on the UI thread, and this runnable is
        // posted after it, so it sees the new list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    fileAdapter.notifyDataSetChanged();
                    // Either an empty result or a null cursor leaves fileInfos empty, which shows
                    // the default layout and hides the top bar; the loading view is hidden in both
                    // branches.
                    if (fileInfos.size() == 0) {
                        defaultLayout.setVisibility(View.VISIBLE);
                        topApkBar.setVisibility(View.GONE);
                    } else {
                        topApkBar.setVisibility(View.VISIBLE);
                    }
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    /**
     * 构造这些文件的信息
     */
    public Collection<FileInfo> fillFromCursor(Cursor cursor) {
        // A null cursor posts nothing, so fileInfos keeps whatever it held before (empty on first
        // load).
        if (cursor == null) {
            return null;
        }

        // Rows are collected into a local list first, so the worker thread never touches the list
        // the adapter reads.
        final List<FileInfo> loaded = new ArrayList<>();
        fileInfoMap.clear();

        if (cursor.moveToFirst()) {
            do {
                Integer key = cursor.getPosition();
                if (!fileInfoMap.containsKey(key)) {
                    FileInfo  fileInfo = readFileInfo(cursor);
                    if (fileInfo != null) {
                        // Parsing each archive here, on the worker, keeps the UI thread free.
                        loadApkInfo(fileInfo, fileInfo.getFilePath());
                        fileInfoMap.put(key, fileInfo);
                        loaded.add(fileInfo);
                    }
                }
            } while (cursor.moveToNext() && active);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileInfos.clear();
                fileInfos.addAll(loaded);
                fileAdapter.notifyDataSetChanged();
            }
        });
        // The returned map view is ignored by loadApks.
        return fileInfoMap.values();
    }

    private FileInfo readFileInfo(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }
        // Column 1 of the category query's result is read as the file path.
        String filePath = c.getString(1);
        return FileInfoFactory.create(filePath);
    }

    public void loadApkInfo(FileInfo info, String ApkFile) {
        // getPackageArchiveInfo parses an uninstalled archive; when it returns null, apkVersion
        // and apkIcon stay unset.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(ApkFile,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            // A missing versionName becomes "0".
            info.apkVersion = packageInfo.versionName == null ? "0"
                    : packageInfo.versionName;
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Pointing both source dirs at the archive lets loadIcon read resources from the
            // uninstalled file rather than from an installed package.
            appInfo.sourceDir = ApkFile;
            appInfo.publicSourceDir = ApkFile;

            try {
                Drawable icon = appInfo.loadIcon(packageManager);
                info.apkIcon =icon;
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
    }
}
