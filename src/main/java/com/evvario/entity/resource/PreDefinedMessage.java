/*
 * One row of the predefined message table: an order number, a category and the message body, read
 * only through getters.
 */
package com.evvario.entity.resource;

/**
 * 资源表 predefinedMessages：按 seq 排序的系统消息
 */
public class PreDefinedMessage {

    public int seq;
    public String category;
    public String body;

    public int getSeq() {
        return seq;
    }

    public String getCategory() {
        return category;
    }

    public String getBody() {
        return body;
    }
}
