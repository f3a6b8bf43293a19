package com.braderio.m9ikandian.module.tv.entity;

import java.io.Serializable;

/**
 * 手机上的一个文件（传文件用）：媒体库的行或目录里的文件
 */
public class LocalFileEntity implements Serializable {
    public String _id;
    public String _display_name;
    public String _data;
    public String _size;
    public String mime_type;
    public String duration;
    /**
     * 1 图片 2 视频 3 音乐 4 安装包 5 其他 6 文件夹
     */
    public int fileType;
    public boolean isSelected;
}
