/*
 * Runs a list of Callable tasks on a wrapped ExecutorService and returns their results in task
 * order. Every constructor ends in the ExecutorService one, which registers a JVM shutdown hook
 * that shuts the pool down. Both execute methods submit the whole batch through invokeAll, bounded
 * by keepAliveMillis. execute gathers the results on the calling thread, while executeAsync
 * gathers them in a pool task and hands them to a Callback.
 */
package com.ro.lib.util.threading;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class processes a batch of tasks and returns their results in order. It manages the underlying pool of threads
 * for processing the tasks.
 * 
 * @param <V> -
 *            the result type returned by the Callable tasks
 */
public class BatchTaskProcessor<V> {
    private final ExecutorService executorService;
    /**
     * Timeout for a whole invokeAll batch; the four-argument constructor also uses this value as
     * the pool's thread keep-alive.
     */
    private long keepAliveMillis = 5000; // default wait time


    public BatchTaskProcessor() {
        this(Executors.newSingleThreadExecutor());
    }


    public BatchTaskProcessor(int nThreads) {
        this(Executors.newFixedThreadPool(nThreads));
    }


    public BatchTaskProcessor(int corePoolSize, int maximumPoolSize, long keepAliveMillis, int workQueueSize) {
        this(new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveMillis, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(workQueueSize)));
        // Set after this(...) because the delegating call must come first in a constructor.
        this.keepAliveMillis = keepAliveMillis;
    }


    public BatchTaskProcessor(ExecutorService executorService) {
        this.executorService = executorService;
        // Shut down the underlying thread pool when the JVM exits
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                BatchTaskProcessor.this.executorService.shutdown();
            }
        }));
    }


    public List<V> execute(List<Callable<V>> tasks) throws InterruptedException, ExecutionException {

        // invokeAll blocks until every task finishes or the timeout passes, cancelling unfinished
        // tasks; get on a cancelled future throws CancellationException.
        List<Future<V>> futures = executorService.invokeAll(tasks, keepAliveMillis, TimeUnit.MILLISECONDS);
        List<V> results = new ArrayList<V>(futures.size());
        for (Future<V> future : futures) {
            results.add(future.get());
        }
        return results;
    }


    public void executeAsync(final List<Callable<V>> tasks, final Callback<List<V>> callback)
            throws InterruptedException, ExecutionException {

        // This still blocks the caller for the whole batch; only result collection and the
        // callback run on the pool.
        final List<Future<V>> futures = executorService.invokeAll(tasks, keepAliveMillis, TimeUnit.MILLISECONDS);
        executorService.execute(new Runnable() {
            public void run() {
                List<V> results = new ArrayList<V>(futures.size());
                for (Future<V> future : futures) {
                    try {
                        results.add(future.get());
                    } catch (Exception e) {
                        callback.handleException(e);
                        // The null placeholder keeps each result at its task's index.
                        results.add(null);
                    }
                }
                callback.handleResult(results);
            }
        });
    }
}
