package com.solsavio.mobile.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool that runs the SDK's network requests.
 */
public class SolsaVioThreadManager {

	private static final int CORE_POOL_SIZE = 5;
	/**
	 * Same as the core size. With an unbounded queue, no sixth thread is ever started.
	 */
	private static final int MAXIMUM_POOL_SIZE = 5;

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			// The count keeps rising for the life of the pool, so a thread started after a timeout
			// gets a new number.
			return new Thread(r, "SolsaVioThread #" + count.getAndIncrement());
		}
	};

	/**
	 * Tasks beyond the five running ones wait in an unbounded queue; idle threads end after 30 s.
	 */
	public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

	static {
		THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
		// Core threads also end after 30 s idle, so an idle pool holds no threads.
		THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
	}
}
