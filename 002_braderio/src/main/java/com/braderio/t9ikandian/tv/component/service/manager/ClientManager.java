package com.braderio.t9ikandian.tv.component.service.manager;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.braderio.t9ikandian.base.BaseApp;

/**
 * The TV server's view of what is attached to the box: here the USB storage mounted.
 */
public class ClientManager {
    private static final ClientManager INSTANCE = new ClientManager();

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    /**
     * The number of removable volumes mounted now.
     */
    public int getStorageCount() {
        StorageManager sm = (StorageManager) BaseApp.appContext.getSystemService(Context.STORAGE_SERVICE);
        int count = 0;
        for (StorageVolume volume : sm.getStorageVolumes()) {
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                count++;
            }
        }
        return count;
    }
}
