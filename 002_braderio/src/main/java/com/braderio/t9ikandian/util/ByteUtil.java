/*
 * Reads four bytes from offset as a big-endian int, e.g. bytes 0,0,1,2 give 258.
 */
package com.braderio.t9ikandian.util;

public class ByteUtil {

    public static int readIntBigEndian(byte[] bytes, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += ((int)bytes[i + offset] & 0xff) << shift;
        }
        return value;
    }
}
