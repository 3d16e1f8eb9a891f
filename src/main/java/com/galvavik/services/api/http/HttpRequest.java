package com.galvavik.services.api.http;

import com.galvavik.core.api.client.APIError;
import com.galvavik.core.api.client.ResponseListener;
import com.galvavik.core.api.result.Result;
import com.galvavik.core.api.result.ResultData;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An asynchronous request: RequestFactory enqueues it on OkHttp when it builds it. The reply (the
 * Result envelope, parsed like HttpSyncRequest does) goes to the ResponseListener on OkHttp's
 * thread: onResponse(data) for status "0", onFailure(status) for any other status, and
 * onFailure(error) when the call or the parsing fails.
 */
public class HttpRequest<T extends ResultData> implements Callback {

    public final Call call;

    public final ResponseListener<T> responseListener;

    /**
     * The type arguments of Result (see HttpSyncRequest.resultClasses).
     */
    public final Class<?>[] resultClasses;

    public HttpRequest(Call call, ResponseListener<T> responseListener, Class<?>... resultClasses) {
        this.call = call;
        this.responseListener = responseListener;
        this.resultClasses = resultClasses;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        APIError error = new APIError();
        error.setMessage(e.getMessage());
        error.setRootCause(e);
        responseListener.onFailure(error);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Result<T> result;
        try {
            result = HttpSyncRequest.parseResult(response, resultClasses);
        } catch (IOException e) {
            onFailure(call, e);
            return;
        } finally {
            response.close();
        }
        if (HttpSyncRequest.isResultOk(result.getStatus())) {
            responseListener.onResponse(result.getData());
        } else {
            responseListener.onFailure(result.getStatus());
        }
    }

}
