/*
 * Starts a StringBuilder with the label text; null text throws NullPointerException.
 */
package support.text.builder.helper;

/**
 * 字符串拼接
 */
public class ResponseHelper {

    public static StringBuilder buildLabel(String s) {
        return new StringBuilder(s);
    }
}
