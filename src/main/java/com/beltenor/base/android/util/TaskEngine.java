/*
 * A lazily made singleton around a cached thread pool. Each submitted task starts at once, on an
 * idle thread or a new one, and threads idle for a while are let go.
 */
package com.beltenor.base.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * One shared pool that runs the background work of the LAN, WAN and client code.
 */
public class TaskEngine {

	private static TaskEngine instance;

	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaskEngine");
			// Daemon threads do not keep the JVM alive, so tasks still running at exit can be cut
			// off.
			thread.setDaemon(true);
			return thread;
		}
	});

	private TaskEngine() {
	}

	public static synchronized TaskEngine getInstance() {
		if (instance == null) {
			instance = new TaskEngine();
		}
		return instance;
	}

	public Future<?> submit(Runnable task) {
		return executor.submit(task);
	}
}
