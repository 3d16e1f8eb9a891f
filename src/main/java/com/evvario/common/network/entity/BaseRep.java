/*
 * Holds one parsed server reply: a status, a payload whose type the caller chooses, and the
 * decrypted raw text kept beside them. Getters return the fields as stored, so status is null if
 * the reply had none.
 */
package com.evvario.common.network.entity;

import java.io.Serializable;

/**
 * 接口返回数据：{"status":{"statuscode":0,"message":""},"data":...}
 */
public class BaseRep<T> implements Serializable {

    public Status status;
    public T data;
    //原始响应(解密后)
    public String originalResp;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public String getOriginalResp() {
        return originalResp;
    }

    public void setOriginalResp(String originalResp) {
        this.originalResp = originalResp;
    }
}
