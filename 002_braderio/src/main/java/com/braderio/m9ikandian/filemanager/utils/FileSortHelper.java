package com.braderio.m9ikandian.filemanager.utils;

import com.braderio.m9ikandian.filemanager.bean.FileInfo;

import java.util.Comparator;

/**
 * The order files are listed in.
 */
public class FileSortHelper {

    public enum SortMethod {
        name, size, date, type
    }

    private SortMethod sortMethod = SortMethod.name;

    public SortMethod getSortMethod() {
        return sortMethod;
    }

    /** Folders first, then by name, ignoring case. */
    public Comparator<FileInfo> getComparator() {
        return new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                if (a.isDir != b.isDir) {
                    return a.isDir ? -1 : 1;
                }
                return a.fileName.compareToIgnoreCase(b.fileName);
            }
        };
    }
}
