/*
 * Holds one client's settings for building and signing URLs: a fixed app id, the appSecurity key
 * for MD5 signing, an optional private key and the signing helpers. Per-thread values are kept in
 * ThreadLocals, so one shared instance can carry a different access token, app id and request id
 * for each calling thread. BaseRemoteAPI reads all of these when it builds each request URL.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.security.MD5SecurityUtil;
import com.galvavik.core.api.security.RequestUtil;
import com.galvavik.core.api.security.SHA1WithRSAUtil;

public class APIContext {
	public String appId;
	
	public String appSecurity;
	
	/**
	 * When set, BaseRemoteAPI signs with SHA1WithRSA instead of MD5 keyed with appSecurity.
	 */
	public String privateKey;
	
	/**
	 * A ThreadLocal value stays with its thread until that thread sets it again, so on pooled
	 * threads a later task still sees an earlier task's value.
	 */
	public ThreadLocal<String> accessToken = new ThreadLocal<String>();
	
	public ThreadLocal<String> currentAppId = new ThreadLocal<String>();
	
	public ThreadLocal<String> currentRequestId = new ThreadLocal<String>();
	
	public RequestUtil requestUtil = new RequestUtil();
	
	public MD5SecurityUtil md5SecurityUtil = new MD5SecurityUtil();
	
	public SHA1WithRSAUtil sha1WithRSAUtil = new SHA1WithRSAUtil();
	
	/**
	 * BaseRemoteAPI treats null as enabled; only Boolean.FALSE turns signing off.
	 */
	public Boolean signatureEnabled;
	
	public String getAccessToken() {
		return accessToken.get();
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecurity() {
		return appSecurity;
	}

	public String getCurrentAppId() {
		// Falls back to the fixed appId when this thread has not set its own.
		return (this.currentAppId.get()!= null ? this.currentAppId.get() : this.appId);
	}

	public MD5SecurityUtil getMd5SecurityUtil() {
		return md5SecurityUtil;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getRequestId() {
		return currentRequestId.get();
	}

	public RequestUtil getRequestUtil() {
		return requestUtil;
	}

	public SHA1WithRSAUtil getSha1WithRSAUtil() {
		return sha1WithRSAUtil;
	}

	public Boolean getSignatureEnabled() {
		return signatureEnabled;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken.set(accessToken);
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSecurity(String appSecurity) {
		this.appSecurity = appSecurity;
	}

	public void setCurrentAppId(String currentAppId) {
		this.currentAppId.set(currentAppId);
	}

	public void setMd5SecurityUtil(MD5SecurityUtil md5SecurityUtil) {
		this.md5SecurityUtil = md5SecurityUtil;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
	
	public void setRequestId(String requestId) {
		this.currentRequestId.set(requestId);
	}

	public void setRequestUtil(RequestUtil requestUtil) {
		this.requestUtil = requestUtil;
	}
	
	public void setSha1WithRSAUtil(SHA1WithRSAUtil sha1WithRSAUtil) {
		this.sha1WithRSAUtil = sha1WithRSAUtil;
	}

	public void setSignatureEnabled(Boolean signatureEnabled) {
		this.signatureEnabled = signatureEnabled;
	}
	
}
