/*
 * Stand-in for Google Analytics' ExceptionReporter (the analytics service cannot be reached here):
 * an uncaught exception is sent to the tracker as a fatal exception hit, then handed to the
 * handler that was there before.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler next;
    private final Context context;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.next = originalHandler;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(new StandardExceptionParser(context, null)
                        .getDescription(thread.getName(), throwable))
                .setFatal(true)
                .build());
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }
}
