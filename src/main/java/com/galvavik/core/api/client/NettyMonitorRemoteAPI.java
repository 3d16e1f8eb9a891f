/*
 * Checks the /nettymonitor endpoint with one blocking request of method code 0 and no body, and
 * returns the success flag of the BooleanResultData reply. BaseRemoteAPI builds and signs the URL.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.NettyMonitorAPI;
import com.galvavik.core.api.result.data.BooleanResultData;
import com.galvavik.services.api.http.HttpSyncRequest;

public class NettyMonitorRemoteAPI extends BaseRemoteAPI implements NettyMonitorAPI {

	public static final String NETTY_MONITOR_API_URL = "/nettymonitor";

	@Override
	public boolean checkStatus() {
		HttpSyncRequest<BooleanResultData> request = buildSyncRequest(
				0, NettyMonitorRemoteAPI.NETTY_MONITOR_API_URL, null,
				null, this, BooleanResultData.class);
		return request.executeSync().isSuccess();
	}

}
