/*
 * Base for read-through caches in front of a remote API. Lookups go to the Guava Cache returned by
 * the subclass's getDataCache, and misses are fetched through getBatchFromAPI or getOneFromAPI,
 * with the results written back into that cache. Subclasses supply the cache and both fetch
 * methods. The size, capacity and expiry fields are only configuration that a subclass can read
 * when it builds its cache. batchRequest splits misses into chunks, so no single API call gets
 * more than batchSize keys. API failures are logged or printed and produce partial or null results
 * instead of exceptions.
 */
package com.galvavik.core.api.cache;

import com.galvavik.core.api.client.APIException;
import com.galvavik.services.api.util.CollectionUtils;
import com.google.common.cache.Cache;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBatchCacheService<K, V> implements APIBatchCacheService<K, V> {

    public static final Logger logger = LoggerFactory.getLogger(AbstractBatchCacheService.class);

    public Integer cacheSeconds = 600; // 默认10分钟

    /**
     * Must be non-null, since batchRequest unboxes it. With a value of 0, batchRequest fetches
     * none of the misses.
     */
    public Integer batchSize = 100; // 默认获取batchSize

    public long maximumSize = 10000L;

    public int initialCapacity = 1000;


    /**
     * Null keys are skipped, and cached values are returned without an API call. For example, 250
     * misses with batchSize 100 go out as three calls: [0,100), [100,200) and [200,250). After
     * that, begin and end are both 250, the empty sublist ends the loop, and the concurrent map is
     * returned.
     */
    @Override
    public Map<K, V> batchRequest(List<K> keys) {
        Map<K, V> resultMap = Maps.newConcurrentMap();
        if (CollectionUtils.isEmpty(keys)) {
            return resultMap;
        }
        List<K> toSearchList = Lists.newArrayList();
        for (K key : keys) {
            if (key == null) {
                continue;
            }
            V value = (V) getDataCache().getIfPresent(key);
            if (value == null) {
                toSearchList.add(key);
            } else {
                resultMap.put(key, value);
            }
        }
        if (CollectionUtils.isEmpty(toSearchList)) {
            return resultMap;
        }
        int beginIndex = 0;
        int endIndex = toSearchList.size() > batchSize ? batchSize : toSearchList.size();
        while (endIndex <= toSearchList.size()) {
            List<K> batchKeys = toSearchList.subList(beginIndex, endIndex);
            if (batchKeys.size() == 0) {
                break;
            }
            // The next bounds are computed before the API call, so a batch that throws does not
            // stop the batches after it.
            beginIndex = endIndex;
            endIndex = toSearchList.size() > beginIndex + batchSize ? beginIndex + batchSize : toSearchList.size();
            try {
                Map<K, V> resultMapTmp = getBatchFromAPI(batchKeys);
                if (resultMapTmp != null) {
                    // Keys the API leaves out are missing from the result and are not cached. A
                    // batch that throws APIException leaves only its own keys out.
                    resultMap.putAll(resultMapTmp);
                    getDataCache().putAll(resultMapTmp);
                }
            } catch (APIException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    /**
     * Should return the found values for batchKeys. A null result counts as nothing found.
     */
    public abstract Map<K, V> getBatchFromAPI(List<K> batchKeys) throws APIException;

    public Integer getBatchSize() {
        return batchSize;
    }

    public Integer getCacheSeconds() {
        return cacheSeconds;
    }

    @Override
    public abstract com.google.common.cache.Cache<K, V> getDataCache() ;

    public int getInitialCapacity() {
        return initialCapacity;
    }

    public long getMaximumSize() {
        return maximumSize;
    }

    /**
     * A null from the API is not cached, so every later call for that key asks the API again. An
     * APIException is logged and returned as null.
     */
    @Override
    public V getOne(K key) {
        try {
            V value = (V) getDataCache().getIfPresent(key);
            if (value != null) {
                return value;
            }
            value = getOneFromAPI(key);
            if (value == null) {
                return null;
            }
            getDataCache().put(key, value);
            return value;
        } catch (APIException e) {
            logger.error("getOne error with ex={}", e);
            return null;
        }
    }

    public abstract V getOneFromAPI(K key) throws APIException;

    @Override
    public void invalidate(K d) {
        getDataCache().invalidate(d);
    }

    @Override
    public void invalidate(List<K> ds) {
        getDataCache().invalidateAll(ds);
    }

    @Override
    public void invalidateAll() {
        getDataCache().invalidateAll();
    }


    public void setBatchSize(Integer batchSize) {
        this.batchSize = batchSize;
    }

    public void setCacheSeconds(Integer cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    public void setInitialCapacity(int initialCapacity) {
        this.initialCapacity = initialCapacity;
    }

    public void setMaximumSize(long maximumSize) {
        this.maximumSize = maximumSize;
    }
}
