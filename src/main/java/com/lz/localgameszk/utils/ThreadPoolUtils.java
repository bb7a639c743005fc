/*
 * Runs background work on a shared pool of four threads. Tasks beyond four wait in the pool's
 * queue, and callers must post results back to the main thread themselves.
 */
package com.lz.localgameszk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程池, 结果由调用者自己切回主线程
 */
public class ThreadPoolUtils {
    // 守护线程, 不会阻止进程退出
    private static ExecutorService mExecutorService = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPoolUtils");
            // Daemon threads do not keep the JVM alive for pending tasks.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
