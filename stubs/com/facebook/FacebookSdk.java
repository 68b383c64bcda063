/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook cannot be reached here): initialising only
 * keeps the application context.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
