/*
 * Wraps a data value with a Long version number. Both can be replaced later through the setters or
 * the public fields.
 */
package com.galvavik.core.domain;

import java.io.Serializable;

public class VersionedData<T> implements Serializable {

    public Long version;

    public T    data;

    public VersionedData(Long version, T data) {
        this.version = version;
        this.data = data;
    }

    /**
     * Static factory equivalent to the constructor that lets the type argument be inferred, e.g.
     * VersionedData.of(3L, "x") gives a VersionedData<String>.
     */
    public static <T1> VersionedData<T1> of(Long version, T1 data) {
        return new VersionedData<T1>(version, data);
    }

    public T getData() {
        return data;
    }

    public Long getVersion() {
        return version;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
