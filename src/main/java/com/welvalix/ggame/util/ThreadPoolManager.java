/*
 * Shares one lazily created ThreadPoolExecutor across the app; callers get the singleton and hand
 * it Runnables through execute.
 */
package com.welvalix.ggame.util;

import android.annotation.SuppressLint;

import com.welvalix.ggame.common.Logger;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private final String TAG = "ThreadPoolWarp";

    private volatile static ThreadPoolManager instance;
    private ThreadPoolExecutor threadPool = null;

    @SuppressLint("NewApi")
	private ThreadPoolManager() {
        if (threadPool == null) {
            Logger.debug(TAG, "=>new ThreadPoolUtil()");
            LinkedBlockingDeque<Runnable> blockingDeque = new LinkedBlockingDeque<>(); //配置任务队列
            // Because the deque has no capacity bound, the executor queues new tasks once four
            // core threads exist instead of growing toward eight. The one-second keep-alive
            // applies only to threads above the core count.
            threadPool = new ThreadPoolExecutor(4, 8, 1, TimeUnit.SECONDS, blockingDeque);
        }
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        Logger.debug(TAG, "=>execute");
        threadPool.execute(runnable);
    }
}
