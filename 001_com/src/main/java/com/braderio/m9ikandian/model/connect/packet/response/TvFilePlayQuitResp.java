package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.BasePacket;

/**
 * 电视本地播放器退出了（80）
 */
public class TvFilePlayQuitResp extends BasePacket {

    public TvFilePlayQuitResp() {
        super(80);
    }
}
