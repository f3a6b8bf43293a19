package com.braderio.t9ikandian.module.film.common;

/**
 * Holds the film-detail settings that arrive with the main tabs.
 */
public class VideoDetailsStore {
    private static String videoDetails;

    public static void setVideoDetails(String details) {
        videoDetails = details;
    }
}
