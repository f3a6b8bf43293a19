package com.braderio.t9ikandian.tv.network.packet;

/**
 * 文件管理: the box's storage and how much of it each kind of file takes.
 */
public class FileManagerPacket {
    public String availableMemory;
    public String totalMemory;
    public int pictureNum;
    public double pictureRatio;
    public int videoNum;
    public double videoRatio;
    public int musicNum;
    public double musicRatio;
    public int apkNum;
    public double apkRatio;
    public int usbNumber;
    public String usb1Memory;
    public String usb2Memory;
}
