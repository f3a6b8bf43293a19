package com.braderio.m9ikandian.filemanager.utils;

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
}
