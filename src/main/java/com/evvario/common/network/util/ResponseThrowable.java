/*
 * Wraps a failure with an int code; its own public message field is left unset by the constructor.
 */
package com.evvario.common.network.util;

public class ResponseThrowable extends Exception{
    public int code;
    public String message;

    public ResponseThrowable(Throwable throwable, int code) {
        super(throwable);
        this.code = code;

    }
}
