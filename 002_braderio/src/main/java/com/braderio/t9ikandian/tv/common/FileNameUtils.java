/*
 * Builds the file names used while an APK downloads and once it is finished, renames a file within
 * its own directory, and deletes older APKs of the same package that sit beside a given APK. The
 * cleanup relies on names of the form package_version.apk, which getCompleteFileName produces.
 */
package com.braderio.t9ikandian.tv.common;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.regex.Pattern;

public class FileNameUtils {
    /**
     * For package "com.a" and version 3 this gives "com.a_3.temporary", while getCompleteFileName
     * gives "com.a_3.apk".
     */
    public static String getTempFileName(String packageName, int versionCode) {
        return packageName + "_" + versionCode + ".temporary";
    }

    public static String getCompleteFileName(String packageName, int versionCode) {
        return packageName + "_" + versionCode + ".apk";
    }

    /**
     * oldFile 和 newFile 必须位于同一目录下
     */
    public static boolean renameFile(File oldFile, File newFile) {

        // Each rejected case only logs and then reaches the final return false. renameTo is tried
        // only when all four checks pass.
        if (newFile.exists()) {//若在该目录下已经有一个文件和新文件名相同，则不允许重命名
            Log.d("DownloadHelper", "rename: 修改失败，已经存在修改后命名的文件");
        } else if (oldFile == null || !oldFile.exists() || oldFile.isDirectory()) {
            Log.d("DownloadHelper", "rename: 修改失败，需要修改的文件不存在，或者是文件夹");
        } else if (!TextUtils.equals(oldFile.getParentFile().getAbsolutePath(), newFile.getParentFile().getAbsolutePath())) {
            Log.d("DownloadHelper", "rename: 修改失败，需要修改的文件与新文件目录不同");
        } else if (TextUtils.equals(oldFile.getName(), newFile.getName())) {
            Log.d("DownloadHelper", "rename: 修改失败，需要修改的文件与新文件文件名相同");
        } else {
            // The result of renameTo is returned as is, so a rename the file system refuses also
            // yields false.
            boolean result = oldFile.renameTo(newFile);
            Log.d("DownloadHelper", "rename result: " + result);
            if (result) {
                Log.d("DownloadHelper", "旧的文件路径: " + oldFile.getAbsolutePath() + "\n新的文件路径: " + newFile.getAbsolutePath());
            }
            return result;
        }
        return false;
    }

    public static void deleteLowerVersionApks(File file) throws Exception {
        String path = file.getParentFile().getAbsolutePath();
        String apkFileName = file.getName();

        File dirFile = new File(path);
        // Returns quietly when the parent directory is missing or is a plain file.
        if (!dirFile.exists() || dirFile.isFile()) {
            return;
        }
        // Accepts letters, digits and dots, then an underscore, then a run of digits, then
        // anything ending in apk, e.g. "com.a_12.apk".
        String regexStr = "^([A-Za-z0-9.]+)_(\\d+).*(apk$)";
        Pattern pattern = Pattern.compile(regexStr);
        if (!pattern.matcher(apkFileName).matches()) {
            Log.d("DownloadHelper", "进行检验的apk格式不匹配");
            return;
        }


        // Stripping ".apk" and splitting on "_" turns "com.a_12.apk" into ["com.a", "12"], which
        // gives package "com.a" and version 12.
        String[] temp = apkFileName.replace(".apk", "").split("_");
        String packageName = temp[0];
        int versionCode = Integer.parseInt(temp[1]);

        File[] files = dirFile.listFiles();
        if (files == null) {
            return;
        }

        for (File file1 : files) {
            String fileName = file1.getName();
            if (file1.isDirectory()) {
                continue;
            }

            // The given file itself is skipped, so it is never compared or deleted.
            if (TextUtils.equals(fileName, apkFileName)) {
                continue;
            }

            //检验apk格式
            if (!pattern.matcher(fileName).matches()) {
                continue;
            }

            String[] temp2 = fileName.replace(".apk", "").split("_");
            String packageName2 = temp2[0];
            int versionCode2 = Integer.parseInt(temp2[1]);

            // Files of other packages are ignored even when their names match the pattern.
            if (!TextUtils.equals(packageName2, packageName)) {
                continue;
            }

            // Only strictly lower versions are deleted. With the given file at version 12,
            // "com.a_9.apk" is removed, while "com.a_15.apk" stays.
            if (versionCode > versionCode2) {
                Log.d("DownloadHelper", "deleteLowerApk: 发现低版本安装包，删除 " + file1.delete());
            }

        }
    }
}
