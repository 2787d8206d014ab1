/*
 * Runs work off the main thread and hands the result back. execute gives one job to a shared
 * cached pool of daemon threads. The job calls doInBackground with the given parameters, then
 * posts onPostExecute to the main looper. Progress appears only as a type parameter.
 */
package com.telrolin.util.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small AsyncTask: {@link #doInBackground} runs on a worker thread, then
 * {@link #onPostExecute} gets its result on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Numbered names make pool threads easy to tell apart. Daemon threads do not keep the
            // JVM alive.
            Thread thread = new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    };

    /**
     * Cached pool: idle threads are reused and new ones are created without limit, so tasks run at
     * the same time rather than one after another.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(THREAD_FACTORY);

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        // The Handler is bound to the main looper whatever thread calls execute, so onPostExecute
        // always runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception ends this run and onPostExecute is never
                // posted.
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
