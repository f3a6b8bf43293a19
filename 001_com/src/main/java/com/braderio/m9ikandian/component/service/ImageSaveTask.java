/*
 * Fetches an image from a URL at its source size and writes it as a JPEG into the app's private
 * files directory, then records that file's path in the app preferences. run drives the work:
 * Glide's get() blocks until the bitmap is ready, so the task has to run off the main thread, and
 * saveBitmap does the file write. A failed load is only printed, and nothing is saved.
 */
package com.braderio.m9ikandian.component.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandian.base.AppPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存引导图
 */
public class ImageSaveTask implements Runnable {
    //图片地址
    private String url;
    private Context context;
    private File saveFile;

    public ImageSaveTask(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        //用Glide加载URL，按原始尺寸取图
        try {
            // get() waits for Glide to finish; a load failure throws into the catch below, so
            // nothing reaches saveBitmap.
            Bitmap resource = Glide.with(context)
                    .load(url)
                    .asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            if (resource != null) {
                saveBitmap(context, resource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
      把图片以JPEG格式保存到应用私有目录下的 m9i_guide.jpg，并记录路径
      */
    public void saveBitmap(Context context, Bitmap bitmap) {
        // The file name is fixed, so each save overwrites the previous guide image.
        String path = context.getFilesDir().getAbsolutePath() + File.separator + "m9i_guide.jpg";
        saveFile = new File(path);
        // The path is recorded only after the bitmap has been compressed and flushed to the file. A
        // failed write deletes the file, so a path recorded by an earlier save names no partial file.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            // Quality 100 is the top of the 0–100 JPEG scale. compress returns false when the
            // bitmap could not be encoded.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            if (written) {
                AppPrefs.saveGuideImagePath(context, path);
            } else {
                saveFile.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on every path, including after a failed
            // compress or a caught exception.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
