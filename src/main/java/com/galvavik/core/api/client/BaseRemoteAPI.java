/*
 * Turns a path, a parameter map and a body into a signed request URL, then hands the URL and body
 * to a RequestFactory for a callback-style or blocking request. init must run first, because
 * buildHttpUrl needs the factory, the base path and the APIContext. The context supplies the app
 * id, access token, request id and signing keys. Subclasses call buildRequest or buildSyncRequest
 * once per endpoint.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.security.RequestUtil;
import com.galvavik.services.api.factory.RequestFactory;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;
import com.galvavik.services.api.util.Assert;
import com.galvavik.services.api.util.URLUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 远程API调用。
 *
 **/
public abstract class BaseRemoteAPI {
	public RequestFactory requestFactory;
	public String mBaseAPIPath;
	
	public APIContext apiContext;
	
	public String buildHttpUrl(String path, Map<String, String> params, String content) {

		// These checks fail unless init has set the factory and the base path.
		Assert.stateNotNull(requestFactory, "requestfactory could not be null");
		Assert.stateNotNull(mBaseAPIPath,"mBaseAPIPath could not be null");

		if (!path.startsWith("/") && !path.startsWith("http:")) {
			path = "/" + path; // it requires path to start with "/"
		}
		
		// A map passed in is changed in place, so the keys added below stay in the caller's map.
		if (params == null)
			params = new HashMap<String, String>();
	
		// Always overwritten, with this thread's app id or else the fixed one.
		params.put("appId",apiContext.getCurrentAppId());
		
		// add default sign params
		if (!params.containsKey("accessToken") && this.apiContext.getAccessToken() != null)
			params.put("accessToken", this.apiContext.getAccessToken());
		// Always overwritten with the current time in milliseconds.
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		if (!params.containsKey("req_id") && this.apiContext.getRequestId() != null)
			params.put("req_id", this.apiContext.getRequestId());

		StringBuilder url = new StringBuilder();

		url.append(mBaseAPIPath);

		Map<String, String> signParamMap = new HashMap<String, String>();

		StringBuilder queryParam = new StringBuilder();
		String signPath = path;

		// A key written as {key} in the path fills that placeholder and is left out of the query
		// and the sign map; every other key goes to both. Example: path "/order/{id}" with id=7
		// and appId=a gives path "/order/7" and query appId=a. signPath gets raw values, while the
		// URL gets encoded ones. The query order follows HashMap iteration.
		for (String key : params.keySet()) {
			if (path.indexOf("{" + key + "}") > -1) {
				signPath = signPath.replace("{" + key + "}", params.get(key));
				path = path.replace("{" + key + "}", URLUtils.encodeURIComponent(params.get(key)));
			} else {
				queryParam.append(key);
				queryParam.append("=");
				queryParam.append(URLUtils.encodeURIComponent(params.get(key)));
				queryParam.append("&");
				signParamMap.put(key, params.get(key));
			}
		}
		
		// sign and signType are appended after signParamMap is filled, so neither is part of the
		// signed text.
		if (this.apiContext.getSignatureEnabled() == null || this.apiContext.getSignatureEnabled()) {
			
			String originSign;
		
			// The signed text uses the fixed getAppId(), the path with raw values and the body
			// content.
			originSign = this.apiContext.getRequestUtil().buildOrderedParamStr(this.apiContext.getAppId(),signPath, signParamMap, content);

			String signStr;
			// A private key selects SHA1WithRSA and adds signType. Otherwise MD5 keyed with
			// appSecurity is used, and no signType is sent.
			if (this.apiContext.getPrivateKey() != null) {
				signStr = this.apiContext.getSha1WithRSAUtil().sign(originSign, this.apiContext.getPrivateKey());
				queryParam.append("sign");
				queryParam.append("=");
				queryParam.append(URLUtils.encodeURIComponent(signStr));
				queryParam.append("&");
				queryParam.append("signType");
				queryParam.append("=");
				queryParam.append(RequestUtil.SignType.SHA1WITHRSA);
			} else {
				 signStr = this.apiContext.getMd5SecurityUtil().sign(originSign, this.apiContext.getAppSecurity());
				queryParam.append("sign");
				queryParam.append("=");
				queryParam.append(URLUtils.encodeURIComponent(signStr));
			}
			queryParam.append("&");

		}

		// The path starts with "/" here unless it began with "http:", so a trailing slash on the
		// base is dropped: "base/api/" plus "/instance" gives "base/api/instance".
		if (mBaseAPIPath.endsWith("/")) {
			url.deleteCharAt(url.length() - 1); // remove the last '/' char
		}
		url.append(path);

		int queryParamLength = queryParam.length();
		// appId and timestamp always enter the map, so the query is empty only when both were path
		// placeholders and signing is off.
		if (queryParamLength > 0) {
			url.append("?");
			// Example: "appId=a&timestamp=1&" becomes "appId=a&timestamp=1".
			url.append(queryParam.substring(0, queryParamLength - 1));
		}
		return url.toString();

	}

