/*
 * Concatenates three strings in argument order; a null part becomes the text "null".
 */
package app.base.helper.util;

/**
 * 字符串拼接
 */
public class ResponseHelper {

    public static String buildUserId(String a, String b, String c) {
        return a + b + c;
    }
}
