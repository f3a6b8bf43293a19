package com.braderio.m9ikandian.filemanager.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件分类: pictures, videos, music and APKs found by the media store, with each category's count
 * and size. Query cursors give the id in column 0 and the path in column 1.
 */
public class FileCategoryHelper {

    public enum FileCategory {
        Picture, Video, Music, Apk
    }

    public static final FileCategory[] categories = FileCategory.values();

    /** Number and total bytes of the files of one category. */
    public static class CategoryInfo {
        public long count;
        public long size;
    }

    private final Context context;
    private final Map<FileCategory, CategoryInfo> categoryInfos = new HashMap<>();

    public FileCategoryHelper(Context context) {
        this.context = context;
    }

    public Map<FileCategory, CategoryInfo> getCategoryInfos() {
        return categoryInfos;
    }

    /**
     * Counts each category again from the media store of the given volume (0: external).
     */
    public void refreshCategoryInfo(int volume) {
        for (FileCategory fc : categories) {
            CategoryInfo info = new CategoryInfo();
            Cursor c = query(fc, FileSortHelper.SortMethod.name);
            if (c != null) {
                while (c.moveToNext()) {
                    info.count++;
                    info.size += c.getLong(2);
                }
                c.close();
            }
            categoryInfos.put(fc, info);
        }
    }

    public Cursor query(FileCategory fc, FileSortHelper.SortMethod sort) {
        Uri uri;
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED};
        String selection = null;
        String[] args = null;
        switch (fc) {
            case Picture:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case Video:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                columns = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION};
                break;
            case Music:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                uri = MediaStore.Files.getContentUri("external");
                selection = MediaStore.MediaColumns.DATA + " LIKE ?";
                args = new String[]{"%.apk"};
                break;
        }
        String order;
        switch (sort) {
            case size:
                order = MediaStore.MediaColumns.SIZE + " ASC";
                break;
            case date:
                order = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
                break;
            default:
                order = MediaStore.MediaColumns.DATA + " ASC";
                break;
        }
        try {
            return context.getContentResolver().query(uri, columns, selection, args, order);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private FilenameFilter filter;

    /** The filter of folder listings; null lists every file. */
    public FilenameFilter getFilter() {
        return filter;
    }

    /** Folder listings show only files with these extensions (and every folder). */
    public void setExtensionFilter(String[] exts) {
        filter = new FileExtensionFilter(exts);
    }
}
