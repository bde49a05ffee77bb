/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool of background threads of the system (Verip.getExecutor()). Set the sizes, start it,
 * and stop it at shutdown. Tasks wait in a queue of QUEUE_SIZE while all threads are busy;
 * threads beyond the core size are made only when that queue is full, and when the maximum is
 * reached too the task runs in the thread that handed it in.
 */
public class VeripBackedExecutor {

	/** Tasks waiting for a thread before threads beyond the core size are made. */
	public static final int QUEUE_SIZE = 1000;

	private int corePoolSize = 4;

	private int maxPoolSize = 16;

	private ThreadPoolExecutor pool;

	public VeripBackedExecutor() {
	}

	public int getCorePoolSize() {
		return corePoolSize;
	}

	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}

	/** Starts the threads; a second start while running does nothing. */
	public synchronized void start() {
		if (pool != null) {
			return;
		}
		int core = Math.max(1, corePoolSize);
		int max = Math.max(core, maxPoolSize);
		AtomicInteger count = new AtomicInteger();
		ThreadFactory tf = r -> {
			Thread t = new Thread(r, "verip-backed-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		};
		pool = new ThreadPoolExecutor(core, max, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_SIZE), tf,
				new ThreadPoolExecutor.CallerRunsPolicy());
	}

	/** Stops the threads: queued tasks are dropped and running ones interrupted. */
	public synchronized void stop() {
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
	}
}
