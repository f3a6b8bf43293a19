package com.braderio.m9ikandian.model.connect.packet;

import java.io.Serializable;

/**
 * 深度管理的状态
 */
public class DepthManagementModel implements Serializable {
    public int status;
}
