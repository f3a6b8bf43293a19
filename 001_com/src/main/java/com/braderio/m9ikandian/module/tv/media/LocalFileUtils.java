/*
 * Loads image, video or audio entries from the MediaStore on a background thread and hands the
 * list to a callback. Each load method stores the callback in the shared field, then calls
 * queryMedia with a column projection sorted by display name. queryMedia copies that callback,
 * runs the query on a new thread and builds a fresh result list from the cursor. The callback runs
 * on that worker thread together with the TYPE_ constant of the query, so callers must switch to
 * the UI thread themselves before touching views.
 */
package com.braderio.m9ikandian.module.tv.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;

import java.util.ArrayList;
import java.util.List;

public class LocalFileUtils {

    private static final String TAG = "LocalFileUtils";
    /**
     * Passed back unchanged as mediaType, so one callback can tell which query finished.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_IMAGE = 2;


    /**
     * Created on first use, with the second null check inside the class lock so two first callers
     * do not each create an instance.
     */
    public static LocalFileUtils getInstance() {
        if (instance == null) {
            synchronized (LocalFileUtils.class) {
                if (instance == null) {
                    instance = new LocalFileUtils();
                }
            }
        }

        return instance;
    }

    private static LocalFileUtils instance = null;

    /**
     * Cleared at the start of each load; each query builds and reports its own list.
     */
    List<LocalFileEntity> fileList = new ArrayList<>();
    /**
     * Each load call replaces this field; every running query reports to the callback that was
     * set when it started.
     */
    LoadCallback callback;


    public void loadImages(Context context, LoadCallback callback) {
        this.callback = callback;
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Column order matters: queryMedia reads the cursor by index, with 0 id, 1 name, 2 data, 3
        // size and 4 MIME type.
        String[] projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE};
        String sortOrder = MediaStore.Images.Media.DISPLAY_NAME;

        queryMedia(context, mImageUri, projection, sortOrder, TYPE_IMAGE);
    }

    public void loadVideos(Context context, LoadCallback callback) {
        this.callback = callback;
        Uri mVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // The same first five columns as images, plus DURATION at index 5, which queryMedia reads
        // for every non-image type.
        String[] projection = new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION};

        String sortOrder = MediaStore.Video.Media.DISPLAY_NAME;

        queryMedia(context, mVideoUri, projection, sortOrder, TYPE_VIDEO);
    }

    public void loadAudios(Context context, LoadCallback callback) {
        this.callback = callback;
        Uri mAudioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.DURATION};

        String sortOrder = MediaStore.Audio.Media.DISPLAY_NAME;

        queryMedia(context, mAudioUri, projection, sortOrder, TYPE_MUSIC);
    }

    private void queryMedia(final Context context, final Uri uri, final String[] projection, final String sortOrder, final int mediaType) {
        fileList.clear();
        // Copying the field here keeps a later load call from redirecting this query's result to
        // another callback.
        final LoadCallback loadCallback = callback;
        final List<LocalFileEntity> result = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread; the null selection and arguments return every row of the
                // collection.
                Cursor cursor = context.getContentResolver().query(
                        uri,
                        projection,
                        null,
                        null,
                        sortOrder);
                // When the query returns no cursor the callback is never called, so a caller
                // waiting on it gets no reply.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Skip empty files
                        if (cursor.getLong(3) == 0)
                            continue;
                        LocalFileEntity fileEntity = new LocalFileEntity();
                        fileEntity._id = cursor.getString(0);
                        fileEntity._display_name = cursor.getString(1);
                        fileEntity._data = cursor.getString(2);
                        // Size is checked as a long above but stored as a string, so a 2048-byte
                        // file is kept as "2048".
                        fileEntity._size = cursor.getString(3);
                        fileEntity.mime_type = cursor.getString(4);
                        // The image projection has no index 5, so the duration is read only for
                        // video and audio.
                        if (mediaType != TYPE_IMAGE)
                            fileEntity.duration = cursor.getString(5);
                        result.add(fileEntity);
                    }
                    cursor.close();

                    Log.d(TAG, mediaType + "--- " + result.size());

                    // Called on the worker thread after the cursor is closed, with the list of
                    // non-empty files.
                    loadCallback.onFilesLoaded(result, mediaType);
                }
            }
        }).start();

    }


    public interface LoadCallback {
        void onFilesLoaded(List<LocalFileEntity> fileList, int mediaType);
    }


}
