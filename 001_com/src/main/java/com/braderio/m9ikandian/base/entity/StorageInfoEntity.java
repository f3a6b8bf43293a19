package com.braderio.m9ikandian.base.entity;

/**
 * 电视的存储设备
 */
public class StorageInfoEntity {
}
