package com.galvavik.services.api.factory;

import com.galvavik.core.api.client.ResponseListener;
import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the HTTP requests of the remote APIs on OkHttp. The url comes signed from
 * BaseRemoteAPI.buildHttpUrl. Method 0 = GET (no body), 1 = POST with the content as JSON body.
 * The tag (the calling API) is set as the OkHttp request tag.
 */
public class RequestFactory {

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    public OkHttpClient okHttpClient = new OkHttpClient();

    private Request buildHttpRequest(int method, String url, String content, Object tag) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (method == 1) {
            builder.post(RequestBody.create(JSON_TYPE, content == null ? "" : content));
        }
        return builder.build();
    }

    /**
     * Sends the request at once; the reply goes to the listener.
     */
    public <T extends ResultData> HttpRequest<T> getRequest(int method, String url, String content,
                                                            ResponseListener<T> responseListener, Object tag, Class<T> clazz) {
        HttpRequest<T> request = new HttpRequest<T>(okHttpClient.newCall(buildHttpRequest(method, url, content, tag)),
                responseListener, clazz);
        request.call.enqueue(request);
        return request;
    }

    /**
     * Like getRequest, the data being an EntityResultData of clazz.
     */
    public <D> HttpRequest<EntityResultData<D>> getEntityRequest(int method, String url, String content,
                                                                 ResponseListener<EntityResultData<D>> responseListener, Object tag, Class<D> clazz) {
        HttpRequest<EntityResultData<D>> request = new HttpRequest<EntityResultData<D>>(
                okHttpClient.newCall(buildHttpRequest(method, url, content, tag)), responseListener, EntityResultData.class, clazz);
        request.call.enqueue(request);
        return request;
    }

    public <T extends ResultData> HttpSyncRequest<T> getSyncRequest(int method, String url, String content, Object tag, Class<T> clazz) {
        return new HttpSyncRequest<T>(okHttpClient.newCall(buildHttpRequest(method, url, content, tag)), clazz);
    }

    public <D> HttpSyncRequest<EntityResultData<D>> getSyncEntityRequest(int method, String url, String content, Object tag, Class<D> clazz) {
        return new HttpSyncRequest<EntityResultData<D>>(okHttpClient.newCall(buildHttpRequest(method, url, content, tag)),
                EntityResultData.class, clazz);
    }

    /**
     * A multipart POST: the content as part "jsonData" (JSON), the form fields, and each file as a
     * part named (and file-named) by its key.
     */
    public <T extends ResultData> HttpSyncRequest<T> getUploadSyncRequest(String url, String content, Map<String, String> formFields,
                                                                         Map<String, byte[]> files, Object tag, Class<T> clazz) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (content != null) {
            body.addFormDataPart("jsonData", null, RequestBody.create(JSON_TYPE, content));
        }
        if (formFields != null) {
            for (Map.Entry<String, String> field : formFields.entrySet()) {
                body.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                body.addFormDataPart(file.getKey(), file.getKey(), RequestBody.create(FILE_TYPE, file.getValue()));
            }
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body.build()).build();
        return new HttpSyncRequest<T>(okHttpClient.newCall(request), clazz);
    }

}
