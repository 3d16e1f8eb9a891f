/*
 * Implements InstanceAPI over HTTP with one blocking request per method through
 * BaseRemoteAPI.buildSyncRequest, passing itself as the tag. Reads use method code 0 with no body.
 * Operations use method code 1 with a JSON body from JsonUtil and report only the success flag of
 * the BooleanResultData reply.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.InstanceAPI;
import com.galvavik.core.api.request.OpInstanceReq;
import com.galvavik.core.api.request.PropertyReq;
import com.galvavik.core.api.result.InstanceResultData;
import com.galvavik.core.api.result.ModuleResourceResultData;
import com.galvavik.core.api.result.data.BooleanResultData;
import com.galvavik.core.domain.ModuleResourceData;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.services.api.http.HttpSyncRequest;

import java.util.List;

public class InstanceRemoteAPI extends BaseRemoteAPI implements
		InstanceAPI {

	public static final String INSTANCE_API_URL = "/instance";

	/**
	 * Resolves to "/instance/properties".
	 */
	public static final String INSTANCE_PROPERTIES_API_URL = INSTANCE_API_URL  + "/properties";
	
	public static final String INSTANCE_MODULE_RESOURCES_API_URL = INSTANCE_API_URL  + "/moduleResources";

	public InstanceRemoteAPI() {
	}

	@Override
	public InstanceResultData getInstanceInfo() {
		HttpSyncRequest<InstanceResultData> request = buildSyncRequest(
				0, InstanceRemoteAPI.INSTANCE_API_URL, null,
				null, this, InstanceResultData.class);
		return request.executeSync();
	}

	@Override
	public List<ModuleResourceData> getModuleResourceMap(String moduleName) {
		// moduleName itself is the path. buildHttpUrl adds a "/" when it is missing, so "mods" is
		// requested as "/mods".
		HttpSyncRequest<ModuleResourceResultData> request = buildSyncRequest(
				0, moduleName, null, null,
				this, ModuleResourceResultData.class);
		ModuleResourceResultData resultData = request.executeSync();
		return resultData.getModuleResourceDataList();
	}

	@Override
	public boolean refreshCache() {
		// Uses the same endpoint as stopConsumer; only the op value in the body tells the two
		// apart.
		OpInstanceReq opReq = new OpInstanceReq();
		opReq.setOp(OpInstanceReq.Operation.RefreshCache);
		HttpSyncRequest<BooleanResultData> request = buildSyncRequest(
				1, InstanceRemoteAPI.INSTANCE_API_URL, null, JsonUtil.toJson(opReq),
				this, BooleanResultData.class);
		return request.executeSync().isSuccess();
	}

	@Override
	public boolean stopConsumer() {
		OpInstanceReq opReq = new OpInstanceReq();
		opReq.setOp(OpInstanceReq.Operation.StopConsumer);
		HttpSyncRequest<BooleanResultData> request = buildSyncRequest(
				1, InstanceRemoteAPI.INSTANCE_API_URL, null,
				JsonUtil.toJson(opReq), this, BooleanResultData.class);
		return request.executeSync().isSuccess();
	}

	@Override
	public boolean updateProperty(String name, String value) {
		// The name and value travel in the JSON body to /instance/properties, not in the query.
		PropertyReq propertyReq = new PropertyReq();
		propertyReq.setPropertyName(name);
		propertyReq.setValue(value);
		HttpSyncRequest<BooleanResultData> request = buildSyncRequest(
				1, InstanceRemoteAPI.INSTANCE_PROPERTIES_API_URL, null,
				JsonUtil.toJson(propertyReq), this, BooleanResultData.class);
		return request.executeSync().isSuccess();
	}
	
}
