/*
 * Reports device memory and storage sizes as display strings. Total memory is read as text from
 * /proc/meminfo through readLines, and available memory comes from ActivityManager. The two
 * storage methods multiply block count by block size for the data and system partitions and add
 * the results. They then report a separate figure for a removable card whose path they find among
 * the volumes listed by StorageVolumes. The storage methods share one layout and differ only in
 * counting all blocks or only available blocks.
 */
package com.braderio.t9ikandian.tv.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoUtils {
    /**
     * 获取系统总内存
     *
     * @return /proc/meminfo 中 MemTotal 的值。
     */
    public static String getTotalMemory() {
        // readLines returns an empty list rather than null when the file cannot be read, so that
        // case falls through to "0".
        List<String> lines = readLines("/proc/meminfo");
        if (lines != null && lines.size() >= 1) {
            for (int i = 0; i < lines.size(); ++i) {
                // Example: "MemTotal:     2048000 kB" becomes "MemTotal:2048000kB" and splits into
                // "MemTotal" and "2048000kB", so the value is returned with its unit attached.
                String invalue = lines.get(i).replaceAll(" ", "");// 去掉空格
                String[] arrays = invalue.split(":");
                if (arrays[0] != null && arrays[0].length() > 0) {
                    if(arrays[0].equalsIgnoreCase("MemTotal")){
                        return arrays[1];
                    }
                }
            }
        }
        // Unlike a match, this fallback carries no unit.
        return "0";
    }
    /**
     * Collects every line of the file; on an IOException the lines read so far are returned,
     * possibly none.
     */
    private static List<String> readLines(String pathname){
        List<String> result = new ArrayList<String>();
        File file = new File(pathname);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                result.add(line);
            }
            // The reader is closed again in finally; closing an already closed BufferedReader has
            // no effect.
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
    /**
     * 获取系统可用内存
     *
     * @param context 可传入应用程序上下文。
     * @return 可用内存大单位为MB。
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // The division is done on longs before the cast, so the fraction is dropped: 1,610,612,736
        // bytes gives 1536 and the text "1536.0MB".
        return (float) (memoryInfo.availMem / 1024 / 1024) + "MB";
    }
    /**
     * 获取内部存储（data 与 system 分区）和外置存储卡的总容量，单位为MB。
     */
    public static String getTotalStorage(Context context) {
        // statFs reads the data partition and sf the system partition; both are internal, and
        // their sizes are summed below regardless of the _in and _ex suffixes.
        File mExternalRootFile = Environment.getDataDirectory();
        File internalFile = Environment.getRootDirectory();
        StatFs statFs = new StatFs(mExternalRootFile.getPath());
        StatFs sf = new StatFs(internalFile.getPath());
        long singleBlockSize_in = 0, blockCount_in = 0;
        long singleBlockSize_ex = 0, blockCount_ex = 0;
        // The long getters exist from API 18 on; older releases use the int getters, whose values
        // widen to long here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            singleBlockSize_in = statFs.getBlockSizeLong();
            blockCount_in = statFs.getBlockCountLong();
            singleBlockSize_ex = sf.getBlockSizeLong();
            blockCount_ex = sf.getBlockCountLong();
        }else
        {
            singleBlockSize_in = statFs.getBlockSize();
            blockCount_in = statFs.getBlockCount();
            singleBlockSize_ex = sf.getBlockSize();
            blockCount_ex = sf.getBlockCount();
        }
        StorageVolumes volumes = new StorageVolumes(context);
        String[] paths = volumes.getVolumePaths();
        String mount2 = null;
        // A card is looked for only when at least two volumes are listed. The primary external
        // storage path is skipped, and the first other path containing one of the four name
        // fragments is taken.
        if (paths.length >= 2){
            for (String path : paths){
                if(!path.equals(Environment.getExternalStorageDirectory().getPath())){
                    if(path.indexOf("extSdCard")>=0||path.indexOf("sdcard2")>=0||path.indexOf("extsd") >=0||path.indexOf("sdcard1")>=0){
                        mount2 = path;
                        break;
                    }
                }
            }
        }
        long sc_unitsize = 0, sc_count = 0;
        if (mount2 != null){
            // If the card path cannot be queried, the exception is caught and the card counts as 0
            // MB.
            try{
                StatFs sc = new StatFs(mount2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    sc_unitsize = sc.getBlockSizeLong();
                    sc_count = sc.getBlockCountLong();
                }else
                {
                    sc_unitsize = sc.getBlockSize();
                    sc_count = sc.getBlockCount();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Example: 1,000,000 data blocks and 200,000 system blocks of 4096 bytes give
        // 4,915,200,000 bytes, which long division by 1024 twice turns into 4687, so with no card
        // the text is "InnerStore:4687MB ExtraStore0MB".
        return "InnerStore:" +(blockCount_ex * singleBlockSize_ex + blockCount_in * singleBlockSize_in) / 1024/1024 + "MB" + " " + "ExtraStore"+(sc_count * sc_unitsize)/1024/1024+"MB";
    }

    /**
     * 获取内部存储（data 与 system 分区）和外置存储卡的可用容量，单位为MB。
     */
    public static String getAvailableStorage(Context context) {
        File mExternalRootFile = Environment.getDataDirectory();
        File internalFile = Environment.getRootDirectory();
        StatFs statFs = new StatFs(mExternalRootFile.getPath());
        StatFs sf = new StatFs(internalFile.getPath());
        long singleBlockSize_in = 0, blockCount_in = 0;
        long singleBlockSize_ex = 0, blockCount_ex = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            singleBlockSize_in = statFs.getBlockSizeLong();
            // Same steps as getTotalStorage, but with the counts of blocks available to
            // applications instead of all blocks, so the text reports free space in the same
            // format.
            blockCount_in = statFs.getAvailableBlocksLong();
            singleBlockSize_ex = sf.getBlockSizeLong();
            blockCount_ex = sf.getAvailableBlocksLong();
        }else
        {
            singleBlockSize_in = statFs.getBlockSize();
            blockCount_in = statFs.getAvailableBlocks();
            singleBlockSize_ex = sf.getBlockSize();
            blockCount_ex = sf.getAvailableBlocks();
        }


        StorageVolumes volumes = new StorageVolumes(context);
        String[] paths = volumes.getVolumePaths();
        String mount2 = null;
        if (paths.length >= 2){
            for (String path : paths){
                if(!path.equals(Environment.getExternalStorageDirectory().getPath())){
                    if(path.indexOf("extSdCard")>=0||path.indexOf("sdcard2")>=0||path.indexOf("extsd") >=0||path.indexOf("sdcard1")>=0){
                        mount2 = path;
                        break;
                    }
                }
            }
        }
        long sc_unitsize = 0, sc_count = 0;
        if (mount2 != null){
            try{
                StatFs sc = new StatFs(mount2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    sc_unitsize = sc.getBlockSizeLong();
                    sc_count = sc.getAvailableBlocksLong();
                }else
                {
                    sc_unitsize = sc.getBlockSize();
                    sc_count = sc.getAvailableBlocks();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "InnerStore:" +(blockCount_ex * singleBlockSize_ex + blockCount_in * singleBlockSize_in) / 1024/1024 + "MB" + " " + "ExtraStore"+(sc_count * sc_unitsize)/1024/1024+"MB";
    }
}
