/*
 * Stand-in for Google Analytics' Tracker under the obfuscated name the other-version code uses
 * (com.google.android.gms.a.i): the Tracker stand-in extends it, so a(...) forwards to its
 * setScreenName, send and enableExceptionReporting.
 */
package com.google.android.gms.a;

import java.util.Map;

public abstract class i {

    public abstract void setScreenName(String screenName);

    public abstract void send(Map<String, String> params);

    public abstract void enableExceptionReporting(boolean enable);

    public void a(String screenName) {
        setScreenName(screenName);
    }

    public void a(Map<String, String> params) {
        send(params);
    }

    public void a(boolean enable) {
        enableExceptionReporting(enable);
    }
}
