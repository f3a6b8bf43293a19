package com.braderio.m9ikandian.module.tv.manager;

import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;

import java.util.ArrayList;

/**
 * 电视本地播放器正在放的列表与位置（手机端记着，用来显示和切换）
 */
public class PlaybackManager {
    private static PlaybackManager instance;
    private ArrayList<TvFileInfo> playlist;
    private int currentIndex;

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
        }
        return instance;
    }

    public void setPlaylist(ArrayList<TvFileInfo> list, int position) {
        playlist = new ArrayList<>(list);
        currentIndex = position;
    }

    public ArrayList<TvFileInfo> getPlaylist() {
        return playlist;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public TvFileInfo getCurrentFile() {
        return playlist == null || currentIndex < 0 || currentIndex >= playlist.size() ? null : playlist.get(currentIndex);
    }

    /**
     * 电视上播放列表的下一个（到末尾回到第一个）
     */
    public void next() {
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        currentIndex = (currentIndex + 1) % playlist.size();
        TvFileOperateReq req = new TvFileOperateReq();
        req.operateType = 1;
        req.fileType = getCurrentFile().getFileType();
        req.filePath = getCurrentFile().getFilePath();
        ConnectManager.getInstance().sendPacket(req);
    }

    public void clear() {
        playlist = null;
        currentIndex = 0;
    }
}
