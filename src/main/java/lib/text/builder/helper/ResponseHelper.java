/*
 * Starts a StringBuilder holding s; a null s throws NullPointerException.
 */
package lib.text.builder.helper;

/**
 * 字符串拼接
 */
public class ResponseHelper {

    public static StringBuilder createBuilder(String s) {
        return new StringBuilder(s);
    }
}
