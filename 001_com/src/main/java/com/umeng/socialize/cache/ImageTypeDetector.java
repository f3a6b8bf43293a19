/*
 * Guesses an image file extension from the first two bytes of a byte array. detectExtension
 * compares that pair against a fixed set of values, one or more per format. A match selects a name
 * from EXTENSIONS through the INDEX_ constants; no match, or any failure, leaves the result as the
 * empty string.
 */
package com.umeng.socialize.cache;

import com.umeng.socialize.utils.LogMessages;
import com.umeng.socialize.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 获取文件类型的工具类
 */
public class ImageTypeDetector {
    /**
     * Each INDEX_ value is the position of its extension in EXTENSIONS, so the two must stay in
     * the same order.
     */
    public static final int INDEX_JPEG = 0;
    public static final int INDEX_GIF = 1;
    public static final int INDEX_PNG = 2;
    public static final int INDEX_BMP = 3;
    public static final int INDEX_PCX = 4;
    public static final int INDEX_IFF = 5;
    public static final int INDEX_RAS = 6;
    public static final int INDEX_PBM = 7;
    public static final int INDEX_PGM = 8;
    public static final int INDEX_PPM = 9;
    public static final int INDEX_PSD = 10;
    public static final int INDEX_SWF = 11;

    public static final String[] EXTENSIONS = new String[]{
            "jpeg",
            "gif",
            "png",
            "bmp",
            "pcx",
            "iff",
            "ras",
            "pbm",
            "pgm",
            "ppm",
            "psd",
            "swf"
    };

    /**
     * 获取指定字节数组的文件后缀名
     *
     * @param bytes 文件数组
     * @return 文件后缀名
     */
    public static String detectExtension(byte[] bytes) {
        ByteArrayInputStream bais = null;
        String extension = "";

        try {
            bais = new ByteArrayInputStream(bytes);
            // read returns -1 past the end, so an empty array yields -1 for both bytes, matches no
            // branch and returns "".
            int firstByte = bais.read();
            int secondByte = bais.read();

            if (firstByte == 71 && secondByte == 73) {
                extension = EXTENSIONS[INDEX_GIF];
            } else if (firstByte == 137 && secondByte == 80) {
                extension = EXTENSIONS[INDEX_PNG];
            } else if (firstByte == 255 && secondByte == 216) {
                extension = EXTENSIONS[INDEX_JPEG];
            } else if (firstByte == 66 && secondByte == 77) {
                extension = EXTENSIONS[INDEX_BMP];
            } else if (firstByte == 10 && secondByte < 6) {
                extension = EXTENSIONS[INDEX_PCX];
            } else if (firstByte == 70 && secondByte == 79) {
                extension = EXTENSIONS[INDEX_IFF];
            } else if (firstByte == 89 && secondByte == 166) {
                extension = EXTENSIONS[INDEX_RAS];
            } else if (firstByte == 80 && secondByte >= 49 && secondByte <= 54) {
                int index = secondByte - 48;
                if (index >= 1 && index <= 6) {
                    // Three formats each share two second-byte values: 52 gives index 4, and
                    // (4-1)%3 = 0 selects pbm; 50 gives index 2 and pgm.
                    int indexOfMap = (index - 1) % 3;
                    int[] extensionMap = new int[]{
                            INDEX_PBM, INDEX_PGM, INDEX_PPM
                    };
                    extension = EXTENSIONS[extensionMap[indexOfMap]];
                }
            } else if (firstByte == 56 && secondByte == 66) {
                extension = EXTENSIONS[INDEX_PSD];
            } else if (firstByte == 70 && secondByte == 87) {
                extension = EXTENSIONS[INDEX_SWF];
            }
        } catch (Exception e) {
            // A null array makes the ByteArrayInputStream constructor throw; it is logged here and
            // "" is returned.
            Logger.log(LogMessages.DETECT_IMAGE_TYPE_FAILED
                    + e.getMessage());
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    Logger.log(LogMessages.DETECT_IMAGE_TYPE_FAILED + e.getMessage());
                }
            }
        }
        return extension;
    }
}
