package com.belrarix.iap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {
    private static final String SKU = "adremovalpack"; // StandardRouteActivity.SKU_PREMIUM

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final IabHelper helper = new IabHelper(activity, "key");
    private final IabResult[] result = new IabResult[1];
    private final Inventory[] inventory = new Inventory[1];
    private final Purchase[] purchase = new Purchase[1];

    @After
    public void unpay() {
        InAppBillingService.setPaid(false);
    }

    private void setUp() {
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult r) {
                result[0] = r;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0].isSuccess());
    }

    private Inventory query() {
        helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult r, Inventory inv) {
                assertTrue(r.isSuccess());
                inventory[0] = inv;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return inventory[0];
    }

    private void buy() {
        helper.launchPurchaseFlow(activity, SKU, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult r, Purchase p) {
                result[0] = r;
                purchase[0] = p;
            }
        }, "belrarix");
    }

    @Test
    public void unpaidUserOwnsNothingAndPurchaseEndsUnpurchased() {
        setUp();
        assertNull(query().getPurchase(SKU));

        buy();
        assertTrue(result[0].isFailure());
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, result[0].getResponse());
        assertNull(purchase[0]);
        assertNull(query().getPurchase(SKU));
    }

    @Test
    public void paidPurchaseIsOwnedAndShowsInTheInventory() {
        InAppBillingService.setPaid(true);
        setUp();
        assertNull(query().getPurchase(SKU));

        buy();
        assertTrue(result[0].isSuccess());
        assertEquals(SKU, purchase[0].getSku());
        assertEquals("belrarix", purchase[0].getDeveloperPayload());

        assertEquals("belrarix", query().getPurchase(SKU).getDeveloperPayload());

        buy();
        assertEquals(7, result[0].getResponse()); // item already owned, as StandardRouteActivity checks
    }
}
