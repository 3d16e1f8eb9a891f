/*
 * Adds a polling task to DataCache. The task asks the loader which keys changed after a watermark
 * date and evicts them, so the next get reloads them. Polling runs only when the last constructor
 * gets a non-null interval and the loader implements AutoSyncDataLoader. Each run reschedules
 * itself on the inherited single-thread scheduler. invalidateTimestamp starts at construction time
 * and only moves forward, to the newest change date the task has seen.
 */
package com.galvavik.core.api.cache;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoSyncDataCache<K, V> extends DataCache<K, V> {

    public static final Logger log = LoggerFactory.getLogger(AutoSyncDataCache.class);

    public Integer invalidateCheckInterval = null; // 每隔多少毫秒查看是否有数据已经失效

    /**
     * The watermark passed to getInvalidatedKeys. Only InvalidateTask advances it.
     */
    public Date invalidateTimestamp = new Date();

    public AutoSyncDataCache(DataLoader<K, V> loader) {
        this(loader, null);
    }

    public AutoSyncDataCache(DataLoader<K, V> loader, Long expireTime) {
        this(loader, expireTime, true);
    }

    public AutoSyncDataCache(DataLoader<K, V> loader, Long expireTime, boolean autoClean) {
        // Each cache built this way gets its own thread pool and scheduler. None of these shorter
        // constructors sets an interval, so they never start polling.
        this(Executors.newCachedThreadPool(), new ScheduledThreadPoolExecutor(1), loader, expireTime, autoClean);
    }

    public AutoSyncDataCache(ExecutorService executorService,
                             ScheduledThreadPoolExecutor scheduledThreadPoolExecutor, DataLoader<K, V> loader, Long expireTime,
                             boolean autoClean) {
        super(executorService, scheduledThreadPoolExecutor, loader, expireTime, autoClean);
    }

    public AutoSyncDataCache(ExecutorService executorService,
                             ScheduledThreadPoolExecutor scheduledThreadPoolExecutor, DataLoader<K, V> loader, Long expireTime,
                             boolean autoClean, Integer invalidateCheckInterval) {
        super(executorService, scheduledThreadPoolExecutor, loader, expireTime, autoClean);
        // Set before startInvalidateTask, which uses it as the delay. The super constructor has
        // already run by this point, including its clean task scheduling.
        this.invalidateCheckInterval = invalidateCheckInterval;
        if (invalidateCheckInterval != null) {
            startInvalidateTask();
        }
    }

    private void startInvalidateTask() {
        // 只有DataLoader是AutoSyncDataLoader的时候才启动刷新任务
        if (loader instanceof AutoSyncDataLoader) {
            log.debug("scheduler clean task");
            // A one-shot schedule. The task calls this method again when it ends, so runs are
            // separated by a fixed delay, not a fixed rate.
            scheduledThreadPoolExecutor.schedule(new InvalidateTask(), invalidateCheckInterval, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Although it extends Thread, the shown code only hands it to the scheduler to run, and never
     * starts it as a thread.
     */
    public class InvalidateTask extends Thread {
        @Override
        public void run() {
            try {
                log.debug("start invalidate task");
                Map<K, Date> invalidatedKeys = ((AutoSyncDataLoader<K, V>) loader)
                        .getInvalidatedKeys(invalidateTimestamp);
                for (K key : invalidatedKeys.keySet()) {
                    Date date = invalidatedKeys.get(key);
                    // Example: with watermark t and keys dated t+5 and t+3, the watermark ends at
                    // t+5 whatever the iteration order, and both keys are evicted. A null date
                    // throws here, and the catch below logs it.
                    if (date.after(invalidateTimestamp)) {
                        invalidateTimestamp = date;
                    }
                    evict(key);
                }
            } catch (Exception e) {
                log.error("invalidate cache keys error", e);
            }
            // Called outside the try, so a failed poll does not stop later polls.
            startInvalidateTask();
        }
    }

    public interface AutoSyncDataLoader<K, V> extends DataLoader<K, V> {
        Map<K, Date> getInvalidatedKeys(Date checkDate);

        V getNullValue();
    }
}
