/*
 * Reads image entries from the external MediaStore and groups them by parent directory name into
 * UpnpRecyclerBean folder entries. One query, newest added first, feeds a loop that filters rows
 * and builds an IconifiedText per image. Each group is then sorted and takes its first element as
 * the cover path, and a group named Camera is moved to the front.
 */
package com.braderio.m9ikandian.module.tv.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.AppFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageFolderLoader {

   public static ArrayList<UpnpRecyclerBean> loadImageFolders(Context context) {
      Map<String, ArrayList<IconifiedText>> result_Map = new HashMap<>();//存放结果
      ArrayList<UpnpRecyclerBean> result_List = new ArrayList<>();
      String currentDir = "";//当前文件夹路径
      ArrayList<IconifiedText> imageContent = new ArrayList<>();//当前文件夹的图片列表

      IconifiedText m = null;

      ContentResolver mcontentResolver = context.getContentResolver();
      Cursor mCursor;
      mCursor = mcontentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
              MediaStore.Images.Media.DATA,
              MediaStore.Images.Media.DISPLAY_NAME,
              MediaStore.Images.Media.SIZE,
              MediaStore.Images.Media.MIME_TYPE,
              MediaStore.Images.Media.DATE_TAKEN,
      }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
      try {
      if (mCursor != null && mCursor.moveToFirst()) {
         do {
            String path = mCursor.getString(0);
            // Paths containing compressPic are skipped before anything else is read. Later checks
            // drop non-image paths and zero-size rows.
            if (path.contains("compressPic")) {
               continue;
            }
            String name = mCursor.getString(1);
            long size = mCursor.getLong(2);
            // Whole kilobytes by integer division: 2,560,000 bytes gives "2500 KB", and anything
            // under 1024 bytes gives "0 KB".
            String info = Long.toString(mCursor.getLong(2) / 1024) + " KB";
            String mime_type = mCursor.getString(3);
            long date_modified = mCursor.getLong(4);
            if (!AppFlags.isImageFile(path)) continue;
            if (size == 0) continue;
            m = new IconifiedText();
            m.setPath(path);
            m.setText(name);
            m.setInfo(info);
            m.setBitSize("" + size);
            m.setMimeType("image/jpeg");
            // The date stored here comes from the DATE_TAKEN column.
            m.setDate(date_modified);
            File splitDirCapture = new File(path);
            String dirPath = splitDirCapture.getParentFile().getName();
            if (!result_Map.containsKey(dirPath)) {
               ArrayList<IconifiedText> picCaptureList = new ArrayList<>();
               picCaptureList.add(m);
               result_Map.put(dirPath, picCaptureList);
            } else {
               result_Map.get(dirPath).add(m);
            }
         } while (mCursor.moveToNext());
         mCursor.close();
      }
      } finally {
         if (mCursor != null) mCursor.close();
      }
      // There is no combined all-images entry, and when no row survives the filters the result is
      // an empty list.
      for (Map.Entry<String, ArrayList<IconifiedText>> entry : result_Map.entrySet()) {
         UpnpRecyclerBean upnpRecyclerBean = new UpnpRecyclerBean();
         currentDir = entry.getKey();
         imageContent = entry.getValue();
         Collections.sort(imageContent);
         upnpRecyclerBean.setFolderName(currentDir);
         upnpRecyclerBean.setImageCounts(imageContent.size());
         upnpRecyclerBean.setPathList(imageContent);
         // Every list holds at least one item, because a group is only created when its first
         // image is added, so get(0) is in range. The cover is the first item in the order set by
         // sort.
         upnpRecyclerBean.setFirstImagePath(imageContent.get(0).getPath());
         if (currentDir.equals("Camera")) {
            result_List.add(0, upnpRecyclerBean);
         } else {
            result_List.add(upnpRecyclerBean);
         }
      }
      return result_List;
   }
}
