// Stand-in for the host platform's thread pool.
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import kd.bos.context.RequestContext;

/** Tasks run on pool threads with a copy of the caller's RequestContext. */
public class ThreadPool {
    private final ExecutorService executor;

    ThreadPool(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable task) {
        Callable<Object> call = wrap(() -> {
            task.run();
            return null;
        });
        executor.execute(() -> {
            try {
                call.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(wrap(task));
    }

    private static <T> Callable<T> wrap(Callable<T> task) {
        RequestContext ctx = RequestContext.get().copy();
        ThreadPools.started();
        return () -> {
            RequestContext old = RequestContext.get();
            RequestContext.set(ctx);
            try {
                return task.call();
            } finally {
                RequestContext.set(old);
                ThreadPools.done();
            }
        };
    }
}
