package com.galvavik.core.api.client;

/**
 * Callback of the BaseEntityRemoteAPI requests: one entity or the entity list on success.
 */
public interface EntityAPICallback<T> {

	public void onSuccess(T data);

	public void onFailure(Error error);

}
