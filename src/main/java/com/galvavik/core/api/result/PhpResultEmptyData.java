/*
 * Carries a status with a list of strings as data, and offers the same null-tolerant status
 * accessors and "0" success check as the map-based variant.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;
import java.util.List;

/**
 * resultEmptyData 对象
 * <p/>
 */
public class PhpResultEmptyData implements Serializable {

    public static final String NORMAL_STATUS_CODE = "0";

    public ResultStatus status;
    /**
     * Stays null until setData is called.
     */
    public List<String> data;

    /**
     * Creates the status that setStatus(code, message) writes into; after setStatus(null) that
     * overload would throw NullPointerException.
     */
    public PhpResultEmptyData() {
        status = new ResultStatus();
    }

    public List<String> getData() {
        return data;
    }

    public String getMessage() {
        if (getStatus() == null || getStatus().getStatuscode() == null) {
            return null;
        } else {
            return getStatus().getMessage();
        }
    }

    public ResultStatus getStatus() {
        return status;
    }

    public String getStatusCode() {
        if (getStatus() == null || getStatus().getStatuscode() == null) {
            return null;
        } else {
            return getStatus().getStatuscode();
        }
    }

    public boolean isResultOk() {
        return getStatus() != null && getStatus().getStatuscode() != null && getStatus().getStatuscode().equals(NORMAL_STATUS_CODE);
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public void setStatus(String code, String message) {
        status.setStatuscode(code);
        status.setMessage(message);
    }
}
