package com.evvario.PermissionHelper;

/**
 * 权限申请结果
 */
public interface PermissionInterface {

    /**
     * 所有权限都已授予
     */
    void requestPermissionsSuccess();

    /**
     * 有权限被拒绝，参数为给用户看的提示
     */
    void requestPermissionsFail(String reason);
}
