/*
 * Reduces ResponseListener's three callbacks to two. Both failure forms reach processError, with a
 * ResultStatus first copied into an APIError that has its code and message but no root cause.
 * Responses reach processResultData.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

public abstract class AbstractResponseListener<T extends ResultData> implements ResponseListener<T> {
	@Override
	public void onFailure(Error error) {
		processError(error);
	}

	@Override
	public void onFailure(ResultStatus resultStatus) {
		APIError error = new APIError();
		error.setErrorCode(resultStatus.getStatuscode());
		error.setMessage(resultStatus.getMessage());
		processError(error);
	}

	@Override
	public void onResponse(T data) {
		processResultData(data);
	}
	
	public abstract void processResultData(T data);
	
	public abstract void processError(Error error);

}
