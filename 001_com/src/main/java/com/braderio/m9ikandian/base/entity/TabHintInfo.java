package com.braderio.m9ikandian.base.entity;

import java.io.Serializable;

/**
 * 栏目的角标
 */
public class TabHintInfo implements Serializable {
}
