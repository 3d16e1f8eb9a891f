/*
 * Builds requests whose results are EntityResultData of an entity type D. Each wraps an
 * EntityAPICallback in an AbstractResponseListener that forwards failures and passes on either the
 * single entity or the entity list. Every asynchronous variant ends in the private
 * buildEntityRequest, which gets the URL from buildHttpUrl and the request from the
 * RequestFactory. Overloads called without a class fall back to getEntityClass().
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;

import java.util.List;
import java.util.Map;

public abstract class BaseEntityRemoteAPI<T> extends BaseRemoteAPI {

	/**
	 * All asynchronous overloads end here, because the anonymous listeners they pass match its
	 * ResponseListener parameter.
	 */
	private <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(int method, String path, Map<String, String> params, String content,
			ResponseListener<EntityResultData<D>> responseListener, Object tag, Class<D> clazz) {
		String url = buildHttpUrl(path, params, content);
		return getRequestFactory().getEntityRequest(method, url, content, responseListener, tag, clazz);
	}

	/**
	 * Despite its name, this delivers the whole entity list; it is the same call as the
	 * six-argument buildListRequest.
	 */
	public <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(int method, String path, Map<String, String> params, String content,
			EntityAPICallback<List<D>> handler, Object tag) {
		return buildListRequest(method, path, params, content, handler, tag);
	}
	
	public <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(int method, String path, Map<String, String> params, String content,
			final EntityAPICallback<D> handler, Object tag, Class<D> clazz) {
		return buildEntityRequest(method, path, params, content, new AbstractResponseListener<EntityResultData<D>>() {
			@Override
			public void processError(Error error) {
				handler.onFailure(error);
			}

			@Override
			public void processResultData(EntityResultData<D> resultData) {
				// Only the first entity is passed on. An empty entity list passes null.
				handler.onSuccess(resultData.getEntity());
			}
		}, tag, clazz);
	}
	
	public <D extends T> HttpRequest<EntityResultData<D>> buildListRequest(int method, String path, Map<String, String> params, String content,
			EntityAPICallback<List<D>> handler, Object tag) {
		return buildListRequest(method, path, params, content, handler, tag, getEntityClass());
	}
	
	/**
	 * Supplies the entity class to overloads that are called without one.
	 */
	public abstract <D extends T> Class<D> getEntityClass();
	
	public <D extends T> HttpRequest<EntityResultData<D>> buildListRequest(int method, String path, Map<String, String> params, String content,
			final EntityAPICallback<List<D>> handler, Object tag, Class<D> clazz) {
		return buildEntityRequest(method, path, params, content, new AbstractResponseListener<EntityResultData<D>>() {
			@Override
			public void processError(Error error) {
				handler.onFailure(error);
			}

			@Override
			public void processResultData(EntityResultData<D> resultData) {
				handler.onSuccess(resultData.getEntities());
			}
		}, tag, clazz);
	}
	
	public <D extends T> HttpSyncRequest<EntityResultData<D>> buildSyncEntityRequest(int method, String path, Map<String, String> params, String content, Object tag) {
		return buildSyncEntityRequest(method, path, params, content, tag, getEntityClass());
	}

	/**
	 * Unlike BaseRemoteAPI.buildSyncRequest, this method does not reject generic result types, and
	 * D need not extend T.
	 */
	public <D> HttpSyncRequest<EntityResultData<D>> buildSyncEntityRequest(int method, String path, Map<String, String> params, String content, Object tag, Class<D> clazz) {
		String url = buildHttpUrl(path, params, content);
		return getRequestFactory().getSyncEntityRequest(method, url, content, tag, clazz);
	}

}
