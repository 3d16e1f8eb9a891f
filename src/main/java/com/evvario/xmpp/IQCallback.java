/*
 * Holds a request for Connector.sendIQ; override sendResult to receive the JSON reply or null.
 */
package com.evvario.xmpp;

import org.json.JSONObject;

/***
 * 
 * 用于处理服务器返回的IQ数据包
 * 
 *
 */
public class IQCallback {
	public Object mReq;
	
	public IQCallback(Object req) {
		mReq = req;
	}
	
	public void sendResult(JSONObject result) {}
}
