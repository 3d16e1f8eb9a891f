/*
 * Per-key cache. Each key maps to a DataCacheEntry that holds either a Future running the
 * single-key DataLoader on executorService, or a value set directly from the batch loader. An
 * entry older than expireTime ms (30000 by default) is reloaded on get. When autoClean is on, a
 * CleanTask on the scheduler also removes such entries every expireTime ms and passes each one to
 * onRemove, a hook for subclasses. get(Collection) fetches all missing or stale keys in one
 * BatchDataLoader call when a batch loader is set, and key by key otherwise. Both load methods
 * synchronize on the instance.
 */
package com.galvavik.core.api.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 数据返回结果缓存类，自动加载数据，判断失效。
 */
public class DataCache<K, V> {

    public static final Logger log = LoggerFactory.getLogger(DataCache.class);

    public Map<K, DataCacheEntry<K, V>> data = new ConcurrentHashMap<K, DataCacheEntry<K, V>>();

    public DataLoader<K, V> loader = null;

    public BatchDataLoader<K, V> batchLoader = null;

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor falls back to it.
     */
    public Long DEFAULT_EXPIRE_TIME = 30000L;

    public Long expireTime;

    public boolean autoClean = true;

    public ExecutorService executorService;

    public ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    public DataCache(DataLoader<K, V> loader) {
        this(loader, null);
    }

    public DataCache(DataLoader<K, V> loader, Long expireTime) {
        this(loader, expireTime, true);
    }

    public DataCache(DataLoader<K, V> loader, Long expireTime, BatchDataLoader<K, V> batchLoader, boolean autoClean) {
        this(Executors.newCachedThreadPool(), new ScheduledThreadPoolExecutor(1), loader, batchLoader,
                expireTime, autoClean);
    }

    public DataCache(DataLoader<K, V> loader, Long expireTime, boolean autoClean) {
        this(Executors.newCachedThreadPool(), new ScheduledThreadPoolExecutor(1), loader, null,
                expireTime, autoClean);
    }

    public DataCache(ExecutorService executorService,
                     ScheduledThreadPoolExecutor scheduledThreadPoolExecutor, DataLoader<K, V> loader,
                     BatchDataLoader<K, V> batchLoader, Long expireTime, boolean autoClean) {
        this.executorService = executorService;
        this.scheduledThreadPoolExecutor = scheduledThreadPoolExecutor;
        this.loader = loader;
        this.batchLoader = batchLoader;
        if (expireTime != null) {
            this.expireTime = expireTime;
        } else {
            this.expireTime = DEFAULT_EXPIRE_TIME;
        }
        this.autoClean = autoClean;
        // Runs inside the constructor, so the clean task is scheduled before any subclass
        // constructor body runs.
        startCleanTask();
    }

    public DataCache(ExecutorService executorService,
                     ScheduledThreadPoolExecutor scheduledThreadPoolExecutor, DataLoader<K, V> loader,
                     Long expireTime, boolean autoClean) {
        this(executorService, scheduledThreadPoolExecutor, loader, null, expireTime, autoClean);
    }

    private void startCleanTask() {
        if (!autoClean) {
            log.info("the cache is set to not autoclean");
            return;
        }
        log.debug("scheduler clean task");
        // A one-shot schedule. CleanTask calls this again when it ends, so each pass starts
        // expireTime ms after the previous one finished.
        scheduledThreadPoolExecutor.schedule(new CleanTask(), expireTime, TimeUnit.MILLISECONDS);

    }

    /**
     * onRemove receives null when the key was not cached.
     */
    public void evict(K key) {
        onRemove(data.remove(key));
    }

    /**
     * Example: with expireTime 30000 and an entry stamped at t, a get at t+30000 or later reloads
     * it. The call then blocks until that key's future completes. A failed load comes back as null
     * from getData.
     */
    public V get(K key) {
        DataCacheEntry<K, V> ce = data.get(key);
        if (ce != null) {
            Date timestamp = ce.getTimestamp();
            long time = timestamp.getTime();
            if (expireTime + time <= System.currentTimeMillis()) {
                ce = load(key);
            }
        } else {
            ce = load(key);
        }
        try {
            return ce.getData();
        } catch (Exception e) {
            log.error("get data error", e);
            return null;
        }
    }

