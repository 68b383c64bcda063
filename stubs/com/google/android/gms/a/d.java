/*
 * Stand-in for Google Analytics' ExceptionReporter under the obfuscated name the other-version code
 * uses (com.google.android.gms.a.d): a thin subclass of the ExceptionReporter stand-in.
 */
package com.google.android.gms.a;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.Tracker;

public class d extends ExceptionReporter {
    public d(i tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        super((Tracker) tracker, originalHandler, context);
    }
}
