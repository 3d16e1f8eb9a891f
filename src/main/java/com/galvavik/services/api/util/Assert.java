package com.galvavik.services.api.util;

/**
 * 参数 / 状态检查
 */
public class Assert {

    /**
     * @throws IllegalArgumentException when obj is null
     */
    public static void argNotNull(Object obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * @throws IllegalStateException when obj is null
     */
    public static void stateNotNull(Object obj, String message) {
        if (obj == null) {
            throw new IllegalStateException(message);
        }
    }

}
