/*
 * Shared executor with five core threads; its queue is unbounded, so extra tasks wait in line
 * rather than raising the thread count toward ten.
 */
package com.evvifen.student.foundation;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHolder {
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(5, 10, 1, TimeUnit
        .SECONDS, new LinkedBlockingDeque<Runnable>());
}
