package com.braderio.m9ikandian.module.tv.manager;

import com.braderio.m9ikandian.module.tv.view.TvMediaControl;

/**
 * 电视文件页的播放控制：页面不在前台时不再把“下一个”交给页面
 */
public class TvPlayerController {
    private TvMediaControl.NextPlayListener listener;

    public void setListener(TvMediaControl.NextPlayListener listener) {
        this.listener = listener;
    }

    /**
     * 页面暂停：电视上的播放不受影响
     */
    public void pause() {
    }

    public void dismiss() {
        listener = null;
    }
}
