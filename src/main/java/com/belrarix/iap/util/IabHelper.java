/*
 * Adapts a local InAppBillingService to the usual helper calls. startSetup and queryInventoryAsync
 * post their work to a main-looper Handler, so their listeners run on the main thread only after
 * the call has returned. launchPurchaseFlow instead calls buy at once and passes the answer Bundle
 * to handleActivityResult itself, so its listener runs before launchPurchaseFlow returns. Those
 * two methods share the pending request code and listener, and dispose stops queued work by
 * setting mDisposed and clearing the handler's queue.
 */
package com.belrarix.iap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

/**
 * Talks to the in-app billing service: set-up, the query of owned items and the purchase flow.
 * Set-up and queries answer on the main thread after the call has returned. The purchase flow's
 * answer is delivered through handleActivityResult with the request code it was started with.
 */
public class IabHelper {
	/**
	 * These mirror the service's codes, so IabResult.isSuccess and the checks below compare
	 * against the same values.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESULT_OK;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = InAppBillingService.RESULT_USER_CANCELED;
	public static final int BILLING_RESPONSE_RESULT_ERROR = InAppBillingService.RESULT_ERROR;
	/** Errors found by the helper itself rather than reported by the service. */
	public static final int IABHELPER_BAD_RESPONSE = -1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	Context mContext;
	boolean mDebugLog = false;
	boolean mDisposed = false;
	/**
	 * Posting to the main looper is what makes setup and query answers arrive after their call
	 * returns; dispose empties this queue.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Only one purchase is pending at a time: a second launch overwrites both fields.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	// The service's answers carry no signature, so the key is not used.
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mHandler.post(new Runnable() {
			public void run() {
				if (mDisposed)
					return;
				int response = InAppBillingService.isBillingSupported(mContext.getPackageName());
				if (listener != null) {
					listener.onIabSetupFinished(new IabResult(response,
							response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing is not available."));
				}
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mDisposed)
					return;
				Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					// Each owned item's JSON becomes a Purchase. Inventory keys them by SKU, so
					// two entries with the same productId leave only the later one.
					for (String json : InAppBillingService.getPurchases(mContext.getPackageName())) {
						inv.addPurchase(new Purchase(json));
					}
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing owned items: " + e.getMessage());
					// On a parse failure the listener gets a null Inventory, so it must check the
					// result before reading it.
					inv = null;
				}
				logDebug("Inventory query finished: " + result);
				if (listener != null)
					listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("Launching purchase flow for " + sku);
		// These are saved before buy because handleActivityResult, called just below, matches
		// against them.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		Bundle answer = InAppBillingService.buy(mContext.getPackageName(), sku, extraData);
		int response = answer.getInt(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
		// The Bundle's extras travel in the Intent, so the response code is read twice with
		// different defaults. If buy returns no RESPONSE_CODE, this line sees ERROR and passes
		// RESULT_CANCELED, while handleActivityResult sees OK and reports "User canceled."
		handleActivityResult(requestCode,
				response == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				new Intent().putExtras(answer));
	}

	/**
	 * Finishes a purchase flow started with the same request code; returns false for any other
	 * result, which the caller handles itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		// The listener is cleared before the call, so the same result delivered again returns
		// false instead of calling the listener twice.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result"), null);
			return true;
		}
		int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		// Success needs both the activity result and the service's code to be OK. Purchase data
		// that cannot be read into a Purchase is reported as IABHELPER_BAD_RESPONSE with no
		// Purchase.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra(InAppBillingService.PURCHASE_DATA);
			try {
				Purchase purchase = new Purchase(purchaseData);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException | NullPointerException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"Failed to parse purchase data."), null);
			}
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else {
			// The service said OK but the activity result did not, which is reported as a user
			// cancel.
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"User canceled."), null);
		}
		return true;
	}

	public void dispose() {
		logDebug("Disposing.");
		// This also drops a pending purchase listener, so a later handleActivityResult returns
		// false.
		mDisposed = true;
		mPurchaseListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d("IabHelper", msg);
	}
}
