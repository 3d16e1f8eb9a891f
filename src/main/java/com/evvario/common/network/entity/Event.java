/*
 * Carries an event code with an optional payload, stored both as a typed value and as an object
 * array.
 */
package com.evvario.common.network.entity;

/**
 * EventBus 事件：code 区分事件，data 为单个数据，objects 为全部附带数据
 */
public class Event<T> {

    public int code;
    public T data;
    public Object[] objects;

    /**
     * Leaves data and objects null.
     */
    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
        // Wraps the single value so getObjects works the same way as with the varargs constructor.
        this.objects = new Object[]{data};
    }

    /**
     * Leaves data null; a call such as new Event<>(1, "x") picks the (int, T) constructor instead,
     * because a fixed-arity match wins over varargs.
     */
    public Event(int code, Object... objects) {
        this.code = code;
        this.objects = objects;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public Object[] getObjects() {
        return objects;
    }
}
