package com.braderio.t9ikandian.module.film.model;

import java.io.Serializable;

/**
 * 二维码: the pairing QR code image's address.
 */
public class QRCodeInfo implements Serializable {
    private String codeImg;

    public String getCodeImg() {
        return codeImg;
    }
}
