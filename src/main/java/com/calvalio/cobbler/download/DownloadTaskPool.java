/*
 * Builds the thread pool that runs download tasks, a ThreadPoolExecutor whose factory method fixes
 * a bounded queue, a silent discard policy and numbered thread names. Up to the core size each
 * submitted task gets its own new thread, the next ones wait in the queue, and only once the queue
 * is full are extra threads added up to the maximum. Past that, new submissions are dropped
 * without any callback.
 */
package com.calvalio.cobbler.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTaskPool extends ThreadPoolExecutor {

    /**
     * One more than the processor count; with 8 processors the pool keeps 9 core threads.
     */
    public static final int DEFAULT_CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    public static final int DEFAULT_MAX_POOL_SIZE = 128;
    /**
     * Milliseconds, as newInstance passes TimeUnit.MILLISECONDS; threads above the core size end
     * after idling this long.
     */
    public static final long DEFAULT_KEEP_ALIVE_TIME = 3000;
    /**
     * With the default sizes and 8 processors, tasks 1 to 9 get threads, tasks 10 to 19 wait here,
     * and task 20 finds the queue full and starts a tenth thread.
     */
    public static final int MAX_WORK_QUEUE_CAPACITY = 10;
    
    public static DownloadTaskPool newInstance(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(MAX_WORK_QUEUE_CAPACITY);
        // Rejected tasks, when the pool is shut down or when the queue is full and maxPoolSize
        // threads are busy, are dropped silently, so the caller gets no exception and the task's
        // observers hear nothing.
        RejectedExecutionHandler discardPolicy = new DiscardPolicy();
        return new DownloadTaskPool(corePoolSize,
                maxPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,
                workQueue,
                new ThreadFactory() {
                    // The counter belongs to this factory, so each new pool numbers its threads
                    // again from 1.
                    public final AtomicInteger mCount = new AtomicInteger(1);
                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable, "editor-download-#" + mCount.getAndIncrement());
                    }
                },
                discardPolicy);
    }

    public static DownloadTaskPool newInstance() {
        return newInstance(DEFAULT_CORE_POOL_SIZE,
                DEFAULT_MAX_POOL_SIZE,
                DEFAULT_KEEP_ALIVE_TIME);
    }

    public DownloadTaskPool(int corePoolSize,
                            int maximumPoolSize,
                            long keepAliveTime,
                            TimeUnit unit,
                            BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public DownloadTaskPool(int corePoolSize,
                            int maximumPoolSize,
                            long keepAliveTime,
                            TimeUnit unit,
                            BlockingQueue<Runnable> workQueue,
                            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public DownloadTaskPool(int corePoolSize,
                            int maximumPoolSize,
                            long keepAliveTime,
                            TimeUnit unit,
                            BlockingQueue<Runnable> workQueue,
                            ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public DownloadTaskPool(int corePoolSize,
                            int maximumPoolSize,
                            long keepAliveTime,
                            TimeUnit unit,
                            BlockingQueue<Runnable> workQueue,
                            ThreadFactory threadFactory,
                            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Only delegates; the task is queued as given, not wrapped, so remove can still find it in the
     * queue.
     */
    @Override
    public void execute(Runnable command) {
        super.execute(command);
    }
}
