/*
 * Names five data access levels, declared from open data through guest, authenticated client and
 * internal to system data.
 */
package com.galvavik.core.api.security;

public enum DataAuthLevel {

    /**
     * 开放级
     */
    Public,
    /**
     * 未授权用户
     */
    Guest,
    /**
     * 已授权客户端
     */
    Authenticated,
    /**
     * 内部级
     */
    Private,

    /**
     * 系统数据
     */
    System;


}
