/*
 * Holds a status code and a message, both as strings.
 */
package com.galvavik.core.api.result;

import java.io.Serializable;

/**
 * 处理结果状态
 * <p/>
 */
public class ResultStatus implements Serializable {

    public String statuscode;
    public String message;

    public String getMessage() {
        return message;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    /**
     * Renders both fields quoted: code "0" with message "ok" gives ResultStatus{statuscode='0',
     * message='ok'}, and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ResultStatus{");
        sb.append("statuscode='").append(statuscode).append('\'');
        sb.append(", message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
