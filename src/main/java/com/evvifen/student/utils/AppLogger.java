/*
 * Sends app log messages to android.util.Log under one fixed tag, picking the Log method from a
 * LogLevel. Every helper funnels into log, so the single enabled flag there gates all output.
 */
package com.evvifen.student.utils;

import android.util.Log;

import java.util.Locale;

public class AppLogger {
    /**
     * Compile-time switch: while false, log returns without output, though logElapsed still builds
     * its string before calling it.
     */
    private static final boolean enabled = false;
    private static final String logTag = "StudyApp";

    /**
     * Log a message with a specific log level.
     *
     * @param logLevel The log level of the message.
     * @param message  The message you would like logged.
     */
    public static void log(LogLevel logLevel, String message) {
        if (enabled) {
            switch (logLevel) {
                case DEBUG:
                    Log.d(logTag, message);
                    break;
                case INFO:
                    Log.i(logTag, message);
                    break;
                case WARN:
                    Log.w(logTag, message);
                    break;
                case ERROR:
                    Log.e(logTag, message);
                    break;
            }
        }
    }

    public static void info(String message) {
        log(LogLevel.INFO, message);
    }

    public static void error(String message) {
        log(LogLevel.ERROR, message);
    }

    public static void logThrowable(Throwable throwable) {
        // A null throwable logs an empty message; a non-null one passes on whatever getMessage
        // returns.
        log(LogLevel.ERROR, throwable==null?"":throwable.getMessage());
    }

    public static void logElapsed(String message, long startDate) {
        // startDate must come from System.currentTimeMillis; for example, a start of 1000 read at
        // 1250 gives 250, logged as "message----LOST TIME----250".
        long elapsed = System.currentTimeMillis() - startDate;
        log(LogLevel.ERROR, String.format(Locale.CHINA, "%1$s----LOST TIME----%2$d", message, elapsed));
    }

    /**
     * Log levels.
     */
    public enum LogLevel {DEBUG, INFO, WARN, ERROR,}
}
