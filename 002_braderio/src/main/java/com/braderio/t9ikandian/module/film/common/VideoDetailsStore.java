package com.braderio.t9ikandian.module.film.common;

/**
 * Holds the film-detail settings that arrive with the main tabs.
 */
public class VideoDetailsStore {
    private static String videoDetails;

    public static void setVideoDetails(String details) {
        videoDetails = details;
    }

    /**
     * "1": films open in the full detail page (play sources, episodes); else in the detail page
     * with the pairing QR code, to be played from the phone.
     */
    public static boolean isShowVideoDetails() {
        return "1".equals(videoDetails);
    }
}
