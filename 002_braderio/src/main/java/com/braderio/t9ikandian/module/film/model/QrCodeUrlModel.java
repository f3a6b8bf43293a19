/*
 * Response body wrapping one QRCodeInfo image record; it implements Serializable so the model can
 * go wherever Java serialization is required.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;

import java.io.Serializable;

public class QrCodeUrlModel extends BaseModel implements Serializable{

    private QRCodeInfo img;

    public QRCodeInfo getImg() {
        return img;
    }

    public void setImg(QRCodeInfo img) {
        this.img = img;
    }

    @Override
    public String toString() {
        return "QRCodeModel{" +
                "img=" + img +
                '}';
    }
}
