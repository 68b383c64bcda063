/*
 * Part of the AdMob stand-in (no ad service here): a load answers on the main looper, after the
 * caller has returned (so a listener set just after loadAd hears it), and always with "no fill":
 * no ad is ever served.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

abstract class AdLoad implements Runnable {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    void start() {
        HANDLER.removeCallbacks(this);
        HANDLER.post(this);
    }

    void cancel() {
        HANDLER.removeCallbacks(this);
    }

    abstract AdListener listener();

    @Override
    public void run() {
        AdListener listener = listener();
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
