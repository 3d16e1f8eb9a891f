/*
 * Declares one refresh callback that takes any number of untyped arguments.
 */
package com.evvario.service;

/**
 * 刷新接口
 */
public interface IRefreshService
{
    void refresh(Object... param);
}
