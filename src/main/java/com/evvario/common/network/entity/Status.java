/*
 * Holds a reply's status code and message; an unset code reads as 0, the success value.
 */
package com.evvario.common.network.entity;

import java.io.Serializable;

/**
 * 返回状态：statuscode 0 为成功
 */
public class Status implements Serializable {

    public int statuscode;
    public String message;

    public int getStatuscode() {
        return statuscode;
    }

    public String getMessage() {
        return message;
    }
}