    /**
     * Example: a is fresh, b is stale and c is absent. With a batch loader, a comes from the cache
     * and b and c come from one batchLoader call; a key the loader does not return is left out of
     * the result. Without a batch loader, b and c each get their own load.
     */
    public Map<K, V> get(Collection<K> keys) {
        Map<K, V> result = new HashMap<>();
        List<K> nullList = new ArrayList<>();
        for (K key : keys) {
            DataCacheEntry<K, V> ce = data.get(key);
            if (ce != null) {
                Date timestamp = ce.getTimestamp();
                long time = timestamp.getTime();
                if (expireTime + time <= System.currentTimeMillis()) {
                    // Every single-key load is submitted in this first loop and only awaited in
                    // the loop below, so the loads can run in parallel on the executor.
                    if (batchLoader == null) {
                        ce = load(key);
                    }
                    nullList.add(key);
                } else {
                    result.put(key, ce.getData());
                }
            } else {
                if (batchLoader == null) {
                    ce = load(key);
                }
                nullList.add(key);
            }
        }
        if (batchLoader == null) {
            for (K key : nullList) {
                result.put(key, data.get(key).getData());
            }
        } else {
            if (!nullList.isEmpty()) {
                result.putAll(load(nullList));
            }
        }
        return result;
    }

    public Set<K> keySet() {
        return data.keySet();
    }

    public void onRemove(DataCacheEntry<K, V> entry) {

    }

    /**
     * Checks freshness again under the lock, so if another thread has already reloaded the key,
     * that entry is returned and nothing new is submitted. It returns at once with a pending
     * future, and the new entry is stamped with the submit time.
     */
    public synchronized DataCacheEntry<K, V> load(final K key) {
        DataCacheEntry<K, V> ce = data.get(key);
        if (ce == null || ce.getTimestamp().getTime() + expireTime <= System.currentTimeMillis()) {
            Callable<V> callable = new Callable<V>() {
                @Override
                public V call() {
                    log.info("reload cache {} at {}", key, new Date().toString());
                    V data = loader.load(key);
                    return data == null ? null : data;
                }
            };
            Future<V> future = executorService.submit(callable);
            ce = new DataCacheEntry<K, V>(key, future);
            data.put(key, ce);
        }
        return ce;
    }

    /**
     * Waits for the batch loader while holding the instance lock, which makes single-key loads on
     * other threads wait too. Each returned pair replaces its entry with one whose value is set
     * and whose timestamp is now. If the loader returns null or fails, the result is an empty map
     * and existing entries are left alone.
     */
    public synchronized Map<K, V> load(final Collection<K> keys) {
        Map<K, V> map = new HashMap<>();
        Callable<Map<K, V>> callable = new Callable<Map<K, V>>() {
            @Override
            public Map<K, V> call() {
                log.info("reload cache {} at {}", keys, new Date().toString());
                Map<K, V> data = batchLoader.load(keys);
                return data == null ? null : data;
            }
        };
        Future<Map<K, V>> future = executorService.submit(callable);
        Map<K, V> mm = null;
        try {
            mm = future.get();
        } catch (Exception e) {
            log.error("get data error", e);
        }
        if (mm != null) {
            for (Object key : mm.keySet()) {
                DataCacheEntry<K, V> ce = new DataCacheEntry<K, V>((K) key, null);
                V value = mm.get(key);
                ce.setData(value);
                map.put((K) key, value);
                data.put((K) key, ce);
            }
        }
        return map;
    }

    /**
     * Updates only keys already cached, and resets the timestamp so the entry counts as fresh for
     * another expireTime. Absent keys are ignored.
     */
    public void update(K key, V data) {
        DataCacheEntry<K, V> ce = this.data.get(key);
        if (ce != null) {
            ce.setData(data);
        }
    }

    public interface DataLoader<K, V> {
        V load(K key);
    }

    public interface BatchDataLoader<K, V> {
        Map<K, V> load(Collection<K> key);
    }

    public class CleanTask extends Thread {
        @Override
        public void run() {
            try {
                log.debug("start clean task");
                // Iterates over a copy of the keys, and re-reads each entry, since gets and loads
                // can change the map during the pass.
                List<K> keys = new ArrayList<K>(data.keySet());
                long currentTimestamp = System.currentTimeMillis();
                for (K key : keys) {
                    DataCacheEntry<K, V> cacheedData = data.get(key);
                    if (cacheedData != null
                            && cacheedData.getTimestamp().getTime() + expireTime <= currentTimestamp) {
                        data.remove(key);
                        onRemove(cacheedData);
                    }
                }
            } catch (Exception e) {
                log.error("clean cache error", e);
            }
            // Called outside the try, so a failed pass does not stop later cleanups.
            startCleanTask();
        }
    }

}
