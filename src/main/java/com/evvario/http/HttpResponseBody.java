package com.evvario.http;

/**
 * Both payloads are untyped varargs, so implementations must cast them.
 */
public interface HttpResponseBody {

    /**
     * 请求成功回调接口
     * @param value
     */
    public void onResponseSuccess(Object...value);

    /**
     * 请求失败回调接口
     * @param code
     */
    public void onResponseFail(int code,Object...value);
}
