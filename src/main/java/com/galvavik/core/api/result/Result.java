/*
 * Generic envelope that pairs a payload with a status; T is bounded by ResultData, so only result
 * data types fit.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;

/**
 * result data 类
 * <p/>
 */
public class Result<T extends ResultData> implements Serializable {

    public T data;
    public ResultStatus status;

    public Result() {
        status = new ResultStatus();
    }

    public T getData() {
        return data;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    /**
     * Writes into the status object created by the constructor, so it throws NullPointerException
     * if setStatus(null) ran earlier.
     */
    public void setStatus(String code, String message) {
        status.setStatuscode(code);
        status.setMessage(message);
    }

}
