// Stand-in for the host platform's thread pools.
package kd.bos.threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    /** Tasks submitted and not finished yet, over all pools. */
    private static final AtomicInteger RUNNING = new AtomicInteger();
    private static final Object LOCK = new Object();

    public static ThreadPool newCachedThreadPool(String name, int coreSize, int maxSize) {
        AtomicInteger seq = new AtomicInteger();
        // Up to max(maxSize, 1) tasks run at once; the others wait in an unbounded queue.
        int size = Math.max(maxSize, 1);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size,
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
                    Thread t = new Thread(r, name + "-" + seq.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                });
        executor.allowCoreThreadTimeOut(true);
        return new ThreadPool(executor);
    }

    /** For a run: waits until every task submitted to any pool has finished; false on timeout. */
    public static boolean awaitIdle(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (LOCK) {
            while (RUNNING.get() > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                LOCK.wait(left);
            }
        }
        return true;
    }

    static void started() {
        RUNNING.incrementAndGet();
    }

    static void done() {
        synchronized (LOCK) {
            RUNNING.decrementAndGet();
            LOCK.notifyAll();
        }
    }
}
