/*
 * Adapts the varargs callbacks to one stream callback: success unpacks a Long length and an
 * InputStream, and failure reports false, 0 and null.
 */
package com.evvario.http;

import java.io.InputStream;

public abstract class HttpStreamResponse implements HttpResponseBody {

    public abstract void onStreamResponse(boolean success, long contentLength, InputStream inputSteam);

    @Override
    public void onResponseSuccess(Object... value) {
        onStreamResponse(true, (Long) value[0], (InputStream) value[1]);
    }

    @Override
    public void onResponseFail(int code, Object... value) {
        onStreamResponse(false, 0, null);
    }
}
