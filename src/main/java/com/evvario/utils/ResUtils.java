/*
 * Reads the customer-service account settings from the "constants" resource table by key. The uid
 * bounds of the service range are parsed as integers and the avatar is returned as text; any
 * lookup or parse failure yields 0 or the empty string.
 */
package com.evvario.utils;

import com.evvario.common.manager.ResourceManager;

/**
 * 资源表(constants)中的客服中心账号配置
 */
public class ResUtils {

    /**
     * 客服中心账号 uid 范围的下限
     */
    public static int getServiceCenterMinUid() {
        return parseInt(getConstant("service.center.uid.min"));
    }

    /**
     * 客服中心账号 uid 范围的上限
     */
    public static int getServiceCenterMaxUid() {
        return parseInt(getConstant("service.center.uid.max"));
    }

    /**
     * 客服中心头像
     */
    public static String getServiceCenterAvatar() {
        return getConstant("service.center.avatar");
    }

    /**
     * Looks up the "value" column of the row whose "key" column matches. Any exception from the
     * resource table gives "".
     */
    private static String getConstant(String key) {
        try {
            return ResourceManager.getResourceString("constants", "key", key, "value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Trims before parsing, so " 1000 " reads as 1000. An empty, non-numeric or null value, or one
     * past int range, returns 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
