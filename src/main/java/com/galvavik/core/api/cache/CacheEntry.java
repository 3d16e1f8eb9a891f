/*
 * Holds a whole map produced by one CacheLoader and reloads it on a background executor.
 * getDataFuture starts a reload on first use, when toRefresh is set, or when expireTime ms have
 * passed since the last reload began. getData waits on the future only when no map is cached yet
 * or forceRefresh is set; otherwise it returns the current map, even if a reload is still running.
 * The reload task also writes the field data itself, so a finished reload shows up in later
 * getData calls without anyone waiting on it.
 */
package com.galvavik.core.api.cache;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 缓存数据。过期后自动reload
 */
public class CacheEntry<K, V> {

    public static final Logger log = LoggerFactory.getLogger(CacheEntry.class);

    public Map<K, V> data;

    public Future<Map<K, V>> dataFuture;

    /**
     * When set, the next getData blocks for the current future's result instead of returning the
     * cached map.
     */
    public boolean forceRefresh;

    public ExecutorService executorService;

    public CacheLoader<K, V> loader;

    public Date timestamp; // 上次cache更新的时间

    public boolean toRefresh; // 是否手动设置需要刷新cache

    /**
     * In milliseconds. Null means the entry never expires.
     */
    public Integer expireTime;

    public CacheEntry(CacheLoader<K, V> loader) {
        this(loader, null);
    }

    public CacheEntry(CacheLoader<K, V> loader, Integer expireTime) {
        this(newReloadExecutor(), loader, expireTime);
    }

    private static ExecutorService newReloadExecutor() {
        // One thread, an unbounded queue and a 60s idle timeout: reloads run one at a time in
        // submission order, and an idle entry keeps no thread alive.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public CacheEntry(ExecutorService executorService, CacheLoader<K, V> loader) {
        this(executorService, loader, null);
    }

    public CacheEntry(ExecutorService executorService, CacheLoader<K, V> loader, Integer expireTime) {
        this.executorService = executorService;
        this.loader = loader;
        this.expireTime = expireTime;
    }

    /**
     * Returns null when no map has loaded or when the map lacks the key.
     */
    public V get(K key) {
        Map<K, V> map = getData();
        return map == null ? null : map.get(key);
    }

    /**
     * Calls getDataFuture first, so a due reload starts even when a cached map is returned. If the
     * loaded map is null, toRefresh is set and the next call submits another load. If get throws,
     * the old map is kept and forceRefresh stays set.
     */
    public Map<K, V> getData() {
        Future<Map<K, V>> data = getDataFuture();
        if (this.data == null || forceRefresh) {
            try {
                this.data = data.get();
                forceRefresh = false;
                if (this.data == null) {
                    toRefresh = true;
                }
            } catch (Exception e) {
                log.error("load data failed", e);
            }
        }
        return this.data;
    }

    public Future<Map<K, V>> getDataFuture() {
        // Double-checked under the entry's lock, so concurrent callers submit one reload. The
        // timestamp is taken when the reload starts. With expireTime 30000, a reload started at t
        // makes a call at t+30001 start the next one.
        if (dataFuture == null || toRefresh || isExpired()) {
            synchronized (this) {
                if (dataFuture == null || toRefresh || isExpired()) {
                    timestamp = new Date();
                    Callable<Map<K, V>> callable = new Callable<Map<K, V>>() {
                        @Override
                        public Map<K, V> call() {
                            log.info("reload cache");
                            try {
                                // If the loader throws, data stays unchanged, so the future
                                // returns the previous map, or null on the first load.
                                data = loader.load();
                            } catch (Exception e) {
                                log.error("reload data error", e);
                            }
                            return data;
                        }
                    };
                    dataFuture = executorService.submit(callable);
                    toRefresh = false;
                }
            }
        }
        return dataFuture;
    }

    private boolean isExpired() {
        // With expireTime set and no timestamp yet, the entry counts as expired.
        return expireTime != null && (timestamp == null
                || timestamp.getTime() + expireTime < System.currentTimeMillis());
    }

    public Integer getExpireTime() {
        return expireTime;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setToRefresh(boolean toRefresh) {
        this.toRefresh = toRefresh;
    }

    /**
     * Also sets forceRefresh, so the next getData waits for the new result instead of returning
     * the old map.
     */
    public void setToRefreshImmediately(boolean toRefresh) {
        this.toRefresh = toRefresh;
        this.forceRefresh = true;
    }

    public interface CacheLoader<K, V> {
        Map<K, V> load();
    }

}
