/*
 * Accepts only 11 ASCII digits that start with 1, such as "13900000101"; null gives false.
 */
package util;

/**
 * 手机号校验：1 开头的 11 位数字
 */
public class PhoneUtils {

    public static boolean isValidPhone(String s) {
        return s != null && s.matches("^1\\d{10}$");
    }
}
