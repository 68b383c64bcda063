/*
 * Lists the coupons saved in the local LocationStore as coupon cards, and lets the user delete a
 * card, route to or show its store in the running StandardRouteActivity, or share it to Facebook.
 * onCreate reads all saved coupons once and builds one card per coupon through createCouponView,
 * numbering the cards from 1; a null or empty list shows an info text instead. Each card carries
 * its coupon and its container as view tags, which the popup menu and CouponMenuListener read
 * back. One CallbackManager serves both the login and the share callbacks, and it only fires
 * because onActivityResult forwards results to it. A coupon tapped before login is held in
 * pendingCoupon until the login outcome arrives.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginResult;
import com.facebook.share.widget.ShareDialog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zentatec.ngx.SKCoordinate;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.data.local.LocationStore;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.model.business.CouponTemplate;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessSavedCouponsActivity extends AppCompatActivity {
    /**
     * Opened once in onCreate; it supplies the list and is written to by the delete action.
     */
    LocationStore couponDatabase;

    /**
     * Applied to the status text of expired cards, so it must be loaded before any card is built.
     */
    public Typeface couponTypeface;
    /**
     * Taken from the application in onCreate; every callback and menu action reports events
     * through it.
     */
    public Tracker tracker;
    /**
     * One manager routes results for both the login callback and the share dialog callback
     * registered in onCreate.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    // Coupon to share once the Facebook login has completed
    CouponTemplate pendingCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_saved_coupons);

        couponDatabase = new LocationStore(this);

        tracker = ((VMMapApplication) getApplication()).getTracker(VMMapApplication.TrackerType.APP_TRACKER);
        tracker.setScreenName("GDR_BusinessManagementListActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableExceptionReporting(true);
        // Loaded before the list loop below, because createCouponView reads couponTypeface for
        // expired cards.
        couponTypeface = Typeface.createFromAsset(getAssets(), "fonts/old_stamper.ttf");
        setupActionBar();

        LinearLayout llBusinessCouponList = (LinearLayout) findViewById(R.id.llBusiness_coupon_List);
        List<CouponTemplate> allCoupons = couponDatabase.getSavedCoupons();
        if (allCoupons != null && allCoupons.size() > 0) {
            // The index starts at 1, so three saved coupons are labelled offer 1, 2 and 3, in the
            // order getSavedCoupons returns them.
            int couponSize = 1;
            for (CouponTemplate coupon : allCoupons) {
                llBusinessCouponList.addView(createCouponView(coupon, couponSize));
                couponSize++;
            }
        } else {
            TextView tvCouponListEmptyInfo = (TextView) findViewById(R.id.tv_couponList_empty_info);
            tvCouponListEmptyInfo.setVisibility(View.VISIBLE);
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Login results arrive through callbackManager via onActivityResult. On success the coupon
        // stored by the share button is shared at once. Every outcome clears pendingCoupon, so a
        // later login won't share an older coupon.
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (pendingCoupon != null) {
                    shareCouponToFacebook(pendingCoupon);
                }
                pendingCoupon = null;

                tracker.send(new HitBuilders.EventBuilder().setCategory("Business Actions").setAction("FB Login").setLabel("Login success").build());
            }

            @Override
            public void onCancel() {
                Toast.makeText(BusinessSavedCouponsActivity.this, getResources().getString(R.string.text_fbLoginCancelled), Toast.LENGTH_SHORT).show();
                tracker.send(new HitBuilders.EventBuilder().setCategory("Business Actions").setAction("FB Login").setLabel("Login cancelled").build());
                pendingCoupon = null;
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                new AlertDialogHelper().showAlertDialog(BusinessSavedCouponsActivity.this, getResources().getString(R.string.text_Title_Info), getResources().getString(R.string.text_fb_share_failed), false);
                tracker.send(new HitBuilders.EventBuilder().setCategory("Business Actions").setAction("FB Login").setLabel("Login error").build());
                pendingCoupon = null;
            }
        });

        // Share outcomes also flow through callbackManager. Each outcome shows an alert and logs
        // an event, except the success case described below.
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
            @Override
            public void onSuccess(com.facebook.share.Sharer.Result result) {
                // The success alert and event appear only when the result and its getPostId() value are
                // both non-null. Otherwise this callback does nothing.
                if (result != null && result.getPostId() != null) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("Business Actions").setAction("Coupon FB share").setLabel("FB share success").build());
                    new AlertDialogHelper().showAlertDialog(BusinessSavedCouponsActivity.this, getResources().getString(R.string.text_Title_Info), getResources().getString(R.string.text_fb_share_coupon_success), true);
                }
            }

            @Override
            public void onCancel() {
                new AlertDialogHelper().showAlertDialog(BusinessSavedCouponsActivity.this, getResources().getString(R.string.text_Title_Info), getResources().getString(R.string.text_fb_share_cancelled), false);
                tracker.send(new HitBuilders.EventBuilder().setCategory("Business Actions").setAction("Coupon FB share").setLabel("FB share canceled").build());
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                new AlertDialogHelper().showAlertDialog(BusinessSavedCouponsActivity.this, getResources().getString(R.string.text_Title_Info), getResources().getString(R.string.text_fb_share_failed), false);
                tracker.send(new HitBuilders.EventBuilder().setCategory("Business Actions").setAction("Coupon FB share").setLabel("FB share error").build());
            }
        });

        // The instanceof check stops the default handler from being wrapped again when an
        // ExceptionReporter is already installed. Without it, each pass would nest another
        // reporter around the previous one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));
        }
    }

    /**
     * Uses the layout's Toolbar as the action bar, with an up arrow that onOptionsItemSelected
     * handles. getSupportActionBar returns the bar here only because setSupportActionBar ran
     * first.
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.text_Business_Saved_Coupons));

        // This uses the same guard as onCreate. Because setupActionBar runs first, this call
        // installs the reporter, and the later check in onCreate then finds it already present.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen. Any other item goes to the default handling, and its
        // result is returned.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is required: without it neither the login nor the share callbacks
        // registered in onCreate would ever fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the inflated card with its template, expiry overlay, menu and share handlers, and
     * texts filled in. couponIndex only feeds the offer label.
     */
    public View createCouponView(CouponTemplate couponTemplate, int couponIndex) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);

        ViewGroup couponContainer = (ViewGroup) inflater.inflate(R.layout.layout_business_coupon_template_hud, null, false);
        // A null or empty id leaves 0, which falls to the default branch; a non-numeric id makes
        // parseInt throw NumberFormatException.
        int templateId = 0;
        if (couponTemplate.getTemplateId() != null && !couponTemplate.getTemplateId().isEmpty()) {
            templateId = Integer.parseInt(couponTemplate.getTemplateId());
        }

        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lpMatchParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        LinearLayout llOffersTemplateHud = (LinearLayout) couponContainer.findViewById(R.id.llBusiness_offers_template_hud);

        // Id 2 gets template2 with a custom colour; id 1 and every other id use the template1
        // layout.
        switch (templateId) {
            case 1:
                View rTemplate1 = inflater.inflate(R.layout.layout_business_coupon_template1, couponContainer, false);
                layout.addView(rTemplate1, lpMatchParent);
                break;
            case 2:
                View rTemplate2 = inflater.inflate(R.layout.layout_business_coupon_template2, couponContainer, false);
                layout.addView(rTemplate2, lpMatchParent);

                // Template 2 takes its background colour from the coupon
                GradientDrawable drawable = (GradientDrawable) rTemplate2.getBackground();
                // The stored colour is a decimal ARGB int, so "-65536" becomes 0xFFFF0000, opaque
                // red. The cast relies on template2's background being a GradientDrawable.
                drawable.setColor(Integer.parseInt(couponTemplate.getBackgroundColor()));
                break;
            default:
                View rTemplate3 = inflater.inflate(R.layout.layout_business_coupon_template1, couponContainer, false);
                layout.addView(rTemplate3, lpMatchParent);
                break;
        }

        // Both children of the RelativeLayout fill it, so the expiry overlay added below stacks
        // over the template.
        llOffersTemplateHud.addView(layout, lpMatchParent);

        Calendar calendar = Calendar.getInstance();
        ImageView ivShareButton = (ImageView) couponContainer.findViewById(R.id.iv_template_coupon_share);

        // End time is stored in seconds; expired coupons get an overlay and can't be shared
        long endTime = Long.parseLong(couponTemplate.getEndTime());
        // Seconds are scaled to milliseconds to compare with the clock. An end time of 1,700,000
        // seconds becomes 1,700,000,000 ms, and the coupon counts as expired from that exact
        // instant on.
        if (calendar.getTimeInMillis() >= endTime * 1000) {
            View rCouponExpired = inflater.inflate(R.layout.layout_business_coupon_expired, layout, false);
            layout.addView(rCouponExpired, lpMatchParent);
            TextView tvBusinessCouponStatus = (TextView) couponContainer.findViewById(R.id.tvBusiness_coupon_status);
            tvBusinessCouponStatus.setTypeface(couponTypeface);
            ivShareButton.setVisibility(View.GONE);
        }

        ImageView ivMenu = (ImageView) couponContainer.findViewById(R.id.iv_template_coupon_menu);

        // The untagged slot holds the coupon and the keyed slot holds the whole card.
        // showCouponMenu and CouponMenuListener read both back, and the card is what the delete
        // action removes.
        ivMenu.setTag(couponTemplate);
        ivMenu.setTag(R.id.iv_template_coupon_menu, couponContainer);
        ivMenu.setVisibility(View.VISIBLE);

        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponMenu(view, (View) view.getTag(R.id.iv_template_coupon_menu));
            }
        });

        ivShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this call returns non-null, the coupon is shared straight away. Otherwise a
                // login starts and the coupon waits in pendingCoupon for the login callback.
                if (com.facebook.a_2.a() != null) {
                    shareCouponToFacebook(couponTemplate);
                } else {
                    com.facebook.login.LoginManager.getInstance().setDefaultAudience(com.facebook.login.DefaultAudience.EVERYONE);
                    com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(BusinessSavedCouponsActivity.this, Arrays.asList("public_profile", "user_friends"));
                    com.facebook.login.LoginManager.getInstance().setLoginBehavior(com.facebook.login.LoginBehavior.NATIVE_WITH_FALLBACK);

                    // The login outcome arrives only later, through onActivityResult, so this
                    // value is set before the callback reads it.
                    pendingCoupon = couponTemplate;
                }
            }
        });

        TextView tvOfferLabel = (TextView) couponContainer.findViewById(R.id.tv_template_offer_label);
        TextView tvStoreName = (TextView) couponContainer.findViewById(R.id.tv_template_storeName);
        TextView tvStoreAddress = (TextView) couponContainer.findViewById(R.id.tv_template_storeAddress);
        TextView tvOfferTitle = (TextView) couponContainer.findViewById(R.id.tv_template_offerTitle);
        TextView tvOfferSubTitle = (TextView) couponContainer.findViewById(R.id.tv_template_offerSubTitle);
        TextView tvDescription = (TextView) couponContainer.findViewById(R.id.tv_template_Description);
        TextView tvTimings = (TextView) couponContainer.findViewById(R.id.tv_template_timings);

        View tvShowStoreLabel = couponContainer.findViewById(R.id.tv_template_show_store_label);
        tvShowStoreLabel.setVisibility(View.VISIBLE);
        tvStoreAddress.setVisibility(View.VISIBLE);

        // For the third card this yields the offer text followed by " 3".
        tvOfferLabel.setText(getResources().getString(R.string.text_Business_offer) + " " + couponIndex);
        tvStoreName.setText(couponTemplate.getStoreName());
        tvStoreAddress.setText(couponTemplate.getStoreAddress() + ", " + couponTemplate.getStoreRegion());

        tvOfferTitle.setText(couponTemplate.getOfferTitle());
        tvOfferSubTitle.setText(couponTemplate.getOfferSubTitle());

        // A blank start time gives the description, ". ", the valid-till text and the end date.
        // Otherwise both dates are named. Each date is formatted as dd-MMM-yyyy in the coupon's
        // own time zone.
        if (couponTemplate.getStartTime() == null || couponTemplate.getStartTime().trim().length() == 0) {
            tvDescription.setText(couponTemplate.getDescription() + ". " + getResources().getString(R.string.text_Business_Coupon_OfferValidtill)
                    + NetworkUtils.formatTimestamp(couponTemplate.getEndTime(), "dd-MMM-yyyy", couponTemplate.getTimeZone()));
        } else {
            tvDescription.setText(couponTemplate.getDescription() + ". " + getResources().getString(R.string.text_Business_Coupon_OfferValidFrom)
                    + NetworkUtils.formatTimestamp(couponTemplate.getStartTime(), "dd-MMM-yyyy", couponTemplate.getTimeZone()) + getResources().getString(R.string.text_to) + NetworkUtils.formatTimestamp(couponTemplate.getEndTime(), "dd-MMM-yyyy", couponTemplate.getTimeZone()));
        }

        // A null or whitespace-only timings value hides the field instead of showing an empty
        // line.
        if (couponTemplate.getTimings() == null || couponTemplate.getTimings().trim().length() == 0) {
            tvTimings.setVisibility(View.GONE);
        } else {
            tvTimings.setText(couponTemplate.getTimings());
        }

        return couponContainer;
    }

    /**
     * Builds a feed link post for the coupon and opens the share dialog; the outcome reaches the
     * share callback registered in onCreate.
     */
    private void shareCouponToFacebook(CouponTemplate coupon) {
        // When ShareDialog.canShow(...) returns false for this content class, nothing is shared and no message
        // is shown.
        if (ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {
            // The image address is built by appending the coupon id and ".png".
            String imageUrl = "http://www.api.gdr.example/mybusiness/couponimgs/" + coupon.getCouponId() + ".png";

            // The store id and coordinates are packed into JSON, URL-encoded, and appended to the
            // app link as the al_applink_data query parameter, so the shared link carries them.
            JSONObject appLinkExtras = new JSONObject();
            try {
                appLinkExtras.put("storeUniqueId", coupon.getStoreUniqueId());
                appLinkExtras.put("storeLat", coupon.getStoreLat());
                appLinkExtras.put("storeLng", coupon.getStoreLng());

                String fbDeeplinkUrl = AppInfo.getAppLinkUrl(BusinessSavedCouponsActivity.this) + "?al_applink_data=" + Uri.encode(appLinkExtras.toString());
                com.facebook.share.model.ShareLinkContent content = new com.facebook.share.model.ShareLinkContent.Builder()
                        .setImageUrl(Uri.parse(imageUrl))
                        .setContentTitle("Check out this new OFFER!!!")
                        .setContentDescription("Shared via " + AppInfo.getAppName(BusinessSavedCouponsActivity.this) + " app by Northwind Apps")
                        .setQuote("My test quote")
                        .setContentUrl(Uri.parse(fbDeeplinkUrl))
                        .build();
                shareDialog.show(content, ShareDialog.Mode.FEED);
            } catch (JSONException joe) {
                joe.printStackTrace();
            }
        }
    }

    /**
     * v is the menu icon, whose untagged slot holds the coupon. couponContainer is the card,
     * passed on so the delete action can remove it.
     */
    public void showCouponMenu(View v, View couponContainer) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.menu_saved_coupon_actions, popup.getMenu());

        Menu mSavedOffersMenu = popup.getMenu();
        MenuItem miDelete = mSavedOffersMenu.findItem(R.id.action_Business_saved_coupons_delete);
        // All three actions are forced visible, whatever the menu resource declares.
        miDelete.setVisible(true);
        MenuItem miFindRoute = mSavedOffersMenu.findItem(R.id.action_Business_saved_coupons_find_route);
        miFindRoute.setVisible(true);
        MenuItem miShowDetails = mSavedOffersMenu.findItem(R.id.action_Business_saved_coupons_store_details);
        miShowDetails.setVisible(true);

        popup.setOnMenuItemClickListener(new CouponMenuListener((CouponTemplate) v.getTag(), couponContainer));
        popup.show();
    }

    /**
     * Holds the coupon and its card for one popup. anchorView is the whole card container, not the
     * icon the popup is anchored to.
     */
    class CouponMenuListener implements PopupMenu.OnMenuItemClickListener {
        CouponTemplate coupon;
        View anchorView;

        public CouponMenuListener(CouponTemplate coupon, View anchorView) {
            super();
            this.coupon = coupon;
            this.anchorView = anchorView;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // Deletion waits for the user to confirm; Cancel just closes the dialog.
                case R.id.action_Business_saved_coupons_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(BusinessSavedCouponsActivity.this);
                    builder.setMessage(getResources().getString(R.string.text_Business_Alert_delete_saved_coupon));
                    builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A count of zero or less means no row was removed, so the card stays
                            // and an error toast is shown. Only on success is the card taken out
                            // of the list. The remaining cards keep the offer numbers they were
                            // built with.
                            if (couponDatabase.deleteSavedCoupon(coupon.getCouponId()) <= 0) {
                                Toast.makeText(BusinessSavedCouponsActivity.this, getResources().getString(R.string.text_Business_Alert_error_processing), Toast.LENGTH_LONG).show();
                            } else {
                                ViewGroup layout = (ViewGroup) anchorView.getParent();
                                layout.removeView(anchorView);
                            }
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.text_AlertOption_Cancel), null);
                    builder.show();
                    break;
                case R.id.action_Business_saved_coupons_find_route:
                    // The route action hands off to the running StandardRouteActivity instance and
                    // closes this screen. When no instance exists nothing happens and the screen
                    // stays open, yet the click still counts as handled.
                    if (StandardRouteActivity.getInstance() != null) {
                        StandardRouteActivity.getInstance().confirmAndAddRoute(this.coupon.getStoreName(), this.coupon.getStoreLat(), this.coupon.getStoreLng());
                        finish();
                    }
                    break;
                case R.id.action_Business_saved_coupons_store_details:
                    // Store details need a connection; offline, an alert appears and this screen
                    // stays open.
                    if (NetworkUtils.isNetworkAvailable(BusinessSavedCouponsActivity.this)) {
                        if (StandardRouteActivity.getInstance() != null) {
                            // Lat and lng are stored as strings, and parseDouble throws on a null
                            // or non-numeric value. The store id is set as the location name
                            // before the zoom is requested.
                            SKCoordinate newCoordinate = new SKCoordinate(Double.parseDouble(this.coupon.getStoreLat()), Double.parseDouble(this.coupon.getStoreLng()));
                            StandardRouteActivity.getInstance().currentLocationName = this.coupon.getStoreUniqueId();
                            StandardRouteActivity.getInstance().zoomToLocationWhenReady(newCoordinate);
                            finish();
                        }
                    } else {
                        showAlert(getResources().getString(R.string.text_Internet_Error));
                    }
                    break;
                default:
                    // Unknown ids return false so the click can be handled elsewhere; every
                    // handled case returns true below.
                    return false;
            }
            return true;
        }
    }

    /**
     * Shows a message with a single OK button that only dismisses it; the offline case of the
     * store-details action uses it.
     */
    void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BusinessSavedCouponsActivity.this);
        builder.setMessage(message);
        builder.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok), null);
        builder.create().show();
    }

}
