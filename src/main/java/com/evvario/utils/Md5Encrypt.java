/*
 * Computes an MD5 digest of a string or byte array and returns it as lowercase hex. Strings are
 * encoded as UTF-8 first, and a null string is hashed as if it were empty.
 */
package com.evvario.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，返回32位小写十六进制
 */
public class Md5Encrypt {

    public static String md5(String text) {
        // A null string is hashed the same as "".
        if (text == null) {
            text = "";
        }
        try {
            // Uses UTF-8 so the same text gives the same hash on every device; the platform
            // charset is only a fallback.
            return md5(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return md5(text.getBytes());
        }
    }

    public static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(data);
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking turns the signed byte into the range 0 to 255; for example, -1 becomes
                // 255, which is "ff".
                int v = b & 0xff;
                // Pads single-digit values, so 10 becomes "0a", keeping two characters per byte
                // and 32 in all.
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The empty string signals that MD5 is unavailable.
            return "";
        }
    }
}
