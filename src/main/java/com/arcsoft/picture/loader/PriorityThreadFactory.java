/*
 * Makes numbered pool threads that apply priority 10 through Process.setThreadPriority when they
 * start.
 */
package com.arcsoft.picture.loader;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PriorityThreadFactory implements ThreadFactory {
	private final AtomicInteger threadCounter = new AtomicInteger();
	private final String namePrefix;
	final int priority;
	
	public PriorityThreadFactory(String namePrefix) {
		this.namePrefix = namePrefix;
		this.priority = 10;
	}
	
	@Override
	public final Thread newThread(Runnable r) {
		// Numbers start at 0, so the prefix "thread-pool-" gives "thread-pool--0",
		// "thread-pool--1" and so on.
		return new PriorityThread(this, r, namePrefix + "-" + threadCounter.getAndIncrement());
	}
}
