package com.braderio.t9ikandian.tv.entity;

/**
 * 深度清理明细: one item a deep clean found.
 */
public class DeepCleanDetailInfo {
    public String filePath;
}
