/*
 * Reads every audio entry from the external MediaStore and groups the tracks into folder beans for
 * display. One query, newest added first, feeds a loop that filters rows, builds an IconifiedText
 * per track, and files it both under its parent directory name and into a single list of all
 * tracks. The map is then turned into UpnpRecyclerBean objects, with the all-tracks entry placed
 * first.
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
import java.util.HashMap;
import java.util.Map;

public class AudioFolderLoader {

   /**
    * Returns an empty list when the query yields no cursor or no rows, because the all-tracks
    * entry is only put into the map after at least one row has been read. Tracks inside each group
    * keep the query order, since nothing sorts them here.
    */
   public static ArrayList<UpnpRecyclerBean> loadAudioFolders(Context context) {
      Map<String, ArrayList<IconifiedText>> result_Map = new HashMap<>();//存放结果
      ArrayList<UpnpRecyclerBean> result_List = new ArrayList<>();
      String currentDir = "";//当前文件夹路径
      ArrayList<IconifiedText> imageContent = new ArrayList<>();//当前文件夹的文件列表

      IconifiedText m = null;
      ArrayList<IconifiedText> allContent = new ArrayList<>();//所有音频文件
      ContentResolver mcontentResolver = context.getContentResolver();
      Cursor mCursor = mcontentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
              MediaStore.Audio.Media.DATA,
              MediaStore.Audio.Media.TITLE,
              MediaStore.Audio.Media.ARTIST,
              MediaStore.Audio.Media.MIME_TYPE,
              MediaStore.Audio.Media.DATE_MODIFIED,
              MediaStore.Audio.Media.DURATION,
              MediaStore.Audio.Media.SIZE,
      }, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
      try {
      if (mCursor != null && mCursor.moveToFirst()) {
         do {
            String path = mCursor.getString(0);
            // Rows whose path fails AppFlags.isAudioFile, or whose SIZE is 0, are dropped before
            // any object is built; continue inside the do-while still reaches moveToNext.
            if (!AppFlags.isAudioFile(path)) continue;
            String name = mCursor.getString(1);
            String artist = mCursor.getString(2);
            String mime_type = mCursor.getString(3);
            long date_modified = mCursor.getLong(4);
            int duration = mCursor.getInt(5);
            String info = artist;
            long size = mCursor.getLong(6);
            if (size == 0) continue;
            m = new IconifiedText();
            m.fileName = mCursor.getString(0);
            // 路径后以 "??" 分隔附加标题和歌手
            path = path + "??" + name + "_" + artist;
            m.setPath(path);
            m.setText(name);
            m.setInfo(info);
            m.setBitSize("" + size);
            // The MIME type is fixed rather than taken from the MIME_TYPE column, so every track
            // is tagged as mp3.
            m.setMimeType("audio/mp3");
            m.setDate(date_modified);
            m.setDuration(duration);

            // The parent is taken from the plain path, so a '/' in title or artist does not matter.
            File splitDirCapture = new File(m.fileName);
            // Only the last directory name is the key, so /sdcard/a/Music/x.mp3 and
            // /sdcard/b/Music/y.mp3 both land in the "Music" group.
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
         result_Map.put("全部音乐", allContent);
      }
      } finally {
         if (mCursor != null) mCursor.close();
      }
      // HashMap iteration has no defined order, so the folder beans after the first slot come out
      // in no fixed sequence. Inserting at index 0 keeps the all-tracks bean first, wherever it
      // appears in the loop.
      for (Map.Entry<String, ArrayList<IconifiedText>> entry : result_Map.entrySet()) {
         UpnpRecyclerBean upnpRecyclerBean = new UpnpRecyclerBean();
         currentDir = entry.getKey();
         imageContent = entry.getValue();
         upnpRecyclerBean.setFolderName(currentDir);
         upnpRecyclerBean.setImageCounts(imageContent.size());
         upnpRecyclerBean.setPathList(imageContent);
         if (currentDir.equals("全部音乐")) {
            result_List.add(0, upnpRecyclerBean);
         } else {
            result_List.add(upnpRecyclerBean);
         }
      }
      return result_List;
   }
}
