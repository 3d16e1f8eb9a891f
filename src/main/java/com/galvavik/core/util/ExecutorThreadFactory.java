package com.galvavik.core.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool threads "prefix-1", "prefix-2", ... They are daemon threads, so a cache pool does
 * not keep the process alive.
 */
public class ExecutorThreadFactory implements ThreadFactory {

	private final String namePrefix;

	private final AtomicInteger threadNumber = new AtomicInteger(1);

	public ExecutorThreadFactory(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, namePrefix + "-" + threadNumber.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}

}
