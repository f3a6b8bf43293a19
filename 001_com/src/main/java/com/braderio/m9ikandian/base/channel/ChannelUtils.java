package com.braderio.m9ikandian.base.channel;

/**
 * 电视端的渠道
 */
public class ChannelUtils {

    /**
     * 预装渠道 19 的电视
     */
    public static boolean isSpecialChannel(String channelType, String channelNumber) {
        return "preinstalled".equals(channelType) && "19".equals(channelNumber);
    }
}
