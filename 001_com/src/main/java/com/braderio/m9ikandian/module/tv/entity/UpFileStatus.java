package com.braderio.m9ikandian.module.tv.entity;

/**
 * 上传的进度：当前文件名、百分比、速度（字节/毫秒）、剩余与已用时间（毫秒）、状态（1 上传中 2 出错 3 完成）
 */
public class UpFileStatus {
    public String upFileName;
    public long upFilePercent;
    public long speed;
    public long upFileLeftTime;
    public int upStatus;
    public long upTimeTotal;
}
