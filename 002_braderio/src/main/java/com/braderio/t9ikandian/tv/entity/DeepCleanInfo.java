package com.braderio.t9ikandian.tv.entity;

/**
 * 深度清理: the result of one deep clean.
 */
public class DeepCleanInfo {
}
