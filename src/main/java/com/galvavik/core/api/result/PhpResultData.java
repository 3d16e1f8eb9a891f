/*
 * Wraps a map payload with a status and reads typed values out of the map by key. The constructor
 * creates a status, so setStatus(code, message) works at once.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;

/**
 * result data 类
 * <p/>
 */
public class PhpResultData implements Serializable {

    public static final String NORMAL_STATUS_CODE = "0";

    public MapResultData data;
    public ResultStatus status;

    public PhpResultData() {
        status = new ResultStatus();
    }

    public MapResultData getData() {
        return data;
    }

    /**
     * Parses the value's string form, so a stored 42 or "42" both yield 42; a missing key or null
     * data throws NullPointerException, and non-numeric text throws NumberFormatException.
     */
    public Integer getIntegerValue(String key) {
        return Integer.parseInt(data.get(key).toString());
    }

    public Long getLongValue(String key) {
        return Long.parseLong(data.get(key).toString());
    }

    /**
     * Returns null whenever the status code is null, even if a message was set.
     */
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

    public String getStringValue(String key) {
        return data.get(key).toString();
    }

    /**
     * True only when the code equals "0" exactly: "0" gives true, while "00" or null gives false.
     */
    public boolean isResultOk() {
        return getStatus() != null && getStatus().getStatuscode() != null && getStatus().getStatuscode().equals(NORMAL_STATUS_CODE);
    }

    public void setData(MapResultData data) {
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
