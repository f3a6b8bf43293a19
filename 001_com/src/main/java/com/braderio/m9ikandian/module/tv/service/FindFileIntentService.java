package com.braderio.m9ikandian.module.tv.service;

import android.app.IntentService;
import android.content.Intent;

import com.braderio.m9ikandian.common.AppFlags;
import com.braderio.m9ikandian.module.tv.entity.FileListEntity;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列出 currentPath 下的文件（文件夹在前，按名称），以 FileListEntity 事件发出
 */
public class FindFileIntentService extends IntentService {

    public FindFileIntentService() {
        super("FindFileIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        List<LocalFileEntity> dataList = new ArrayList<>();
        File[] files = new File(intent.getStringExtra("currentPath")).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (int folders = 1; folders >= 0; folders--) {
                for (File file : files) {
                    if (file.isHidden() || file.isDirectory() != (folders == 1)) {
                        continue;
                    }
                    LocalFileEntity entity = new LocalFileEntity();
                    entity._display_name = file.getName();
                    entity._data = file.getAbsolutePath();
                    entity._size = String.valueOf(file.length());
                    String path = entity._data.toLowerCase();
                    entity.fileType = file.isDirectory() ? 6 : AppFlags.isImageFile(path) ? 1 : AppFlags.isVideoFile(path) ? 2
                            : AppFlags.isAudioFile(path) ? 3 : path.endsWith(".apk") ? 4 : 5;
                    dataList.add(entity);
                }
            }
        }
        EventBus.getDefault().post(new FileListEntity(dataList));
    }
}
