/*
 * Wraps Base64Codec so callers can decode a String or get a String back from encoding, using the
 * platform default charset.
 */
package com.braderio.t9ikandian.util;

public class Base64Strings {

    public static byte[] decodeToBytes(String input) throws Exception {
        return Base64Codec.decode(input.getBytes());
    }

    public static String encodeToString(byte[] input) throws Exception {
        return new String(Base64Codec.encode(input));
    }
}
