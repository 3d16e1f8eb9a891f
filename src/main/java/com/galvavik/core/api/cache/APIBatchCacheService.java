package com.galvavik.core.api.cache;

import com.google.common.cache.Cache;

import java.util.List;
import java.util.Map;

/**
 * 批量缓存服务: values come from the cache, missing ones from the API.
 */
public interface APIBatchCacheService<K, V> {

    Map<K, V> batchRequest(List<K> keys);

    Cache<K, V> getDataCache();

    V getOne(K key);

    void invalidate(K key);

    void invalidate(List<K> keys);

    void invalidateAll();

}
