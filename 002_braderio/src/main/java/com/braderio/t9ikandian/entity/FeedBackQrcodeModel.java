package com.braderio.t9ikandian.entity;

/**
 * 意见反馈二维码图片的地址
 */
public class FeedBackQrcodeModel {
    private String QRcode;

    public String getQRcode() {
        return QRcode;
    }
}
