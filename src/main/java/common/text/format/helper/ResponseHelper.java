/*
 * Appends the number to the string, so "seat" and 3 give "seat3".
 */
package common.text.format.helper;

/**
 * 字符串拼接
 */
public class ResponseHelper {

    public static String buildKey(String s, int v) {
        return s + v;
    }
}
