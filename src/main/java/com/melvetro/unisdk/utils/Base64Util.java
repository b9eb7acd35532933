/*
 * Encodes bytes as standard Base64 text with '=' padding and decodes such text back to bytes. The
 * alphabet array maps 6-bit values to output characters, and the codes table maps input characters
 * back to 6-bit values. The decoder skips every character not in the table, so padding, line
 * breaks and spaces are ignored.
 */
package com.melvetro.unisdk.utils;

/**
 * Base64编码
 *
 */
public class Base64Util {

    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    /**
     * Each index 0–255 holds that character's 6-bit value, or -1 for any other character, '='
     * included.
     */
    private static byte[] codes = new byte[256];
    static {
        for (int i = 0; i < 256; i++)
            codes[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++)
            codes[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++)
            codes[i] = (byte) (26 + i - 'a');
        for (int i = '0'; i <= '9'; i++)
            codes[i] = (byte) (52 + i - '0');
        codes['+'] = 62;
        codes['/'] = 63;
    }

    public static byte[] decode(String s) {
        // 只统计有效的Base64字符，'='等填充字符不计入
        int len = s.length();
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) > 255 || codes[s.charAt(i)] < 0)
                --len;
        // Each full group of 4 characters gives 3 bytes, and a leftover 3 or 2 characters gives 2
        // or 1 bytes; for example, 6 valid characters give 3 + 1 = 4 bytes.
        int bytesLen = (len / 4) * 3;
        if (len % 4 == 3)
            bytesLen += 2;
        if (len % 4 == 2)
            bytesLen++;
        byte[] result = new byte[bytesLen];
        int d = 0;
        int r = 0;
        int b = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 255)
                continue;
            int c = codes[s.charAt(i)];
            if (c < 0)
                continue;
            // d gathers bits, and b counts those not yet written; once 8 are pending, the top 8 go
            // out as one byte.
            d = (d << 6) | c;
            b += 6;
            if (b >= 8) {
                result[r++] = (byte) ((d >> (b -= 8)) & 0xFF);
            }
        }
        if (r != bytesLen) {
            return new byte[0];
        }
        return result;
    }

    public static String encode(byte[] input) {
        return encode(input, input.length);
    }

    public static String encode(byte[] input, int inputLength) {
        // Every 3 input bytes, or a partial last group, take 4 characters; for example, 4 bytes
        // give (6/3)*4 = 8 characters.
        int size = ((inputLength + 2) / 3) * 4;
        char[] output = new char[size];
        int inputIndex = 0;
        int outputIndex = 0;
        while (inputIndex < inputLength) {
            int value = (input[inputIndex++] & 0xFF) << 8;
            boolean last2 = inputIndex < inputLength;
            if (last2) {
                value |= (input[inputIndex++] & 0xFF);
            }
            value <<= 8;
            boolean last = inputIndex < inputLength;
            if (last) {
                value |= (input[inputIndex++] & 0xFF);
            }
            // Index 64 is '=', used for missing bytes; for example, the single byte 0x4D encodes
            // as "TQ==".
            output[outputIndex + 3] = alphabet[last ? (value & 0x3F) : 64];
            value >>= 6;
            output[outputIndex + 2] = alphabet[last2 ? (value & 0x3F) : 64];
            value >>= 6;
            output[outputIndex + 1] = alphabet[(value & 0x3F)];
            value >>= 6;
            output[outputIndex + 0] = alphabet[(value & 0x3F)];
            outputIndex += 4;
        }
        return new String(output);
    }

}
