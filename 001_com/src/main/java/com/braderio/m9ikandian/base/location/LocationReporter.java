package com.braderio.m9ikandian.base.location;

/**
 * 定位上报
 */
public class LocationReporter {
}
