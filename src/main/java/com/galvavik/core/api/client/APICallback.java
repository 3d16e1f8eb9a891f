package com.galvavik.core.api.client;

/**
 * Callback of BaseRemoteAPI.buildRequest: the result data on success, the error otherwise.
 */
public interface APICallback<T> {

	public void onSuccess(T data);

	public void onFailure(Error error);

}
