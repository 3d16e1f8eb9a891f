/*
 * Base class for resource table rows, giving each subclass a shared status field.
 */
package com.evvario.entity;

/**
 * 资源表行的公共字段：status 为 1 时有效
 */
public class ResCommonInfo {

    public int status;

    public int getStatus() {
        return status;
    }
}
