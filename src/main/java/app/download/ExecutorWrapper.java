/*
 * Holds pool settings and builds a ThreadPoolExecutor from them on the first execute call, then
 * passes every task to it. Later changes to the public size fields have no effect once the pool
 * exists.
 */
package app.download;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 创建并管理线程池的工具类
 */
public class ExecutorWrapper {
    public ThreadPoolExecutor executor;
    public int corePoolSize;
    public int maxPoolSize;
    public long keepAliveSeconds;

    public ExecutorWrapper(int coreSize, int maxSize, long ttl) {
        corePoolSize = coreSize;
        maxPoolSize = maxSize;
        keepAliveSeconds = ttl;
    }

    /**
     * 执行传入的任务，若线程池不存在则先创建
     */
    public void execute(Runnable task) {
        if (executor == null) {
            // With an unbounded LinkedBlockingQueue, tasks that arrive while corePoolSize threads
            // are busy wait in the queue and do not start extra threads.
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
        }
        if (executor != null) {
            executor.execute(task);
        }
    }
}
