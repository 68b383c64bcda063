/*
 * Handles interstitial ad events for StandardRouteActivity by reading and updating that activity's
 * fields. When an ad closes, it dismisses the first dialog if showing, advances routeIndex, calls
 * showAdThenAction(true) and performAction(1), and resets interactionCount. When a load fails, it
 * calls performAction(1) and increments pageCount only while pageCount is at most 5 and the
 * network is up; otherwise pageCount is pinned at 6, so every later failure skips performAction.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.content.Context;
import android.util.Log;

import com.belrarix.gpsdrivingroute.utils.NetworkUtils;

class StandardRouteInterstitialAdListener extends StandardRouteActivity.InterstitialAdListener
{
    final StandardRouteActivity activity;

    StandardRouteInterstitialAdListener(final StandardRouteActivity standardroutemapactivity, final Context context)
    {
        // A qualified superclass call: InterstitialAdListener is an inner class of
        // StandardRouteActivity and needs an enclosing instance.
        standardroutemapactivity.super(context);
        activity = standardroutemapactivity;
    }

    @Override
    public void onAdClosed()
    {
        if (activity.dialogFirst != null && activity.dialogFirst.isShowing()) {
            activity.dialogFirst.dismiss();
        }
        activity.routeIndex ++;
        activity.showAdThenAction(true);
        activity.performAction(1);
        activity.interactionCount = 0;
    }

    @Override
    public void onAdFailedToLoad(int i)
    {
        super.onAdFailedToLoad(i);
        Log.d("AdMob Interstitial ads", "onAdFailedToLoad : " + i);

        if ((activity.pageCount > 5) || (!NetworkUtils.isNetworkAvailable(activity)))
        {
            activity.pageCount = 6;
        } else
        {
            activity.performAction(1);
            activity.pageCount = activity.pageCount + 1;
        }
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
    }

    @Override
    public void onAdOpened()
    {
    }
}
