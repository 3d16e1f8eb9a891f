/*
 * Configures and runs one OkHttp request from public fields, which callers set directly or through
 * chained setters, then reports the outcome through an HttpResponseBody. build() makes a new
 * OkHttpClient per call and assembles a GET, form POST or JSON POST from url, requestType,
 * requestBodyType and requestParams. Depending on isAsyncRequest, it then either enqueues the
 * request or executes it on the calling thread. Successes reach onResponseSuccess as a String or
 * as a length plus InputStream, according to returnType; non-2xx codes and caught exceptions reach
 * onResponseFail. syncbuild() is a separate plain GET that hands the raw Response back to its
 * caller.
 */
package com.evvario.http;

import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.ui.EvvaRioApp;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * okhttp3请求封装（同步/异步，get/post）
 */
public class HttpBuilder {
    //同步/异步请求
    public boolean isAsyncRequest = true;
    //默认超时时间，单位秒
    public int connectTimeout = 5;
    /**
     * Like connectTimeout, these are in seconds, and 0 means build() and syncbuild() skip the
     * setter so OkHttp keeps its own default.
     */
    public int readTimeout = 5;
    public int writeTimeout = 5;

    //请求地址
    public String url = "";
    //返回参数类型
    public final static String RETURN_TYPE_STRING = "RETURN_TYPE_STRING";
    public final static String RETURN_TYPE_STREAM = "RETURN_TYPE_STREAM";
    /**
     * Matched by value in the switch inside build(); a string equal to neither constant means no
     * success callback is made at all.
     */
    public String returnType = RETURN_TYPE_STRING;
    //请求方法参数
    public final static String REQUEST_TYPE_GET = "REQUEST_TYPE_GET";
    public final static String REQUEST_TYPE_POST = "REQUEST_TYPE_POST";
    /**
     * Only the GET and POST constants produce a request; any other non-null value leaves request
     * null before newCall, and null itself makes the switch throw, which the catch in build()
     * reports.
     */
    public String requestType = REQUEST_TYPE_GET;
    /**
     * Keys must be Strings for both body types, and form values must also be non-null Strings;
     * otherwise a cast or the explicit null check throws and build() reports code -1.
     */
    public Map<Object, Object> requestParams = new HashMap<>();
    //post请求体类型
    public final static String REQUEST_BODY_FORM = "REQUEST_BODY_FORM";
    public final static String REQUEST_BODY_JSON = "REQUEST_BODY_JSON";
    /**
     * Only consulted when requestType is POST; GET requests send no parameters at all.
     */
    public String requestBodyType = REQUEST_BODY_JSON;
    //是否添加地址和SessionKey
    public boolean ifAddLocationAndSession =false;

    /**
     * okhttp请求
     */
    public void build(HttpResponseBody responseBody) {
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // A zero timeout skips the setter; a negative one makes OkHttp's builder throw, which
            // the final catch reports with code -1.
            if (connectTimeout != 0)
                clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);

