/*
 * Keeps one VersionedCacheEntry per key and refreshes it on every read. getCacheEntry sends the
 * cached version, or null when the key is absent, to the CacheLoader and merges the reply with the
 * CacheCombiner. The map is created on the first read, and evictCacheEntry drops a key so that its
 * next read loads with no version.
 */
package com.galvavik.core.api.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VersionedCache<K, V>{
	
	public CacheLoader<K, V> cacheLoader;
	public CacheCombiner<K, V> cacheCombiner;
	
	/**
	 * Null until the first getCacheEntry; volatile so that the double-checked creation below
	 * publishes the map to other threads.
	 */
	public volatile Map<K, VersionedCacheEntry<K, V>> data;
	
	public interface CacheCombiner<K, V> {
		public V combine(V existingValue, V newValue);
	}
	
	public interface CacheLoader<K, V> {
		public VersionedCacheEntry<K, V> load(K key, Long version);
	}
	
	public static class VersionedCacheEntry<K, V> {
		public K getKey() {
			return key;
		}
		public V getValue() {
			return value;
		}
		public long getVersion() {
			return version;
		}
		public void setKey(K key) {
			this.key = key;
		}
		public void setValue(V value) {
			this.value = value;
		}
		public void setVersion(long version) {
			this.version = version;
		}
		public K key;
		public V value;
		public long version;
	}
	
	public VersionedCache(CacheLoader<K, V> cacheLoader, CacheCombiner<K, V> cacheCombiner) {
		this.cacheLoader = cacheLoader;
		this.cacheCombiner = cacheCombiner;
	}

	/**
	 * Merges in place: when both entries exist, the old entry takes the new version and the
	 * combined value and remains the stored object. Example: old (v3, a) and new (v5, b) leave the
	 * old entry at v5 with combine(a, b).
	 */
	private VersionedCacheEntry<K, V> combine(VersionedCacheEntry<K, V> oldCacheEntry, VersionedCacheEntry<K, V> newCacheEntry) {
		if (oldCacheEntry == null && newCacheEntry == null) {
			return null;
		}
		if (oldCacheEntry != null && newCacheEntry == null) {
			return oldCacheEntry;
		}
		if (oldCacheEntry == null && newCacheEntry != null) {
			return newCacheEntry;
		}
		oldCacheEntry.setVersion(newCacheEntry.getVersion());
		oldCacheEntry.setValue(this.cacheCombiner.combine(oldCacheEntry.getValue(), newCacheEntry.getValue()));
		return oldCacheEntry;
	}

	public static <K1,V1> VersionedCache<K1, V1> create(CacheLoader<K1, V1> cacheLoader, CacheCombiner<K1, V1> cacheCombiner) {
		return new VersionedCache<K1, V1>(cacheLoader, cacheCombiner);
	}
	
	public void evictCacheEntry(K key) {
		// Before the first read there is no map, so eviction does nothing.
		if (this.data != null) {
			this.data.remove(key);
		}
	}
	
	public V getCacheEntry(K key) {
		if (this.data == null) {
			synchronized (this) {
				if (this.data == null) {
					this.data = new ConcurrentHashMap<K, VersionedCacheEntry<K, V>>();
				}
			}
		}
		// A null key makes ConcurrentHashMap.get throw NullPointerException.
		VersionedCacheEntry<K, V> oldCacheEntry = this.data.get(key);
		Long oldVersion = oldCacheEntry!= null ? oldCacheEntry.getVersion() : null;
		VersionedCacheEntry<K, V> newCacheEntry = this.cacheLoader.load(key, oldVersion);
		VersionedCacheEntry<K, V> remapCacheEntry = combine(oldCacheEntry, newCacheEntry);
		// This is null only when no entry existed and the loader returned none; then nothing is
		// stored and the read returns null.
		if (remapCacheEntry != null) {
			this.data.put(key, remapCacheEntry);
		}
		return remapCacheEntry != null ? remapCacheEntry.getValue() : null;
	}

}
