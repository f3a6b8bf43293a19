package com.braderio.m9ikandian.module.film.entity;

/**
 * 网页上一个轮播图的上下边：yTop、yBottom 是占网页高度的比例，y1、y2 是换算成的像素
 */
public class WebBannerPoint {
    public float yTop;
    public float yBottom;
    public int y1;
    public int y2;
}
