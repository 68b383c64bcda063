/*
 * Stand-in for Google Play's in-app billing service (no store can be reached here). It answers as
 * for a user who has paid for nothing: billing is supported, no item is owned, and a purchase flow
 * ends with the user cancelling it. Only test code may call setPaid(true): from then on a purchase
 * goes through and its item is owned (bought again: "item already owned"), until setPaid(false).
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** Bundle keys of a purchase answer. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static boolean sPaid = false;
    /** package name + " " + sku -> purchase data (JSON) */
    private static final Map<String, String> sOwned = new LinkedHashMap<String, String>();
    private static int sOrders = 0;

    private InAppBillingService() {
    }

    /** For tests only: whether the user pays when a purchase flow is started. */
    public static synchronized void setPaid(boolean paid) {
        sPaid = paid;
        if (!paid) {
            sOwned.clear();
        }
    }

    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** Purchase data (JSON) of each item the package owns. */
    public static synchronized List<String> getPurchases(String packageName) {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> e : sOwned.entrySet()) {
            if (e.getKey().startsWith(packageName + " ")) {
                list.add(e.getValue());
            }
        }
        return list;
    }

    /** Runs a purchase flow; the answer holds RESPONSE_CODE and, when bought, PURCHASE_DATA. */
    public static synchronized Bundle buy(String packageName, String sku, String developerPayload) {
        Bundle answer = new Bundle();
        String key = packageName + " " + sku;
        if (!sPaid) {
            answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        } else if (sOwned.containsKey(key)) {
            answer.putInt(RESPONSE_CODE, RESULT_ITEM_ALREADY_OWNED);
        } else {
            try {
                JSONObject o = new JSONObject();
                o.put("orderId", "stand-in-order-" + (++sOrders));
                o.put("packageName", packageName);
                o.put("productId", sku);
                o.put("purchaseTime", System.currentTimeMillis());
                o.put("developerPayload", developerPayload == null ? "" : developerPayload);
                sOwned.put(key, o.toString());
                answer.putInt(RESPONSE_CODE, RESULT_OK);
                answer.putString(PURCHASE_DATA, o.toString());
            } catch (JSONException e) {
                answer.putInt(RESPONSE_CODE, RESULT_ERROR);
            }
        }
        return answer;
    }
}
