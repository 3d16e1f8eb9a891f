/*
 * Starts a builder from s, or joins two strings, where a null string joins as "null".
 */
package common.text.string.helper;

/**
 * 字符串拼接
 */
public class ResponseHelper {

    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
