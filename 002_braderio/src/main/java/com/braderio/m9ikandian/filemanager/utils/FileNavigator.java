/*
 * Tracks the current directory below a fixed root and the list of selected files, and asks the
 * view to reload whenever the path changes. setRootPath must run before navigateUp, refresh or
 * navigateTo, because those read rootPath and currentPath. Back handling first clears any
 * selection and then climbs one level, stopping at the root.
 */
package com.braderio.m9ikandian.filemanager.utils;

import android.content.Context;

import com.braderio.m9ikandian.filemanager.bean.FileInfo;

import java.io.File;
import java.util.ArrayList;

public class FileNavigator implements NavigationHistory.NavigationListener {
    private FileBrowserCallback view;
    private NavigationHistory history;
    private Context context;
    private String rootPath;
    private String currentPath;
    private FileSortHelper sortHelper;
    private ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();

    public FileNavigator(FileBrowserCallback view) {
        assert (null != view);
        this.view = view;
        // The history is given this navigator as its listener.
        this.history = new NavigationHistory(this);

        this.sortHelper = new FileSortHelper();
        this.context = view.getContext();
    }

    public FileInfo getFileInfo(int pos) {
        return view.getFileInfo(pos);
    }

    public boolean hasSelection() {
        return selectedFiles.size() > 0;
    }

    public boolean canNavigateBack() {
        return history.canGoBack();
    }

    /**
     * Compares plain strings, so the root must match currentPath exactly. For example, with root
     * "/sdcard", the path "/sdcard/DCIM" moves up to "/sdcard", and a second call returns false.
     */
    public boolean navigateUp() {
        if (rootPath.equals(currentPath) == false) {
            File file = new File(currentPath);
            currentPath = file.getParent();
            clearSelection();
            view.openPath(currentPath, sortHelper);
            view.onPathChanged(currentPath);
            return true;
        }
        return false;
    }

    public void refresh() {
        clearSelection();
        view.openPath(currentPath, sortHelper);
    }


    public boolean matchesFilter(String spinnerText) {
        return history.contains(spinnerText);
    }

    /**
     * The name is resolved relative to the current directory, and any selection is dropped before
     * the reload.
     */
    public void navigateTo(String path) {
        currentPath = joinPath(currentPath, path);
        refresh();
    }


    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
        this.currentPath = rootPath;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * Avoids a double slash at the filesystem root: "/" plus "data" gives "/data", while "/sdcard"
     * plus "a" gives "/sdcard/a".
     */
    public String joinPath(String curPath, String name) {
        if (curPath.equals("/")) {
            return curPath + name;
        } else {
            return curPath + File.separator + name;
        }
    }

    /**
     * The list is redrawn only when something was actually deselected.
     */
    public void clearSelection() {
        if (selectedFiles.size() > 0) {
            for (FileInfo selected : selectedFiles) {
                if (selected != null) {
                    selected.Selected = false;
                }
            }
            selectedFiles.clear();
            view.refreshList();
        }
    }

    /**
     * A false result means nothing was handled, because there was no selection and the path was
     * already at the root.
     */
    public boolean onBackPressed() {
        if (hasSelection()) {
            clearSelection();
        }
        else if (!navigateUp()) {
            return false;
        }
        return true;
    }
}
