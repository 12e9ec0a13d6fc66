/*
 * Builds executors whose core and maximum sizes are equal and whose queue is an unbounded
 * LinkedBlockingQueue. The pool never grows past size, and extra tasks wait in the queue instead
 * of being rejected for capacity.
 */
package com.vivo.sdk.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工具
 */
public class ThreadUtils {

    /**
     * 固定大小的线程池，多出的任务排队等候
     */
    public static ExecutorService getFixedPool(int size) {
        return new ThreadPoolExecutor4Util(size);
    }

    public static final class ThreadPoolExecutor4Util extends ThreadPoolExecutor {
        ThreadPoolExecutor4Util(int size) {
            super(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
    }
}
