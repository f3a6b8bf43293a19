/*
 * Serves thumbnails for a file manager through the embedded NanoHTTPD server. The query gives a
 * source filePath, a fileType selector and a fileName under which the result is cached in the app
 * cache directory. For fileType 1, the source is decoded at reduced resolution, written as PNG to
 * cacheDir plus fileName and streamed back. For fileType 4, the icon inside an APK archive is
 * extracted through the package manager, stored under the same naming and streamed. Requests that
 * end without an opened stream log the URI and parameters and return the error response. cacheDir
 * and packageManager are fixed in the constructor and shared by the helpers.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.base.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class FileManagerResponse extends BaseHttpHandler{

    private Context context;
    /**
     * Base cache directory string from StoragePaths. serve joins names to it by plain
     * concatenation, while saveIconFile uses new File(cacheDir, fileName). Both name the same file
     * only when this string ends with a separator.
     */
    private String cacheDir;
    private PackageManager packageManager;

    public FileManagerResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
        this.context = context;
        packageManager = context.getPackageManager();
        cacheDir = StoragePaths.getCacheDir(context);
    }

    @Override
    public NanoHTTPD.Response serve() {

        Map<String, String> param = session.getParms();
        String filePath = param.get("filePath");
        String fileType = param.get("fileType");
        String fileName = param.get("fileName");
        // A fileName containing a slash is refused, so the cache path built from it stays a single
        // entry directly under cacheDir.
        if(fileName != null && fileName.contains("/")){
            return errorResponse();
        }
        if(!TextUtils.isEmpty(fileType)){
            if(fileType.equals("2")){
            }else if(fileType.equals("1")){
                String path = null;
                try {
                    // Decoding is done at one-eighth scale. If the file is missing or not a
                    // decodable image, the bitmap is null.
                    Bitmap bitmap = decodeSampledBitmap(filePath);
                    // saveBitmap deletes any file already at this path before writing, so each
                    // request regenerates the thumbnail.
                    path = saveBitmap(bitmap, cacheDir + fileName);
                    if(!TextUtils.isEmpty(path))
                    return imageResponse(new FileInputStream(path));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }else if(fileType.equals("4")){
                // saveApkIcon writes only when no file of that name exists yet, so a repeated
                // request reuses the cached PNG. The stream is opened either way, and a missing
                // file lands in the catch below.
                saveApkIcon(filePath,fileName);
                try {
                    return imageResponse(new FileInputStream(cacheDir+fileName));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }else if(fileType.equals("3")){

            }
        }
        Log.d("FileManagerResponse", "uri: " + session.getUri());
        Log.d("FileManagerResponse", "path: "+filePath +" type:"+fileType);
        return errorResponse();
    }

    /**
     * Reads the package info of an APK archive at path and stores its icon as cacheDir/fileName.
     * sourceDir and publicSourceDir are pointed at the archive because loadIcon resolves resources
     * from the application's source path. Without that, the archive's own icon could not be
     * loaded. A nonexistent path or null package info does nothing. An OutOfMemoryError while
     * loading is logged, and other exceptions, including a failed cast in saveIconFile, are
     * printed and swallowed.
     */
    public void saveApkIcon(String path,String fileName){
        File f = new File(path);
        if(f.exists()){
            try{
                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(path,PackageManager.GET_ACTIVITIES);
                if(packageArchiveInfo!= null){
                    final ApplicationInfo appInfo = packageArchiveInfo.applicationInfo;
                    appInfo.sourceDir = path;
                    appInfo.publicSourceDir = path;
                    try {
                        saveIconFile(appInfo.loadIcon(packageManager),fileName);
                    } catch (OutOfMemoryError e) {
                        Log.e("ApkIconLoader", e.toString());
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Compresses the drawable's bitmap to PNG in memory and writes it to cacheDir/fileName,
     * skipping all work when the file already exists. The cast requires a BitmapDrawable; any
     * other Drawable throws ClassCastException to the caller. The quality value 90 is ignored for
     * lossless PNG.
     */
    public void saveIconFile(Drawable d,String fileName){

        File file = new File(cacheDir,fileName);
        if(!file.exists()){
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG,90,sb);
            byte[] data = sb.toByteArray();

            FileOutputStream out = null;
            try {
                out =  new FileOutputStream(file);
                out.write(data);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Takes a full path, not a bare name. It deletes any existing file there, writes the bitmap as
     * PNG and returns the absolute path. Because the return sits in finally, the path is returned
     * whether or not the write succeeded.
     */
    public String saveBitmap(Bitmap bitmap,String fileName){
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }

        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, sb);
        byte[] data = sb.toByteArray();

        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return file.getAbsolutePath();
        }
    }

    /**
     * Returns null for a null or empty path. Otherwise it decodes with inSampleSize 8, which
     * divides each dimension by 8: a 1920x1080 image comes back at 240x135. decodeFile itself
     * returns null for a missing or undecodable file.
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);

            BitmapFactory.Options op = new BitmapFactory.Options();// bitmapFactory创建bitmap的工厂类
            op.inSampleSize = 8;// 宽和高压缩大小
            bitmap = BitmapFactory.decodeFile(file.getPath(), op);// 工厂类的解析文件的类
        }
        return bitmap;
    }

}
