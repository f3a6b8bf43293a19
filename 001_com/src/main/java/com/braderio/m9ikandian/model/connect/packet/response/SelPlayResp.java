package com.braderio.m9ikandian.model.connect.packet.response;

import com.braderio.m9ikandian.model.connect.packet.requst.PlayListReq;

/**
 * 选定的播放源（电视上还没有它的播放器时，用户同意安装后发出）：这个播放源的播放列表，
 * 以电视端的播放命令（1）发出，电视端没有播放器时先下载安装再播放
 */
public class SelPlayResp extends PlayListReq {
}
