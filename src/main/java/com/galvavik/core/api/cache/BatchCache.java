package com.galvavik.core.api.cache;

import java.util.List;
import java.util.Map;

/**
 * Loads the values BatchCacheBuilder does not hold yet: a batch of keys or a single key.
 */
public interface BatchCache<K, V> {

    Map<K, V> getBatchFromAPI(List<K> keys);

    V getOneFromAPI(K key);

}
