/*
 * Creates DataCache and AutoSyncDataCache instances that all run on the two executors held by one
 * factory. A Builder collects an optional general executor, an optional scheduled executor and a
 * scheduler thread count. Its build() fills in any executor left null and returns the factory.
 * Each create overload passes those executors, the loaders, the expiry in milliseconds and the
 * flags straight to the cache constructor, so every cache from one factory shares the same pools.
 */
package com.galvavik.core.api.cache;

import com.galvavik.core.util.ExecutorThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 缓存帮助者工厂类
 *
 **/

public class DataCacheFactory {
    /**
     * Shared by every cache this factory creates; build() always sets it, together with
     * scheduledThreadPoolExecutor.
     */
    public ExecutorService executorService;
    public ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

    /**
     * Private, so a factory comes only from Builder.build(), which leaves neither executor null.
     */
    private DataCacheFactory() {

    }

    public static Builder custom() {
        return new Builder();
    }

    /**
     * @param dataLoader      数据加载器，用于实现对数据的加载，如从远程服务端获取数据
     * @param batchDataLoader 批量数据加载器
     * @param expireMills     缓存过期时间，以毫秒为单位
     */
    public <K, V> DataCache<K, V> create(DataCache.DataLoader<K, V> dataLoader, DataCache.BatchDataLoader<K, V> batchDataLoader, Long expireMills, boolean fallin) {
        DataCache<K, V> dataCache = new DataCache<K, V>(executorService, scheduledThreadPoolExecutor, dataLoader, batchDataLoader, expireMills, fallin);
        return dataCache;
    }

    public <K, V> DataCache<K, V> create(DataCache.DataLoader<K, V> dataLoader, Long expireMills) {
        // Delegates with fallin set to true.
        return create(dataLoader, expireMills, true);
    }

    /**
     * @param dataLoader  数据加载器，用于实现对数据的加载，如从远程服务端获取数据
     * @param expireMills 缓存过期时间，以毫秒为单位
     */
    public <K, V> DataCache<K, V> create(DataCache.DataLoader<K, V> dataLoader, Long expireMills, boolean fallin) {
        DataCache<K, V> dataCache = new DataCache<K, V>(executorService, scheduledThreadPoolExecutor, dataLoader, expireMills, fallin);
        return dataCache;
    }

    /**
     * 创建一个缓存自动同步机制的缓存管理器，1分钟刷新一次，使用DataLoader加载数据
     *
     * @param dataLoader  数据加载器，用于实现对数据的加载，如从远程服务端获取数据
     * @param expireMills 缓存过期时间，以毫秒为单位
     */
    public <K, V> DataCache<K, V> createAutoSyncCache(DataCache.DataLoader<K, V> dataLoader, Long expireMills) {
        // Defaults are aggrUpdate true and a refresh interval of 60 * 1000 = 60000 ms, which is
        // one minute.
        return createAutoSyncCache(dataLoader, expireMills, true, 60 * 1000);
    }

    /**
     * 创建一个缓存自动同步机制的缓存管理器，使用DataLoader加载数据
     *
     * @param dataLoader        数据加载器，用于实现对数据的加载，如从远程服务端获取数据
     * @param expireMills       缓存过期时间，以毫秒为单位
     * @param timeIntervalMills 缓存更新时，刷新时间间隔
     */
    public <K, V> DataCache<K, V> createAutoSyncCache(DataCache.DataLoader<K, V> dataLoader, Long expireMills, boolean aggrUpdate, Integer timeIntervalMills) {
        // AutoSyncDataCache is returned as a DataCache, so it is a subtype of it, and it gets the
        // same shared executors.
        AutoSyncDataCache<K, V> dataCache = new AutoSyncDataCache<K, V>(executorService, scheduledThreadPoolExecutor, dataLoader, expireMills, aggrUpdate, timeIntervalMills);
        return dataCache;
    }

    public static class Builder {
        public ExecutorService executorService;
        /**
         * Used only when no scheduled executor is supplied. build() maps 0 to 1, but a negative
         * count reaches the ScheduledThreadPoolExecutor constructor, which throws
         * IllegalArgumentException.
         */
        public int schedulerThreadCount = 1;
        public ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;

        public DataCacheFactory build() {
            DataCacheFactory helperFactory = new DataCacheFactory();
            // A supplied executor is used as is. Otherwise each build() call makes a new cached
            // pool, so two factories built without one do not share threads.
            helperFactory.executorService = executorService == null ? Executors.newCachedThreadPool(new ExecutorThreadFactory("DataCache")) : executorService;
            // The same rule applies to the scheduler; the thread count is read only when this
            // branch creates the executor.
            helperFactory.scheduledThreadPoolExecutor = scheduledThreadPoolExecutor == null ? new ScheduledThreadPoolExecutor(schedulerThreadCount == 0 ? 1 : schedulerThreadCount, new ExecutorThreadFactory("DataCacheHouseKeeping")) : scheduledThreadPoolExecutor;
            return helperFactory;
        }

        public ExecutorService getExecutorService() {
            return executorService;
        }

        public ScheduledThreadPoolExecutor getScheduledThreadPoolExecutor() {
            return scheduledThreadPoolExecutor;
        }

        public int getSchedulerThreadCount() {
            return schedulerThreadCount;
        }

        public Builder setExecutorService(ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        public Builder setScheduledThreadPoolExecutor(ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
            this.scheduledThreadPoolExecutor = scheduledThreadPoolExecutor;
            return this;
        }

        public Builder setSchedulerThreadCount(int schedulerThreadCount) {
            this.schedulerThreadCount = schedulerThreadCount;
            return this;
        }
    }
}
