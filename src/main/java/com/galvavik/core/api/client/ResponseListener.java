package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

/**
 * Receives the reply of an HttpRequest: the data of a Result whose status is "0", the status of
 * any other Result, or the error when the call or the parsing failed.
 */
public interface ResponseListener<T extends ResultData> {

	public void onResponse(T data);

	public void onFailure(Error error);

	public void onFailure(ResultStatus resultStatus);

}
