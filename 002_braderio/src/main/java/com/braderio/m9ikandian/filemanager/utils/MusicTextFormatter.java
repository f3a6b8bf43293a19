package com.braderio.m9ikandian.filemanager.utils;

/**
 * Texts of the music and video screens: play times and the title shown for a file.
 */
public class MusicTextFormatter {

    public static String formatTime(long millis) {
        return TimeUtils.formatTime(millis);
    }

    /**
     * The file's name without folder and extension.
     */
    public static String formatName(String path) {
        String name = FileUtils.getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
