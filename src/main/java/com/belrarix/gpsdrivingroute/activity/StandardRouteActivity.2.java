/*
 * Keeps the premium flag and the route credit balance in step with three billing systems, and
 * signs the user in with Facebook. Google Play results come in through the AdManager listeners: an
 * inventory query or a finished purchase either grants premium or consumes a credit pack, and
 * consumeFinishedListener adds the credits only after consumption succeeds. Amazon responses go
 * through purchasingListener to AmazonIapHelper, and the Samsung listeners grant premium or
 * credits directly. Most paths end in refreshPremiumStatus so the screen follows isPremium. A help
 * pager adapter and a page listener keep currentPage in step with the ViewPager.
 */
package com.belrarix.gpsdrivingroute.activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorEventListener;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.zentatec.ngx.util.SKLogging;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.amazon.AmazonIapHelper;
import com.belrarix.gpsdrivingroute.billing.AdManager;
import com.belrarix.gpsdrivingroute.billing.BillingResult;
import com.belrarix.gpsdrivingroute.billing.Inventory;
import com.belrarix.gpsdrivingroute.billing.IabPurchase;
import com.belrarix.gpsdrivingroute.listeners.RouteEventListener;
import com.belrarix.gpsdrivingroute.preferences.AppInfo;
import com.belrarix.gpsdrivingroute.preferences.AppPreferences;
import com.belrarix.gpsdrivingroute.tasks.FacebookProfileTask;
import com.belrarix.gpsdrivingroute.routing.model.AlternativeRoute;
import com.belrarix.gpsdrivingroute.callbacks.BackPressListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONObject;

