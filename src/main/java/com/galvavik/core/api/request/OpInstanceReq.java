/*
 * Carries one Operation value, RefreshCache or StopConsumer, in a public field with accessors; it
 * stays null until set.
 */
package com.galvavik.core.api.request;

public class OpInstanceReq {
    public Operation op;

    public Operation getOp() {
        return op;
    }

    public void setOp(Operation op) {
        this.op = op;
    }

    public enum Operation {
        //应用粒度的：
        RefreshCache,//刷新缓存
        StopConsumer//停止消费消息
    }
}
