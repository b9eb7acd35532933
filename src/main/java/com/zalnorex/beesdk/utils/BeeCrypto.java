/*
 * Hashes text with MD5 after encoding it in the given charset, and returns the digest as
 * lower-case hex.
 */
package com.zalnorex.beesdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lib.codec.binary.hex.util.HexUtils;

public class BeeCrypto {
    private static final String TAG = "BeeCrypto";
    public static String encrypt(String text, String key, String input_charset) {
        BeeSdkLog.d(TAG, text);
        byte[] bytes = toBytes(text, input_charset);
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            String msg = nsae.getMessage();
            // The checked exception is rethrown unchecked.
            throw new RuntimeException(msg);
        }

        byte[] raw = msgDigest.digest(bytes);

        int length = raw.length;
        // The 16-byte MD5 digest becomes 32 chars, two per byte.
        char[] out = new char[length << 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; i < length; i++) {
            // Masking before the unsigned shift gives a high nibble of 0..15 even for negative
            // bytes, so 0xA7 yields 'a' then '7'.
            out[j++] = HexUtils.DIGITS[(0xF0 & raw[i]) >>> 4];
            out[j++] = HexUtils.DIGITS[0x0F & raw[i]];
        }
        return new String(out);
    }

    public static byte[] toBytes(String str, String charsetName) {
        byte[] bs = null;
        // A null or empty charset falls back to the platform default, and an unknown one becomes a
        // RuntimeException naming it.
        if (charsetName == null || "".equals(charsetName)) {
            bs = str.getBytes();
        } else {
            try {
                bs = str.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charsetName);
            }
        }
        return bs;
    }
}
