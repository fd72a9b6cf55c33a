/*
 * Hands out one lazily built shared instance whose only method builds a new scheduled pool on
 * every call; nothing here keeps or shuts those pools down.
 */
package com.solsavio.mobile.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Creates the scheduled executors of the anti-addiction timers.
 */
public class GrExecutorUtil {

	private static GrExecutorUtil instance;

	/**
	 * Synchronized so two first callers cannot both see null and build two instances.
	 */
	public static synchronized GrExecutorUtil getInstance() {
		if (instance == null) {
			instance = new GrExecutorUtil();
		}
		return instance;
	}

	public ScheduledThreadPoolExecutor newScheduledThreadPool(int corePoolSize) {
		return new ScheduledThreadPoolExecutor(corePoolSize);
	}
}