/**
 * The activity registers itself for sensor, action-bar navigation, map surface, POI tracker,
 * position, navigation, connectivity, route event and back-press callbacks. The fields below hold
 * the state those callbacks and the purchase listeners share.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener,ActionBar.OnNavigationListener, SKMapSurfaceListener, SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener, ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener{
    /**
     * This field is static, so it belongs to the class rather than to one activity instance, and
     * other classes can read it without holding an instance.
     */
    public static SKMaps.SKLanguage mapLanguage;
    ViewGroup container;
    FloatingActionButton fab;
    boolean mapReady = false;
    /**
     * Index of the help page on screen. pageChangeListener overwrites it each time the ViewPager
     * selects a page, and it starts at the first page.
     */
    public int currentPage = 0;

    CardView[] cardViews;
    ViewState viewState;
    ArrayList<AlternativeRoute> alternativeRoutes;
    ImageView imageView;
    int selectedRouteIndex = 0;
    int pageCount = 0;

    AdManager adManager;
    private AmazonIapHelper amazonIapHelper;
    /**
     * This is the one premium flag that every billing path writes: the Google inventory and
     * purchase callbacks, Amazon user data and both Samsung listeners. Most writes are followed by
     * refreshPremiumStatus. The Amazon user-data path that finds an active purchase sets it
     * without that call.
     */
    boolean isPremium = false;
    /**
     * Set to true together with isPremium on the primaryProductId and dialogTitle premium paths.
     * None of these listeners ever sets it back to false.
     */
    boolean isBackPressed = false;
    private final int codeZero =0;
    private final int codeOne =1;
    private final int codeTwo =2;
    private final int codeThree=3;
    private final int codeFour =4;
    private final int codeFive=5;
    /**
     * All IAP analytics events below use this category. The Facebook login events use their own
     * "Friends Actions" category instead.
     */
    String analyticsCategory = "IAP Actions";

    public Tracker analyticsTracker;

    SKCoordinate currentLocation;

    public enum AppScreen {
        APP_LOADING,APP_SEARCH, APP_SEARCH_RETURN,APP_COMPASS, APP_LOCATION, APP_TRIP_TRACKING,APP_PARKING,APP_ABOUT_US,APP_EXIT,APP_HEAT_MAP,NONE
    }

    public enum MapMode {
        MAP_NORMAL,MAP_CHOOSE_LOCATION, MAP_ADD_WAY_POINT, MAP_EDIT_WAY_POINT,  MAP_SELECT_ALTERNATIVE, MAP_BOTTOM_INSTRUCTION,MAP_FULL_INSTRUCTION,MAP_NAVIGATION,MAP_HEAT_MAP,MAP_PRE_TRIP_TRACKING, MAP_TRIP_TRACKING, MAP_TRIP_REVIEW
    }

    public enum LocationSource {
        YOUR_LOCATION,SAVED_LOCATION,SAVED_FAVOURITE,QUICK_LOCATION,NONE
    }

    public enum MenuItem2{
        APP_TITLE, STORE_IAP, MAP_DOWNLOAD, LANGUAGE_SELECTION, SHARE_MY_LOCATION,HELP,CHECK_APP_UPDATE, SEND_FEEDBACK, REPORT_ERROR, MAP_SETTINGS
    }

    public class InterstitialAdListener extends AdListener {
        private Context context;

        public InterstitialAdListener(Context context) {
            this.context = context;
        }

        @Override
        public void a() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Called when an ad request fails.
            String message = "";
            // Only codes 0 to 3 get a label. Any other code leaves message empty, so the log line
            // ends right after the colon.
            switch (errorCode) {
                case 0:
                    message = "Internal error";
                    break;
                case 1:
                    message = "Invalid request";
                    break;
                case 2:
                    message = "Network Error";
                    break;
                case 3:
                    message = "No fill";
                    break;
            }
            Log.d("AdMob Interstitial ads", "onAdFailedToLoad : " + message);
        }

        @Override
        public void b() {
        }

        @Override
        public void c() {
        }

        @Override
        public void d() {
        }
    }

    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter position is passed on unchanged, so the order of the drawer list must
            // match the indices that selectDrawerItem expects.
            StandardRouteActivity.this.selectDrawerItem(position);
        }
    }

    /**
     * SKU checked in the Google inventory, in Google purchase results and in the Samsung product
     * list. Owning it grants premium.
     */
    static String primaryProductId="product_id";

    /**
     * Both are used as product SKUs. dialogTitle is treated as a premium upgrade, and
     * dialogMessage is the credit pack that adds 100 credits once consumed or bought through
     * Samsung.
     */
    static String dialogTitle;
    static String dialogMessage;

    //Credits Consumption
    static String fourthProductId;
    /**
     * When consumed or bought through Samsung, fourthProductId adds 200 credits and fifthProductId
     * adds 300. Both are static, so every instance shares them.
     */
    static String fifthProductId;

    // Listener that's called when we finish querying the items and subscriptions we own
    AdManager.QueryInventoryListener inventoryListener = new AdManager.QueryInventoryListener() {

        @Override
        public void onQueryInventoryFinished(final BillingResult result, final Inventory inventory) {

            SKLogging.writeLog("Standard Route Activity", "Query inventory finished.", 0);
            // Results that arrive after adManager has been cleared are dropped without touching
            // any state.
            if (adManager == null) return;
            if (result.isFailure()) {
                showErrorMessage("Failed to query inventory: " + result);
                return;
            }

            SKLogging.writeLog("Standard Route Activity", "Query inventory was successful.", 0);

            // Do we have the premium upgrade?
            IabPurchase premiumPurchase = inventory.getPurchase(primaryProductId);
            // Premium needs the purchase to be present and to pass verifyPurchase; either one
            // alone is not enough.
            isPremium = (premiumPurchase != null && verifyPurchase(premiumPurchase));
            if (isPremium)
                isBackPressed=isPremium;

            premiumPurchase = inventory.getPurchase(dialogTitle);
            isPremium= premiumPurchase != null && verifyPurchase(premiumPurchase);
            if (isPremium)
                isBackPressed=isPremium;

            // Consume owned credit purchases
            premiumPurchase = inventory.getPurchase(dialogMessage);
            // consumeAsync throws AsyncInProgressException while another operation is running. In
            // that case the purchase stays owned and unconsumed, only a log line is written, and
            // no credits are granted now.
            if (premiumPurchase != null && verifyPurchase(premiumPurchase)) {
                try {
                    adManager.consumeAsync(inventory.getPurchase(dialogMessage), consumeFinishedListener);
                } catch (AdManager.AsyncInProgressException e) {
                    SKLogging.writeLog("Standard Route Activity", "Error consuming small credits. Another async operation in progress.", 0);
                }
            }
            // The three credit SKUs are handled the same way, each in its own try block, so when
            // one consumption request is rejected the next one is still tried.
            premiumPurchase=inventory.getPurchase(fourthProductId);
            if(premiumPurchase!=null && verifyPurchase(premiumPurchase))
            {
                try {
                    adManager.consumeAsync(inventory.getPurchase(fourthProductId), consumeFinishedListener);
                } catch (AdManager.AsyncInProgressException e) {
                    SKLogging.writeLog("Standard Route Activity", "Error consuming medium credits. Another async operation in progress.", 0);
                }
            }
            premiumPurchase=inventory.getPurchase(fifthProductId);
            if(premiumPurchase!=null && verifyPurchase(premiumPurchase))
            {
                try {
                    adManager.consumeAsync(inventory.getPurchase(fifthProductId), consumeFinishedListener);
                } catch (AdManager.AsyncInProgressException e) {
                    SKLogging.writeLog("Standard Route Activity", "Error consuming large credits. Another async operation in progress.", 0);
                }
            }

            // Runs only on the success path, after all premium and consumption checks have been
            // made.
            refreshPremiumStatus();
            Log.d("Standard Route Activity","User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));
        }
    };

    /**
     * Receives Amazon Appstore responses. Each handler switches on the request status and passes
     * user, product or receipt data to amazonIapHelper. A status not named in a switch falls
     * through and nothing happens.
     */
    PurchasingListener purchasingListener = new PurchasingListener() {
        @Override
        public void onUserDataResponse(UserDataResponse response) {
            final UserDataResponse.RequestStatus status = response.getRequestStatus();
            Log.d("Standard Route Activity", "onGetUserDataResponse: requestId (" + response.getRequestId()
                    + ") userIdRequestStatus: " + status
                    + ")");

            switch (status) {
                case SUCCESSFUL:
                    Log.d("Standard Route Activity", "onUserDataResponse: get user id (" + response.getUserData().getUserId()
                            + ", marketplace (" + response.getUserData().getMarketplace() + ") ");
                    // The user id and marketplace are stored first. Then an active purchase for
                    // this user sets isPremium directly; otherwise the current status is only
                    // refreshed.
                    amazonIapHelper.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                    if (amazonIapHelper.getActivePurchase(response.getUserData()) != null) {
                        isPremium = true;
                    } else {
                        refreshPremiumStatus();
                    }
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    Log.d("Standard Route Activity", "onUserDataResponse failed, status code is " + status);
                    // On failure or when the service is unsupported, the stored Amazon user is
                    // cleared by passing nulls for both values.
                    amazonIapHelper.setAmazonUserId(null, null);
                    refreshPremiumStatus();
                    break;
            }
        }

        @Override
        public void onProductDataResponse(ProductDataResponse response) {
            final ProductDataResponse.RequestStatus status = response.getRequestStatus();
            Log.d("Standard Route Activity", "onProductDataResponse: RequestStatus (" + status + ")");
            switch (status) {
                case SUCCESSFUL:
                    Log.d("Standard Route Activity", "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");
                    Log.d("Standard Route Activity", "onProductDataResponse: " + response.getUnavailableSkus().size() + " unavailable skus");
                    amazonIapHelper.setProductData(response.getProductData());
                    // Product data is stored first, and then only the SKUs that Amazon reports as
                    // unavailable are disabled. A failed request disables every purchase instead.
                    amazonIapHelper.disablePurchaseForSkus(response.getUnavailableSkus());
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    Log.d("Standard Route Activity", "onProductDataResponse: failed, should retry request");
                    amazonIapHelper.disableAllPurchases();
                    break;
            }
        }

        @Override
        public void onPurchaseResponse(PurchaseResponse response) {
            final String requestId = response.getRequestId().toString();
            final String userId = response.getUserData().getUserId();
            final PurchaseResponse.RequestStatus status = response.getRequestStatus();
            Log.d("Standard Route Activity", "onPurchaseResponse: requestId (" + requestId
                    + ") userId (" + userId
                    + ") purchaseRequestStatus (" + status + ")");
            switch (status) {
                case SUCCESSFUL:
                    // The receipt is processed with the user data before fulfillment is reported
                    // to Amazon, so the purchase is recorded before the store is told it was
                    // delivered.
                    final Receipt receipt = response.getReceipt();
                    amazonIapHelper.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                    Log.d("Standard Route Activity", "onPurchaseResponse: receipt json:" + receipt.toJSON());
                    amazonIapHelper.handleReceipt(receipt,response.getUserData());
                    amazonIapHelper.notifyFulfillment(receipt);
                    break;
                case ALREADY_PURCHASED:
                    Log.d("Standard Route Activity", "onPurchaseResponse: already purchased, should never get here for a consumable.");
                    break;
                case INVALID_SKU:
                    Log.d("Standard Route Activity", "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                    final Set<String> invalidSingleSku = new HashSet<String>();
                    // disablePurchaseForSkus takes a set, so the one rejected SKU is wrapped in a
                    // single-element HashSet.
                    invalidSingleSku.add(response.getReceipt().getSku());
                    amazonIapHelper.disablePurchaseForSkus(invalidSingleSku);
                    break;
                case FAILED:
                case NOT_SUPPORTED:
                    Log.d("Standard Route Activity", "onPurchaseResponse: failed so remove purchase request from local storage");
                    amazonIapHelper.removePurchaseRequest(response.getReceipt().getSku());
                    break;
            }
        }

        @Override
        public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
            Log.d("Standard Route Activity", "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                    + ") purchaseUpdatesResponseStatus (" + response.getRequestStatus()
                    + ") userId (" + response.getUserData().getUserId() + ")");
            final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
            switch (status) {
                case SUCCESSFUL:
                    amazonIapHelper.setAmazonUserId(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                    // Every receipt in this batch is handled. If Amazon reports more,
                    // getPurchaseUpdates(false) asks for the next batch, which arrives back in
                    // this same method, and so batches keep being processed until hasMore is
                    // false.
                    for (final Receipt receipt : response.getReceipts()) {
                        amazonIapHelper.handleReceipt(receipt, response.getUserData());
                    }
                    if (response.hasMore()) {
                        PurchasingService.getPurchaseUpdates(false);
                    }
                    break;

                case FAILED:
                case NOT_SUPPORTED:
                    Log.d("Standard Route Activity", "onProductDataResponse: failed, should retry request");
                    amazonIapHelper.disableAllPurchases();
                    break;
            }
        }

    };

    // Facebook login callback
    FacebookCallback facebookCallback = new FacebookCallback<LoginResult>()

    {

        // A login result gives only an access token. The user's name comes from a Graph "me"
        // request, and its callback is what records the login.
        @Override
        public void onSuccess(final LoginResult loginResult)
        {
            final AccessToken accessToken = loginResult.getAccessToken();
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback()

            {
                @Override
                public void onCompleted(final JSONObject jsonObject, GraphResponse response)
                {
                    // Any non-null value from response.a() takes the error path: a short toast is
                    // shown and no login state is stored.
                    if (response.a() != null) {
                        Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_ErrorTryLater),Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The profile task receives two values from the access token plus the name
                        // field, which optString returns without throwing even when it is absent.
                        // Then the pending-login preference is cleared, onFacebookLoggedIn runs
                        // and the success event is sent.
                        FacebookProfileTask fbProfileTask = new FacebookProfileTask(StandardRouteActivity.this, FacebookProfileTask.TASK_LOGIN, null);
                        fbProfileTask.execute(accessToken.b(), accessToken.i(), jsonObject.optString("name"));
                        AppPreferences.setFacebookLoginPending(StandardRouteActivity.this, false);
                        onFacebookLoggedIn();
                        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Friends Actions").setAction("FB Login").setLabel("Login success").build());
                    }
                }
            });
            request.j();
        }

        @Override
        public void onCancel()
        {
            // A cancelled login only logs an analytics event and shows a toast. The pending-login
            // preference is left as it was.
            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Friends Actions").setAction("FB Login").setLabel("Login cancelled").build());
            Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_fbLoginCancelled),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException exception)
        {
            // Errors show an info dialog rather than a toast and are logged with their own
            // analytics label.
            new AlertDialogHelper().showAlert(StandardRouteActivity.this,
                    getResources().getString(R.string.text_Title_Info),getResources().getString(R.string.text_ErrorTryLater), true);
            analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Friends Actions").setAction("FB Login").setLabel("Login error").build());
        }

    };

    // Callback for when a purchase is finished
    AdManager.PurchaseFinishedListener purchaseFinishedListener = new AdManager.PurchaseFinishedListener() {
        // Branches in order: failure codes, then authenticity, then SKU. Premium SKUs grant
        // premium here, while credit SKUs are only passed on for consumption.
        @Override
        public void onIabPurchaseFinished(final BillingResult result, final IabPurchase purchase)

        {
            SKLogging.writeLog("Standard Route Activity", "Purchase finished: " + result + ", purchase: " + purchase, 0);
            if (adManager == null) return;

            if (result.isFailure()) {
                SKLogging.writeLog("Standard Route Activity", String.valueOf(result.getResponse()), 2);
                // A failure with response 7 is treated as ownership: premium is granted and no
                // error is shown.
                if (result.getResponse() == 7) {
                    isPremium = true;
                    refreshPremiumStatus();
                } else if (result.getResponse() != -1005) {
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase failed(Google)").build());
                    showErrorMessage("Error purchasing: " + result);
                } else {
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("User canceled(Google)").build());
                }
            } else if (!verifyPurchase(purchase)) {
                // The purchase succeeded at the store but failed verifyPurchase, so nothing is
                // granted.
                showErrorMessage("Error purchasing. Authenticity verification failed.");
            } else {
                Log.d("Standard Route Activity", "Purchase successful.");

                if (purchase.getSku().equals(primaryProductId)) {
                    // bought the premium upgrade
                    Log.d("Standard Route Activity", "Purchase is Ad removal upgrade. Congratulating user.");
                    showInfoMessage("Thank you for upgrading to Ad removal!");
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase subscription successful(Google)").build());
                    // Only the primaryProductId path reports a conversion. It also persists ad
                    // removal so the preference outlives this activity.
                    AdWordsConversionReporter.reportWithConversionId(
                            getApplicationContext(), AppInfo.getConversionId(StandardRouteActivity.this), AppInfo.getSubscriptionConversionLabel(StandardRouteActivity.this),AppInfo.getSubscriptionConversionValue(StandardRouteActivity.this),true);

                    isPremium = true;
                    refreshPremiumStatus();
                    AppPreferences.setAdsRemoved(StandardRouteActivity.this,true);
                }
                else if (purchase.getSku().equals(dialogTitle)) {
                    // bought the premium upgrade
                    Log.d("Standard Route Activity", "Purchase is Ad removal upgrade. Congratulating user.");
                    // The dialogTitle path grants premium and sets isBackPressed, but reports no
                    // conversion.
                    showInfoMessage("Thank you for upgrading to premium!");
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase premium subscription successful(Google)").build());
                    isPremium = true;
                    isBackPressed=isPremium;
                    refreshPremiumStatus();
                    AppPreferences.setAdsRemoved(StandardRouteActivity.this,true);
                }

                else if (purchase.getSku().equals(dialogMessage) || purchase.getSku().equals(fourthProductId)||purchase.getSku().equals(fifthProductId)) {
                    // Credits are not added here. They are added in consumeFinishedListener only
                    // after consumption succeeds, so if consumeAsync throws, the purchase is left
                    // unconsumed and no credits are given.
                    try {
                        adManager.consumeAsync(purchase, consumeFinishedListener);
                    } catch (AdManager.AsyncInProgressException e) {
                        SKLogging.writeLog("Standard Route Activity", "Error consuming product. Another async operation in progress.", 1);
                    }
                }
            }
        }
    };

    // Called when consumption is complete
    AdManager.ConsumeFinishedListener consumeFinishedListener = new AdManager.ConsumeFinishedListener() {

        // Matches SKUs with equalsIgnoreCase, unlike the equals checks in
        // purchaseFinishedListener. refreshPremiumStatus runs after both success and failure, and
        // a successful SKU that matches none of the three branches still logs the provisioning
        // line.
        @Override
        public void onConsumeFinished(final IabPurchase mPurchase, final BillingResult result) {
            Log.d("Standard Route Activity", "Consumption finished. Purchase: " + mPurchase + ", result: " + result);
            if (adManager == null) return;
            if (result.isSuccess()) {
                if (mPurchase.getSku().equalsIgnoreCase(dialogMessage)) {
                    // Each pack adds a fixed amount to the stored balance. For example, a balance
                    // of 50 becomes 150 after the dialogMessage pack, 250 after fourthProductId or
                    // 350 after fifthProductId.
                    int credits = AppPreferences.getCredits(StandardRouteActivity.this);
                    credits += 100;
                    AppPreferences.setCredits(StandardRouteActivity.this,credits);
                    AdWordsConversionReporter.reportWithConversionId(
                            getApplicationContext(), AppInfo.getConversionId(StandardRouteActivity.this), AppInfo.getSmallCreditsConversionLabel(StandardRouteActivity.this),AppInfo.getSmallCreditsConversionValue(StandardRouteActivity.this),true);
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase consumable small successful(Google)").build());
                }
                // Credits Consumption
                else if(mPurchase.getSku().equalsIgnoreCase(fourthProductId))
                {
                    int credits=AppPreferences.getCredits(StandardRouteActivity.this);
                    credits+=200;
                    AppPreferences.setCredits(StandardRouteActivity.this, credits);
                    AdWordsConversionReporter.reportWithConversionId(
                            getApplicationContext(), AppInfo.getConversionId(StandardRouteActivity.this), AppInfo.getMediumCreditsConversionLabel(StandardRouteActivity.this),AppInfo.getMediumCreditsConversionValue(StandardRouteActivity.this),true);
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase Purchase consumable normal successful(Google)").build());
                }
                else if(mPurchase.getSku().equalsIgnoreCase(fifthProductId))
                {
                    int credits=AppPreferences.getCredits(StandardRouteActivity.this);
                    credits+=300;
                    AppPreferences.setCredits(StandardRouteActivity.this, credits);
                    AdWordsConversionReporter.reportWithConversionId(
                            getApplicationContext(), AppInfo.getConversionId(StandardRouteActivity.this), AppInfo.getLargeCreditsConversionLabel(StandardRouteActivity.this),AppInfo.getLargeCreditsConversionValue(StandardRouteActivity.this),true);
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase Purchase consumable large successful(Google)").build());
                }
                Log.d("Standard Route Activity", "Consumption successful. Provisioning.");
            } else {
                showErrorMessage("Error while consuming: " + result);
            }
            refreshPremiumStatus();
            Log.d("Standard Route Activity", "End consumption flow.");
        }
    };

    // Samsung IAP
    com.samsung.android.sdk.iap.lib.b.e iapHelper = new com.samsung.android.sdk.iap.lib.b.e() {

        // Builds one OK-only dialog, fills its title and message from the branch taken, and shows
        // it on every path, including a null result.
        @Override
        public void a(com.samsung.android.sdk.iap.lib.c.b_2 result, com.samsung.android.sdk.iap.lib.c.e purchase) {
            final AlertDialog.Builder alert_confirm = new AlertDialog.Builder(StandardRouteActivity.this);
            alert_confirm.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // Response code 0 means the purchase succeeded
            if (result != null) {
                // When result.a() returns 0, the dialog lists the purchase details, and a matching
                // credit SKU adds 100, 200 or 300 credits.
                if (result.a() == 0) {
                    alert_confirm.setTitle(result.b());
                    alert_confirm.setMessage("Name : " + purchase.b()
                            + "\nPrice : " + purchase.c() + "\nDescription : "
                            + purchase.d() + "\nPayment ID : "
                            + purchase.e() + "\nPurchase ID : "
                            + purchase.f() + "\nPurchase Date : "
                            + purchase.g());

                    //Credits Consumption
                    if(purchase.a().equalsIgnoreCase(dialogMessage))
                    {
                        int credits=AppPreferences.getCredits(StandardRouteActivity.this);
                        credits+=100;
                        AppPreferences.setCredits(StandardRouteActivity.this, credits);
                        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase consumable small successful(Samsung)").build());
                    }
                    else if(purchase.a().equalsIgnoreCase(fourthProductId))
                    {
                        int credits=AppPreferences.getCredits(StandardRouteActivity.this);
                        credits+=200;
                        AppPreferences.setCredits(StandardRouteActivity.this, credits);
                        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase consumable normal successful(Samsung)").build());
                    }
                    else if(purchase.a().equalsIgnoreCase(fifthProductId))
                    {
                        int credits=AppPreferences.getCredits(StandardRouteActivity.this);
                        credits+=300;
                        AppPreferences.setCredits(StandardRouteActivity.this, credits);
                        analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase consumable large successful(Samsung)").build());
                    }
                    // This runs after any result of 0, even when the SKU matches no credit pack.
                    // It is the only place that persists premium-purchased as well as ads-removed.
                    isPremium = true;
                    AppPreferences.setPremiumPurchased(StandardRouteActivity.this,true);
                    refreshPremiumStatus();

                    AppPreferences.setAdsRemoved(StandardRouteActivity.this,true);
                } else if (result.a() == -1003) {
                    // For -1003 the dialog shows an error title, yet premium is granted and ad
                    // removal is saved; premium-purchased is not set.
                    alert_confirm.setTitle("ERROR");
                    alert_confirm.setMessage(result.b());
                    isPremium = true;
                    refreshPremiumStatus();
                    AppPreferences.setAdsRemoved(StandardRouteActivity.this,true);
                }
                else {
                    // Any other non-null result code is logged as a Samsung cancellation, and
                    // result.b() is used as the dialog message.
                    analyticsTracker.send(new HitBuilders.EventBuilder().setCategory(analyticsCategory).setAction("Ad Removal Purchase").setLabel("Purchase cancelled(Samsung)").build());
                    alert_confirm.setTitle("ERROR");
                    alert_confirm.setMessage(result.b());
                }
            } else {
                alert_confirm.setTitle("ERROR");
                // When the result is null, a generic localized error is shown and no premium or
                // credit state changes.
                alert_confirm.setMessage(getResources().getString(R.string.text_Places_UnknownError));
            }
            alert_confirm.show();
        }

    };

    // Samsung IAP product list listener
    com.samsung.android.sdk.iap.lib.b.a_2 iapPurchaseListener = new com.samsung.android.sdk.iap.lib.b.a_2() {
        @Override
        public void a(com.samsung.android.sdk.iap.lib.c.b_2 result, ArrayList<com.samsung.android.sdk.iap.lib.c.c> list) {
            // Stops at the first matching item. The primary SKU sets both isBackPressed and
            // isPremium, while a credit SKU sets only isPremium. A null or empty list changes no
            // flags, and the flags are never cleared here.
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    com.samsung.android.sdk.iap.lib.c.c item = list.get(i);
                    if (item.a().equals(primaryProductId)) {
                        isBackPressed=true;
                        isPremium = true;
                        break;
                    }
                    else if(item.a().equals(dialogMessage)||item.a().equals(fourthProductId)||item.a().equals(fifthProductId)) {
                        isPremium = true;
                        break;
                    }
                }

            }

            // Runs whether or not the list matched anything, so the UI is refreshed after every
            // product list response.
            refreshPremiumStatus();
        }

    };

    /**
     * getCount is the size of recentSearches, and getItem reads pageDescriptions at the same
     * index, so pageDescriptions must hold at least as many entries as recentSearches. Each page
     * is built fresh through HelpPageFragment.newInstance.
     */
    public class HelpPagerAdapter extends FragmentStatePagerAdapter {

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HelpPageFragment.newInstance(StandardRouteActivity.this.pageDescriptions.get(position), StandardRouteActivity.this.recentSearches.get(position), position);
        }

        @Override
        public int getCount() {
            return StandardRouteActivity.this.recentSearches.size();
        }
    }

    public StandardRouteActivity() {
        super();
    }

    /**
     * Wraps performPendingAction so it can be passed wherever a Runnable is expected.
     */
    Runnable pendingAction = new Runnable() {
        @Override
        public void run() {
            performPendingAction();
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // currentPage is stored before onHelpPageSelected runs, so that method already sees
            // the new index.
            currentPage = position;
            onHelpPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
