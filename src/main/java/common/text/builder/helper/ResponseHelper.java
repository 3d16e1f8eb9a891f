/*
 * Joins strings: appendPairs appends four strings in order to the given builder, and concatValue
 * appends an int.
 */
package common.text.builder.helper;

/**
 * 字符串拼接
 */
public class ResponseHelper {

    public static StringBuilder appendPairs(StringBuilder sb, String a, String b, String c, String d) {
        return sb.append(a).append(b).append(c).append(d);
    }

    public static String concatValue(String s, int v) {
        return s + v;
    }
}
