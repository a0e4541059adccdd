/*
 * Runs tasks off the calling thread on one static cached pool, whose threads are made on demand,
 * reused when idle, and all named alike.
 */
package com.selroria.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The program's shared pool of background threads.
 */
public class ThreadUtil {

	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "selroria-pool");
			// Daemon threads do not keep the JVM alive, so tasks still running at exit may be cut
			// off.
			thread.setDaemon(true);
			return thread;
		}
	});

	public static Future<?> submitToThreadPool(Runnable task) {
		// An exception thrown by the task is kept in the returned Future and shows only through
		// its get.
		return pool.submit(task);
	}
}
