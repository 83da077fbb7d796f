package com.dalrovex.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {

    /**
     * Because offer is refused while a task is waiting, the executor starts threads beyond the
     * core size, up to the maximum, before queuing. With a plain unbounded queue it would never
     * run more than one thread.
     */
    private static BlockingQueue<Runnable> threadPoolQueue = new LinkedBlockingQueue<Runnable>() {
        // Only accept a new Runnable while the queue is empty; otherwise the
        // rejected execution handler blocks until there is room.
        @Override public final boolean offer(Runnable paramE) {
            if (size() == 0) {
                return super.offer(paramE);
            } else {
                return false;
            }
        }
    };

    private static ThreadPoolExecutor threadPoolExecutor;

    static {
        threadPoolExecutor = new ThreadPoolExecutor(
                // Start with one default thread, will be upscaled if needed.
                1,
                // Use the number of cores for the thread pool count, with a minimum of 3.
                Math.max(3, Runtime.getRuntime().availableProcessors()),
                // Don't keep idle threads around for too long.
                5L, TimeUnit.SECONDS,
                // The queue holding waiting tasks
                threadPoolQueue
        );

        // Tasks refused at the thread maximum are queued here rather than throwing
        // RejectedExecutionException. If the caller is interrupted, the task is dropped and the
        // interrupt flag is restored.
        threadPoolExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            // Block until the queue accepts the task again.
            @Override
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                try {
                    threadPoolExecutor.getQueue().put(runnable);
                } catch (final InterruptedException ignore) {
                    Thread.currentThread().interrupt();
                }
            }
        });

        // The field is declared below without an initializer, so this assignment survives. Adding
        // "= null" there would reset it after this block runs.
        threadPool = threadPoolExecutor;
    }

    public static ExecutorService threadPool;


    private static BlockingQueue<Runnable> scannerQueue = new LinkedBlockingQueue<Runnable>() {
        // Only accept a new Runnable while the queue is empty; otherwise the
        // rejected execution handler blocks until there is room.
        @Override public final boolean offer(Runnable paramE) {
            if (size() == 0) {
                return super.offer(paramE);
            } else {
                return false;
            }
        }
    };

    private static ThreadPoolExecutor scannerExecutor;

    static {
        // At least 3 threads: 8 cores give 8, and 2 cores give 3. Core size equals maximum, so
        // threads are created up to this count before anything queues.
        int desiredThreadCount = Math.max(3, Runtime.getRuntime().availableProcessors());
        scannerExecutor = new ThreadPoolExecutor(
                // Use the number of cores for the thread pool count, with a minimum of 3.
                desiredThreadCount,
                desiredThreadCount,
                // Don't keep idle threads around for too long.
                5L, TimeUnit.SECONDS,
                // The queue holding waiting tasks
                scannerQueue
        );

        scannerExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            // Block until the queue accepts the task again.
            @Override
            public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                try {
                    threadPoolExecutor.getQueue().put(runnable);
                } catch (final InterruptedException ignore) {
                    Thread.currentThread().interrupt();
                }
            }
        });

        // Same ordering rule as threadPool: the declaration below must stay without an
        // initializer.
        scannerThreadPool = scannerExecutor;
    }

    public static ExecutorService scannerThreadPool;
}
