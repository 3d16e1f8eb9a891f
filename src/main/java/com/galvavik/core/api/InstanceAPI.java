/*
 * Declares operations on a service instance: reading its info and a module's resource list by
 * name, refreshing the cache, stopping the consumer and updating a named property.
 */
package com.galvavik.core.api;

import com.galvavik.core.api.result.InstanceResultData;
import com.galvavik.core.domain.ModuleResourceData;

import java.util.List;

/**
 * 服务实例管理API
 */
public interface InstanceAPI {
	public InstanceResultData getInstanceInfo();
	public List<ModuleResourceData> getModuleResourceMap(String moduleName);
	public boolean refreshCache();
	public boolean stopConsumer();
	public boolean updateProperty(String name, String value);
}
