/*
 * Reads video entries from the external MediaStore, groups them by parent directory name, and also
 * collects them into one all-videos list. The result is a list of UpnpRecyclerBean folder entries
 * with the all-videos entry first. The file also formats millisecond durations as clock text and
 * builds scaled thumbnails from video files.
 */
package com.braderio.m9ikandian.module.tv.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.AppFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoFolderLoader {

   public static ArrayList<UpnpRecyclerBean> loadVideoFolders(Context context) {
      Map<String, ArrayList<IconifiedText>> result_Map = new HashMap<>();//存放结果
      ArrayList<UpnpRecyclerBean> result_List = new ArrayList<>();
      String currentDir = "";//当前文件夹路径
      ArrayList<IconifiedText> imageContent = new ArrayList<>();//当前文件夹的文件列表

      IconifiedText m = null;
      ArrayList<IconifiedText> allContent = new ArrayList<>();//所有视频文件
      ContentResolver mcontentResolver = context.getContentResolver();
      // Rows come back in ascending DATE_ADDED order, and each group is re-sorted later.
      Cursor mCursor = mcontentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
              MediaStore.Video.Media.DATA,
              MediaStore.Video.Media.DISPLAY_NAME,
              MediaStore.Video.Media.SIZE,
              MediaStore.Video.Media.MIME_TYPE,
              MediaStore.Video.Media.DATE_TAKEN,
              MediaStore.Video.Media.DURATION,
      }, null, null, MediaStore.Video.Media.DATE_ADDED);
      try {
      if (mCursor != null && mCursor.moveToFirst()) {
         do {
            String path = mCursor.getString(0);
            // Paths containing /system and paths that fail AppFlags.isVideoFile are skipped.
            if (path.contains("/system")) {
               continue;
            }
            if (!AppFlags.isVideoFile(path))continue;
            String name = mCursor.getString(1);
            // SIZE is read twice: as a string for the byte count, and as a long divided by 1024
            // for the KB label, so 5,000,000 bytes gives "4882 KB".
            String bitSize = mCursor.getString(2);
            String info = Long.toString(mCursor.getLong(2) / 1024) + " KB";
            String mime_type = mCursor.getString(3);
            long date_taken = mCursor.getLong(4);
            int duration = mCursor.getInt(5);
            m = new IconifiedText();
            m.setPath(path);
            m.setText(name);
            m.setInfo(info);
            m.setBitSize(bitSize);
            m.setMimeType("video/mp4");
            m.setDate(date_taken);
            m.setDuration(duration);
            File splitDirCapture = new File(path);

            // The key is only the last directory name, so same-named folders in different places
            // share one group.
            String dirPath = splitDirCapture.getParentFile().getName();
            if (!result_Map.containsKey(dirPath)) {
               ArrayList<IconifiedText> picCaptureList = new ArrayList<IconifiedText>();
               picCaptureList.add(m);
               result_Map.put(dirPath, picCaptureList);
            } else {
               result_Map.get(dirPath).add(m);
            }
            allContent.add(m);
         } while (mCursor.moveToNext());
         // The all-videos entry is put whenever the cursor had at least one row, even if every row
         // was filtered out; in that case it holds an empty list.
         result_Map.put("全部视频", allContent);
      }
      } finally {
         if (mCursor != null) {
            mCursor.close();
         }
      }
      for (Map.Entry<String, ArrayList<IconifiedText>> entry : result_Map.entrySet()) {
         UpnpRecyclerBean upnpRecyclerBean = new UpnpRecyclerBean();
         currentDir = entry.getKey();
         imageContent = entry.getValue();
         Collections.sort(imageContent);
         upnpRecyclerBean.setFolderName(currentDir);
         upnpRecyclerBean.setImageCounts(imageContent.size());
         upnpRecyclerBean.setPathList(imageContent);
         if (currentDir.equals("全部视频")) {
            result_List.add(0, upnpRecyclerBean);
         } else {
            result_List.add(upnpRecyclerBean);
         }
      }
      return result_List;
   }

   /**
    * Splits milliseconds into hours, minutes and seconds with integer division. For example,
    * 3,725,000 ms gives 1 h, 2 min and 5 s and prints "1:02:05", while 65,000 ms has no hour and
    * prints "01:05". Any part under a second is dropped.
    */
   public static String formatDuration(int time) {
      int second;
      int hour;
      int minute;
      second = time / 1000;
      second = second % 60;
      minute = time / 1000 / 60;
      minute = minute % 60;
      hour = time / 1000 / (60 * 60);
      StringBuilder mFormatBuilder = new StringBuilder();
      Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

      mFormatBuilder.setLength(0);
      if (hour > 0) {
         return mFormatter.format("%d:%02d:%02d", hour, minute, second).toString();
      } else {
         return mFormatter.format("%02d:%02d", minute, second).toString();
      }
   }

   /**
    * Builds a mini-kind frame from the video, then scales and crops it to width by height. When no
    * frame can be extracted, the null is returned as is.
    */
   public static Bitmap getThumbnail(String path, int width, int height) {
      Bitmap bitmap = createThumbnail(path);
      // 如果预览文件已生成 提取该文件的缩略图
      return bitmap != null ? ThumbnailUtils.extractThumbnail(bitmap, width, height) : bitmap;
   }

   public static Bitmap createThumbnail(String path) {
      return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
   }

}
