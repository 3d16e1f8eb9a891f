/*
 * Static helpers that make blocking HTTP requests through HttpBuilder, using the same timeout for
 * connect, read and write. They return the response as a stream, hand it to a stream callback, or
 * return it whole.
 */
package com.evvario.manager;

import com.evvario.http.HttpBuilder;
import com.evvario.http.HttpStreamResponse;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.InputStream;

public class RequestManager {
    /**
     * Returns the body stream of a successful response, or null. The caller owns the stream and
     * must close it to release the response.
     */
    public static InputStream download(String urlString, int timeout) {
        InputStream inputStream = null;
        HttpBuilder httpBuilder = new HttpBuilder()
                .setAsyncRequest(false)
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setUrl(urlString);

        Response response = httpBuilder.syncbuild();
        if (response != null && response.isSuccessful()) {

            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    inputStream = responseBody.byteStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (response != null && response.body() != null) {
            response.close();
        }
        return inputStream;
    }

    /**
     * Asks HttpBuilder for a stream result and delivers it to httpStreamResponse, not as a return
     * value.
     */
    public static void downloadHttpFile(String urlString, int timeout, HttpStreamResponse httpStreamResponse) {
        new HttpBuilder()
                .setAsyncRequest(false)
                .setConnectTimeout(timeout)
                .setReturnType("RETURN_TYPE_STREAM")
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setUrl(urlString)
                .build(httpStreamResponse);
    }

    /**
     * Returns whatever syncbuild yields, possibly null. A returned response must be closed by the
     * caller.
     */
    public static Response syncDownload(String urlString, int timeout) {
        return new HttpBuilder()
                .setAsyncRequest(false)
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setUrl(urlString)
                .syncbuild();
    }

}
