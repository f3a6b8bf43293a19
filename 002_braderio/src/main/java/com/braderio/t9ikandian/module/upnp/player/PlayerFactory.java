package com.braderio.t9ikandian.module.upnp.player;

/**
 * 投屏播放界面的播放桥：播放类型 0 为手机推来的短视频列表（目前唯一的一种）
 */
public class PlayerFactory {

    public static PlayerBridge create(int playType) {
        return new PlayerBridge();
    }
}
