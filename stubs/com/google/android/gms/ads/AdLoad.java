/*
 * Part of the AdMob stand-in (no ad service here): a load answers on the main looper, after the
 * caller has returned (so a listener set just after loadAd hears it), and always with "no fill":
 * no ad is ever served.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

abstract class AdLoad implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());

    void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    void cancel() {
        handler.removeCallbacks(this);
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