	public <T extends ResultData> HttpRequest<T> buildRequest(
			int method, 
			String path, 
			Map<String, String> params, 
			String content, 
			final APICallback<T> handler, 
			Object tag,
			Class<T> clazz) {
		return buildRequest(method, path, params, content,
				new AbstractResponseListener<T>() {
					@Override
					public void processError(Error error) {
						handler.onFailure(error);
					}
					@Override
					public void processResultData(T resultData) {
						handler.onSuccess(resultData);
					}
				}, tag, clazz);
	}

	public <T extends ResultData> HttpRequest<T> buildRequest(int method, String path, Map<String, String> params, String content, ResponseListener<T> responseListener, Object tag, Class<T> clazz) {
		String url = buildHttpUrl(path, params, content);

		return getRequestFactory().getRequest(method, url, content, responseListener, tag, clazz);
	}

	public <T extends ResultData> HttpSyncRequest<T> buildSyncRequest(int method, String path, Map<String, String> params, String content, Object tag, Class<T> clazz) {
		String url = buildHttpUrl(path, params, content);
		// This check runs after buildHttpUrl, so a passed params map has already been changed when
		// a generic result class is rejected.
		if (clazz.getTypeParameters().length > 0) {
			throw new RuntimeException("ResultData With Type Parameter should not use this method, please use BaseEntityRemoteAPI.");
		}
		return getRequestFactory().getSyncRequest(method, url, content, tag, clazz);
	}

	public <T extends ResultData> HttpSyncRequest<T> buildSyncUploadRequest(
			String path, Map<String,String> params, String content, Map<String,String> formFields, Map<String,byte[]> files, Object tag, Class<T> clazz) {
		// Null content keeps the body out of the signature; the body, form fields and files go
		// only to the request factory.
		String url = buildHttpUrl(path, params, null);
		if (clazz.getTypeParameters().length > 0) {
			throw new RuntimeException("ResultData With Type Parameter should not use this method, please use BaseEntityRemoteAPI.");
		}
		return getRequestFactory().getUploadSyncRequest(url, content, formFields, files, tag, clazz);
	}

	public String getAppId(){
		return apiContext.getCurrentAppId();
	}
	
	public RequestFactory getRequestFactory() {
		return this.requestFactory;
	}

	/**
	 * Must run before any build call, because it sets the factory, base path and context that
	 * every request uses.
	 */
	public void init(RequestFactory requestFactory, String mBaseAPIPath,APIContext apiContext) {
		Assert.argNotNull(requestFactory, "requestfactory could not be null");
		Assert.argNotNull(mBaseAPIPath, "mBaseAPIPath could not be null");
		this.requestFactory = requestFactory;
		this.mBaseAPIPath = mBaseAPIPath;
		this.apiContext = apiContext;
	}

	public void setRequestFactory(RequestFactory requestFactory) {
		this.requestFactory = requestFactory;
	}
	
}
