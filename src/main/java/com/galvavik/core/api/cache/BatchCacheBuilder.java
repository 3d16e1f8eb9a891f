/*
 * Fluent setup for AbstractBatchCacheService that hands API fetches to a BatchCache. cacheSeconds,
 * initialCapacity and maximumSize must be called before build, because build reads them once to
 * create the Guava cache; changing them later does not affect a cache that already exists. If
 * build was never called, getDataCache creates the cache on first use with the settings current at
 * that moment. The Guava loader routes through getOne.
 */
package com.galvavik.core.api.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BatchCacheBuilder<K,V> extends AbstractBatchCacheService<K,V> {

    public BatchCache<K,V> batchCache;

    public Cache<K,V> dataCache;

    /**
     * Returns a raw BatchCacheBuilder, so callers get an unchecked conversion when they assign it
     * to a typed variable.
     */
    public static BatchCacheBuilder newBuilder(){
        return new BatchCacheBuilder();
    }

    public BatchCacheBuilder<K,V> build(BatchCache<K,V> batchCache){
        // Replaces any cache created earlier, dropping its entries. Because of expireAfterWrite,
        // an entry expires cacheSeconds after it was put, whether or not it was read in between.
        this.dataCache = CacheBuilder.newBuilder().maximumSize(getMaximumSize())
                .expireAfterWrite(getCacheSeconds(), TimeUnit.SECONDS)
                .initialCapacity(getInitialCapacity())
                .build(
                        new CacheLoader<K,V>() {
                            @Override
                            public V load(K k) {
                                // Guava runs this only for LoadingCache.get. The base class uses
                                // getIfPresent, which never triggers a load.
                                return getOne(k);
                            }
                        }
                );
        this.batchCache = batchCache;
        return this;
    }

    public BatchCacheBuilder<K,V> cacheSeconds(int cacheSeconds){
        setCacheSeconds(cacheSeconds);
        return this;
    }

    @Override
    public Map<K, V> getBatchFromAPI(List<K> ks) {
        // Without a BatchCache this returns null, which batchRequest treats as no results.
        return batchCache == null ? null : batchCache.getBatchFromAPI(ks);
    }

    @Override
    public Cache<K, V> getDataCache() {
        if (this.dataCache == null) {
            this.dataCache = CacheBuilder.newBuilder().maximumSize(getMaximumSize())
                    .expireAfterWrite(getCacheSeconds(), TimeUnit.SECONDS)
                    .initialCapacity(getInitialCapacity())
                    .build(
                            new CacheLoader<K,V>() {
                                @Override
                                public V load(K k) {
                                    return getOne(k);
                                }
                            }
                    );
        }
        return dataCache;
    }

    @Override
    public V getOneFromAPI(K key) {
        // Without a BatchCache this returns null, so getOne caches nothing.
        return batchCache == null ? null : batchCache.getOneFromAPI(key);
    }

    public BatchCacheBuilder<K,V> initialCapacity(int initialCapacity){
        setInitialCapacity(initialCapacity);
        return this;
    }

    public BatchCacheBuilder<K,V> maximumSize(long maximumSize){
        setMaximumSize(maximumSize);
        return this;
    }

}
