package com.galvavik.services.api.http;

import com.galvavik.core.api.client.ResponseStatusException;
import com.galvavik.core.api.result.PhpResultData;
import com.galvavik.core.api.result.Result;
import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;
import com.galvavik.core.util.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A request sent on the calling thread by executeSync(). The reply is the Result envelope
 * {"status":{"statuscode":"0","message":""},"data":{...}}; its data is parsed into the result
 * class given to RequestFactory.
 */
public class HttpSyncRequest<T extends ResultData> {

    public final Call call;

    /**
     * The type arguments of Result, as JsonUtil.getCollectionType takes them: the result class,
     * then the type arguments of the result class (EntityResultData, entity class).
     */
    public final Class<?>[] resultClasses;

    public HttpSyncRequest(Call call, Class<?>... resultClasses) {
        this.call = call;
        this.resultClasses = resultClasses;
    }

    /**
     * Sends the request and returns the data of the reply.
     *
     * @throws ResponseStatusException when the call fails, the reply is no Result, or its status
     *                                  code is not "0" (the code is then the status code)
     */
    public T executeSync() {
        Result<T> result;
        try (Response response = call.execute()) {
            result = parseResult(response, resultClasses);
        } catch (IOException e) {
            throw new ResponseStatusException(call.request().method() + " " + call.request().url() + " failed", e);
        }
        ResultStatus status = result.getStatus();
        if (isResultOk(status)) {
            return result.getData();
        }
        ResponseStatusException exception = new ResponseStatusException(String.valueOf(status));
        try {
            exception.setCode(Integer.parseInt(status.getStatuscode()));
        } catch (RuntimeException e) {
            // 非数字的状态码: code stays 0
        }
        throw exception;
    }

    /**
     * Only the status code "0" is success, as in PhpResultData.
     */
    static boolean isResultOk(ResultStatus status) {
        return status != null && PhpResultData.NORMAL_STATUS_CODE.equals(status.getStatuscode());
    }

    @SuppressWarnings("unchecked")
    static <T extends ResultData> Result<T> parseResult(Response response, Class<?>[] resultClasses) throws IOException {
        ResponseBody body = response.body();
        Result<T> result = JsonUtil.fromJson(body == null ? null : body.string(), Result.class, resultClasses);
        if (result == null) {
            throw new IOException("HTTP " + response.code() + " " + response.message() + ": no result in the reply");
        }
        return result;
    }

}
