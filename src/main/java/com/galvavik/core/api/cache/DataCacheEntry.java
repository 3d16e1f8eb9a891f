/*
 * Holds one cached value, either set directly with setData or taken from a Future the first time
 * getData is called. Its timestamp, set on construction and on every setData, is what DataCache
 * compares with expireTime.
 */
package com.galvavik.core.api.cache;

import java.util.Date;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存实体
 */
public class DataCacheEntry<K, V> {

    public static final Logger log = LoggerFactory.getLogger(DataCacheEntry.class);

    public K key;
    public V data;
    public Future<V> dataFuture;
    public Date timestamp;

    public DataCacheEntry(K key, Future<V> dataFuture) {
        this.key = key;
        this.dataFuture = dataFuture;
        this.data = null;
        this.timestamp = new Date();
    }

    /**
     * Blocks on the future the first time. If the future yields null or fails, data stays null, so
     * each later call asks the same future again and returns null.
     */
    public V getData() {
        if (data == null) {
            if (dataFuture == null) {
                return null;
            }
            try {
                data = dataFuture.get();
            } catch (Exception e) {
                log.error("get data error", e);
            }
        }
        return data;
    }

    public K getKey() {
        return key;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Refreshes the timestamp, so the entry counts as newly loaded.
     */
    public void setData(V data) {
        this.timestamp = new Date();
        this.data = data;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
