package com.braderio.m9ikandian.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 手机上的一个媒体文件（投屏用）
 */
public class IconifiedText implements Parcelable, Serializable, Comparable<IconifiedText> {
    private String text;
    private String path;
    private String mimeType;
    private int duration;
    private int state;

    public String getText() {
        return text;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * 1 已投到电视
     */
    public void setState(int state) {
        this.state = state;
    }
    /**
     * 文件路径（音乐的 path 后面附加了标题和歌手）、大小与时长等；selected 为选中，isTimeSplit/isLetterSplit 为分组的标题项
     */
    public String fileName;
    public boolean selected;
    public boolean isTimeSplit;
    public boolean isLetterSplit;
    private String info;
    private String bitSize;
    private long date;
    private long rowId;

    public IconifiedText() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getBitSize() {
        return bitSize;
    }

    public void setBitSize(String bitSize) {
        this.bitSize = bitSize;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getRowId() {
        return rowId;
    }

    /**
     * 新的在前
     */
    @Override
    public int compareTo(IconifiedText other) {
        return Long.compare(other.date, date);
    }

    protected IconifiedText(Parcel in) {
        text = in.readString();
        path = in.readString();
        mimeType = in.readString();
        duration = in.readInt();
        state = in.readInt();
        fileName = in.readString();
        selected = in.readInt() == 1;
        isTimeSplit = in.readInt() == 1;
        isLetterSplit = in.readInt() == 1;
        info = in.readString();
        bitSize = in.readString();
        date = in.readLong();
        rowId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeInt(duration);
        dest.writeInt(state);
        dest.writeString(fileName);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(isTimeSplit ? 1 : 0);
        dest.writeInt(isLetterSplit ? 1 : 0);
        dest.writeString(info);
        dest.writeString(bitSize);
        dest.writeLong(date);
        dest.writeLong(rowId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IconifiedText> CREATOR = new Creator<IconifiedText>() {
        @Override
        public IconifiedText createFromParcel(Parcel in) {
            return new IconifiedText(in);
        }

        @Override
        public IconifiedText[] newArray(int size) {
            return new IconifiedText[size];
        }
    };
}
