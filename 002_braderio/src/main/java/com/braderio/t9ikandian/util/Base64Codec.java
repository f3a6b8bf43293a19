/*
 * Standard Base64 over byte arrays, with lookup tables built once in the static block. Encoding
 * turns each 3 input bytes into 4 output characters and pads the last group with '='. Decoding
 * first removes every byte outside the alphabet and '=', sizes the output from the padding, then
 * turns each 4 characters back into up to 3 bytes.
 */
package com.braderio.t9ikandian.util;

import java.util.Arrays;

public class Base64Codec {

    private static final char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] charToIndex = new int[256];

    private static final byte[] alphabetBytes = {
            65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
            85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
            111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55,
            56, 57, 43, 47
    };

    /**
     * Maps an ASCII character to its 6-bit value, with -1 for anything outside the alphabet; it is
     * indexed by byte, so only values 0 to 127 are valid.
     */
    private static final byte[] byteToValue = new byte[128];

    static {
        Arrays.fill(charToIndex, -1);
        for (int i = 0, iS = alphabet.length; i < iS; i++) charToIndex[alphabet[i]] = i;
        charToIndex['='] = 0;

        for (int i = 0; i < 128; i++) {
            byteToValue[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            byteToValue[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            byteToValue[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            byteToValue[i] = (byte) (i - '0' + 52);
        }
        byteToValue['+'] = 62;
        byteToValue['/'] = 63;
    }

    public static byte[] encode(byte[] input) {
        // c is the count of bytes left over after whole 3-byte groups. Example: 4 input bytes give
        // c = 1 and an output of ((4 / 3) + 1) * 4 = 8 bytes.
        int c = input.length % 3;
        byte[] ret;
        if (c == 0)
            ret = new byte[input.length * 4 / 3];
        else
            ret = new byte[((input.length / 3) + 1) * 4];
        for (int i = 0, j = 0, k = input.length; i < (k - c); i += 3, j += 4) {
            // Masking with 0xFF turns the signed byte into 0..255 so the right shifts do not bring
            // in sign bits.
            int uint1 = input[i] & 0xFF;
            int uint2 = input[i + 1] & 0xFF;
            int uint3 = input[i + 2] & 0xFF;
            // The 24 bits of the three bytes are split into four 6-bit indices, most significant
            // first.
            ret[j] = alphabetBytes[(uint1 >>> 2) & 0x3F];
            ret[j + 1] = alphabetBytes[((uint1 << 4) | (uint2 >>> 4)) & 0x3F];
            ret[j + 2] = alphabetBytes[((uint2 << 2) | (uint3 >>> 6)) & 0x3F];
            ret[j + 3] = alphabetBytes[uint3 & 0x3F];
        }
        // One leftover byte gives two characters and "==", two give three characters and "="; the
        // shifts fill the missing low bits with zeros.
        switch (c) {
            case 1:
                int uint1 = input[input.length - 1] & 0xFF;
                ret[ret.length - 4] = alphabetBytes[(uint1 >>> 2) & 0x3F];
                ret[ret.length - 3] = alphabetBytes[(uint1 << 4) & 0x3F];
                ret[ret.length - 2] = '=';
                ret[ret.length - 1] = '=';
                break;
            case 2:
                uint1 = input[input.length - 2] & 0xFF;
                int uint2 = input[input.length - 1] & 0xFF;
                ret[ret.length - 4] = alphabetBytes[(uint1 >>> 2) & 0x3F];
                ret[ret.length - 3] = alphabetBytes[((uint1 << 4) | (uint2 >>> 4)) & 0x3F];
                ret[ret.length - 2] = alphabetBytes[uint2 << 2 & 0x3F];
                ret[ret.length - 1] = '=';
                break;
        }
        return ret;
    }

    public static byte[] decode(byte[] input) {
        // Stripping first lets the input contain line breaks or other separators, which are
        // dropped before the length is computed.
        input = removeInvalidChars(input);
        byte[] ret;
        // The output length follows the padding. For 8 characters, ending in "==" gives 4 bytes, a
        // single "=" gives 5, and none gives 6.
        if (input[input.length - 2] == '=')
            ret = new byte[((input.length / 4) - 1) * 3 + 1];
        else if (input[input.length - 1] == '=')
            ret = new byte[((input.length / 4) - 1) * 3 + 2];
        else
            ret = new byte[((input.length / 4)) * 3];
        // The last quartet is never handled here, because the branches below decode it according
        // to its padding.
        for (int i = 0, j = 0; i < input.length - 4; i += 4, j += 3) {
            byte k = byteToValue[input[i]],
                    l = byteToValue[input[i + 1]],
                    m = byteToValue[input[i + 2]],
                    n = byteToValue[input[i + 3]];
            // Each value is 0..63, so shifting and casting to byte keeps only the 8 bits that
            // belong to the output byte.
            ret[j] = (byte) (k << 2 | l >> 4);
            ret[j + 1] = (byte) (l << 4 | m >> 2);
            ret[j + 2] = (byte) (m << 6 | n);
        }
        if (input[input.length - 2] == '=') {
            byte k = byteToValue[input[input.length - 4]],
                    l = byteToValue[input[input.length - 3]];
            ret[ret.length - 1] = (byte) (k << 2 | l >> 4);
        } else if (input[input.length - 1] == '=') {
            byte k = byteToValue[input[input.length - 4]],
                    l = byteToValue[input[input.length - 3]],
                    m = byteToValue[input[input.length - 2]];
            ret[ret.length - 2] = (byte) (k << 2 | l >> 4);
            ret[ret.length - 1] = (byte) (l << 4 | m >> 2);
        } else {
            byte k = byteToValue[input[input.length - 4]],
                    l = byteToValue[input[input.length - 3]],
                    m = byteToValue[input[input.length - 2]],
                    n = byteToValue[input[input.length - 1]];
            ret[ret.length - 3] = (byte) (k << 2 | l >> 4);
            ret[ret.length - 2] = (byte) (l << 4 | m >> 2);
            ret[ret.length - 1] = (byte) (m << 6 | n);
        }
        return ret;
    }

    private static byte[] removeInvalidChars(byte[] in) {
        byte[] tmp = new byte[in.length];
        int i, j;
        for (i = 0, j = 0; i < in.length; i++) if (isBase64Char(in[i])) tmp[j++] = in[i];
        byte[] ret = new byte[j];
        System.arraycopy(tmp, 0, ret, 0, j);
        return ret;
    }

    private static boolean isBase64Char(byte in) {
        // Java bytes above 127 are negative, so the range test keeps them from indexing past
        // byteToValue.
        return in == '=' || (in >= 0 && in < 128 && byteToValue[in] != -1);
    }
}
