/*
 * Declares one status check that answers with a boolean.
 */
package com.galvavik.core.api;

/**
 * 服务状态监控API
 */
public interface NettyMonitorAPI {
	public boolean checkStatus();
}