            if (readTimeout != 0)
                clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);

            if (writeTimeout != 0)
                clientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);

            // A new client is built on every call, so timeout changes take effect on the next
            // build().
            OkHttpClient okHttpClient = clientBuilder.build();
            Request request = null;
            // Both branches assemble requests the same way, except that only this one can attach
            // the data object.
            if (isAsyncRequest) {
                switch (requestType) {
                    case REQUEST_TYPE_GET:
                        Request.Builder Gbuilder = new Request.Builder();
                        Gbuilder.url(url);
                        Gbuilder.get();
                        request = Gbuilder.build();
                        break;
                    case REQUEST_TYPE_POST:
                        switch (requestBodyType) {
                            case REQUEST_BODY_FORM:
                                FormBody.Builder formBuilder = new FormBody.Builder();
                                for (Map.Entry<Object, Object> entry : requestParams.entrySet()) {
                                    // A non-String key or value throws ClassCastException here,
                                    // which aborts the request through the outer catch.
                                    String name=(String)entry.getKey();
                                    String value=(String)entry.getValue();
                                    if (name == null) {
                                        throw new NullPointerException("name == null");
                                    }
                                    if (value == null) {
                                        throw new NullPointerException("value == null");

                                    }

                                    // Names and values are added in the same pass, so each name
                                    // stays paired with its value.
                                    formBuilder.add(name, value);
                                }

                                Request.Builder formPostRequest = new Request.Builder();
                                formPostRequest.url(url);
                                // The form pairs are sent URL-encoded, e.g. {a=1, b=2} becomes
                                // a=1&b=2.
                                formPostRequest.method("POST", formBuilder.build());
                                request = formPostRequest.build();
                                break;
                            case REQUEST_BODY_JSON:
                                JSONObject jsonParam = new JSONObject();
                                for (Map.Entry<Object, Object> entry : requestParams.entrySet()) {
                                    // Values are put as objects, so numbers, booleans or nested
                                    // JSONObjects keep their JSON types instead of becoming
                                    // strings.
                                    jsonParam.put((String) entry.getKey(), entry.getValue());
                                }

                                if(ifAddLocationAndSession){

                                    // The session key comes from stored preferences under
                                    // accessToken, with an empty string as the fallback.
                                    String sessionKey = (String) ApiSPUtils.getInstance().get("accessToken","");

                                    CommonUtils commonUtils = new CommonUtils();
                                    JSONObject data = new JSONObject();
                                    commonUtils.addLocationAndSession(data, true, true, sessionKey, EvvaRioApp.getContext());

                                    // The nested object goes under the key data, replacing any
                                    // data entry the caller put in requestParams; e.g. params
                                    // {id="7"} become {"id":"7","data":{...}}.
                                    jsonParam.put("data",data);
                                }


                                RequestBody requestBody = RequestBody
                                        .create(
                                                MediaType.parse("application/json; charset=utf-8"),
                                                jsonParam.toString());
                                Request.Builder jsonPostRequest = new Request.Builder();
                                jsonPostRequest.url(url);
                                jsonPostRequest.method("POST", requestBody);
                                request = jsonPostRequest.build();
                                break;
                        }
                        break;
                }

                // enqueue returns at once, so build() finishes before either callback runs; the
                // callbacks run on an OkHttp worker thread, outside this try block.
                Call callback = okHttpClient.newCall(request);

                callback.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Connection errors, timeouts and cancellations arrive here and are all
                        // reported with code -1.
                        if (responseBody != null)
                            responseBody.onResponseFail(-1, "网络不可用");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // Any status outside 200–299 is reported with the HTTP code, e.g. a 404
                        // gives onResponseFail(404, ...); the response is closed first because its
                        // body is never read here, and code() stays readable afterwards.
                        if (!response.isSuccessful()) {
                            response.close();
                            if (responseBody != null)
                                responseBody.onResponseFail(response.code(), "网络请求出错");
                            return;
                        }

                        switch (returnType) {
                            case RETURN_TYPE_STRING:
                                if (responseBody != null)
                                    responseBody.onResponseSuccess(response.body().string());
                                break;
                            case RETURN_TYPE_STREAM:
                                if (responseBody != null)
                                    responseBody.onResponseSuccess(response.body().contentLength(), response.body().byteStream());
                        }
                    }
                });

            } else {
                Response response = null;
                switch (requestType) {
                    case REQUEST_TYPE_GET:
                        Request.Builder Gbuilder = new Request.Builder();
                        Gbuilder.url(url);
                        Gbuilder.get();
                        request = Gbuilder.build();
                        break;
                    case REQUEST_TYPE_POST:
                        switch (requestBodyType) {
                            case REQUEST_BODY_FORM:

                                FormBody.Builder formBuilder = new FormBody.Builder();
                                for (Map.Entry<Object, Object> entry : requestParams.entrySet()) {
                                    String name=(String)entry.getKey();
                                    String value=(String)entry.getValue();
                                    if (name == null) {
                                        throw new NullPointerException("name == null");
                                    }
                                    if (value == null) {
                                        throw new NullPointerException("value == null");

                                    }

                                    formBuilder.add(name, value);
                                }

                                Request.Builder formPostRequest = new Request.Builder();
                                formPostRequest.url(url);
                                formPostRequest.method("POST", formBuilder.build());
                                request = formPostRequest.build();
                                break;
                            case REQUEST_BODY_JSON:
                                JSONObject jsonParam = new JSONObject();
                                for (Map.Entry<Object, Object> entry : requestParams.entrySet()) {
                                    jsonParam.put((String) entry.getKey(), entry.getValue());
                                }
                                RequestBody requestBody = RequestBody
                                        .create(
                                                MediaType.parse("application/json; charset=utf-8"),
                                                jsonParam.toString());
                                Request.Builder jsonPostRequest = new Request.Builder();
                                jsonPostRequest.url(url);
                                jsonPostRequest.method("POST", requestBody);
                                request = jsonPostRequest.build();
                                break;
                        }
                        break;
                }
                     Call callback = okHttpClient.newCall(request);
                  // execute blocks the calling thread, so the callbacks below run on the caller's
                  // thread before build() returns.
                  response = callback.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    if (responseBody != null)
                        responseBody.onResponseFail(response.code(), "网络请求出错");
                    return;
                }

                switch (returnType) {
                    case RETURN_TYPE_STRING:
                        if (responseBody != null)
                            responseBody.onResponseSuccess(response.body().string());
                        break;
                    case RETURN_TYPE_STREAM:
                        if (responseBody != null)
                            responseBody.onResponseSuccess(response.body().contentLength(), response.body().byteStream());
                }
            }
        } catch (Exception e) {
            // Covers exceptions thrown on this thread, including IOException from execute and the
            // casts or null checks above, all reported as code -1.
            e.printStackTrace();
            if (responseBody != null)
                responseBody.onResponseFail(-1, "网络请求出错");
        }
    }


    /**
     * okhttp同步请求 返回Response
     */
    public Response syncbuild() {
        // Ignores requestType, requestParams, returnType and isAsyncRequest: it always sends a
        // plain GET to url on the calling thread.
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

            if (connectTimeout != 0)
                clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);

            if (readTimeout != 0)
                clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);

            if (writeTimeout != 0)
                clientBuilder.writeTimeout(writeTimeout, TimeUnit.SECONDS);

            OkHttpClient okHttpClient = clientBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            Request request = builder.build();

            Call callback = okHttpClient.newCall(request);
            // A non-2xx reply is still returned as a Response, so the caller must check
            // isSuccessful and close it.
            Response response = callback.execute();
            return response;

        } catch (Exception e) {
            e.printStackTrace();
            // null means an exception was thrown, for example by an invalid url or a failed
            // connection, so callers must check for it.
            return null;
        }
    }


    // ==============================set参数setting=============================

    public HttpBuilder setConnectTimeout(int connectTimeout) {
        // Each setter assigns its field and returns this for chaining, e.g. new
        // HttpBuilder().setUrl(u).setRequestType(REQUEST_TYPE_POST).build(cb).
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpBuilder setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpBuilder setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }


    public HttpBuilder setIfAddLocationAndSession(boolean ifAddLocationAndSession) {
        this.ifAddLocationAndSession = ifAddLocationAndSession;
        return this;
    }

    public HttpBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpBuilder setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    public HttpBuilder setRequestParams(Map<Object, Object> requestParams) {
        // The map is kept by reference, so changes the caller makes later show up in the next
        // build().
        this.requestParams = requestParams;
        return this;
    }

    public HttpBuilder setRequestBodyType(String requestBodyType) {
        this.requestBodyType = requestBodyType;
        return this;
    }

    public HttpBuilder setReturnType(String returnType) {
        this.returnType = returnType;
        return this;
    }

    public HttpBuilder setAsyncRequest(boolean asyncRequest) {
        isAsyncRequest = asyncRequest;
        return this;
    }
}
