/*
 * Lists the storage volume paths known to the system StorageManager by calling its getVolumePaths
 * method through reflection. The constructor looks the method up once, and getVolumePaths invokes
 * it on each call.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageVolumes {
    private Context context;
    private StorageManager storageManager;
    /**
     * Stays null when the context was null or the lookup failed; getVolumePaths then returns null.
     */
    private Method volumePathsMethod;

    public StorageVolumes(Context context)
    {
        this.context = context;
        if (this.context != null)
        {
            storageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
            try{
                // getMethod finds only public methods, so a non-public or absent method ends up in
                // the catch below.
                volumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
            }catch (NoSuchMethodException e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 获得所有储存卡路径
     * @return 储存卡的路径集合
     */
    public String[] getVolumePaths()
    {
        String[] paths = null;
        try
        {
            // Returns null if the method is unavailable or the reflective call throws one of the exceptions caught below.
            if (volumePathsMethod != null)
            {
                // The method is invoked with no arguments and its result is cast directly to
                // String[].
                paths = (String[])volumePathsMethod.invoke(storageManager);
            }
        }catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
        return paths;
    }
}
