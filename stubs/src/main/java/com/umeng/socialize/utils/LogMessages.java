package com.umeng.socialize.utils;

/**
 * Stand-in for the phone's share and sign-in SDK (com.umeng.socialize) log texts that the app's
 * com.umeng.socialize.cache package writes; each is followed by the cause.
 */
public class LogMessages {

    public static final String GET_CACHE_DIR_FAILED = "could not get the cache folder: ";
    public static final String USING_INTERNAL_CACHE_DIR = "no external storage, using the app's cache folder";
    public static final String READ_FILE_FAILED = "could not read the file: ";
    public static final String CLEAN_CACHE_FAILED = "could not clean the cache: ";
    public static final String DETECT_IMAGE_TYPE_FAILED = "could not tell the image type: ";
}
