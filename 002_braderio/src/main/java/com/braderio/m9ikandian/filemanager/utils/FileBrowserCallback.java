/*
 * Callbacks a file list view implements so navigation code can load a sorted directory, redraw
 * rows and report path changes.
 */
package com.braderio.m9ikandian.filemanager.utils;

import android.content.Context;

import com.braderio.m9ikandian.filemanager.bean.FileInfo;

public interface FileBrowserCallback {
    Context getContext();

    void refreshList();

    boolean openPath(String path, FileSortHelper sortHelper);

    void onPathChanged(String currentPath);

    FileInfo getFileInfo(int position);
}
