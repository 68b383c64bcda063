/*
 * Stand-in for AdMob's AdView (no ad service here): an empty view of the ad size; a load ends in
 * the listener's onAdFailedToLoad with ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private AdListener adListener;
    private final AdLoad load = new AdLoad() {
        @Override
        AdListener listener() {
            return adListener;
        }
    };

    public AdView(Context context) {
        super(context);
    }

    /**
     * The unit id is ignored here; AdMob's AdView throws from loadAd when the unit id or ad size
     * is unset.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        load.start();
    }

    public void destroy() {
        load.cancel();
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int w = adSize == null ? 0 : Math.round(adSize.getWidth() * density);
        int h = adSize == null ? 0 : Math.round(adSize.getHeight() * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }
}
