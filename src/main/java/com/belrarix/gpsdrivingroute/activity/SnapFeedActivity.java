/*
 * Runs the snap feed screen. It shows a toolbar, a two-page tabbed pager with everyone's feeds and
 * the user's own feeds, and a container where filter screens are stacked on top of the pager. The
 * feedState field and the static feedTag string together record which screen is on top. Fragment
 * callbacks move them forward, onBackPressed moves them back, and each change calls
 * invalidateOptionsMenu so the toolbar title follows. Facebook login and share results come back
 * through onActivityResult into one CallbackManager, whose callbacks refresh the You page, reload
 * local data and send analytics events. A terms dialog is shown until the user accepts it.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.login.LoginResult;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.analytics.HitBuilders;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.helper.LocalDataLoader;
import com.belrarix.gpsdrivingroute.snapfeed.fragment.AllFeedFragment;
import com.belrarix.gpsdrivingroute.snapfeed.fragment.FeedFilterFragment;
import com.belrarix.gpsdrivingroute.snapfeed.fragment.MyFeedFragment;
import com.belrarix.gpsdrivingroute.snapfeed.listener.FeedStateListener;
import com.belrarix.gpsdrivingroute.snapfeed.model.PendingFeed;
import com.belrarix.gpsdrivingroute.util.AppInfo;
import com.belrarix.gpsdrivingroute.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapFeedActivity extends AppCompatActivity implements FeedStateListener {

    /**
     * Static, so a newly created activity starts with whatever value the previous one left. It
     * holds the tag of the top screen, either "feed_list", "feed_filter_selector" or
     * "feed_filter_list", and onBackPressed switches on it.
     */
    public static String feedTag = "feed_list";

    /**
     * The three filter states are steps of one selector, from country to state to city.
     * FEED_FILTERED_LIST is the result list pushed on top of the selector.
     */
    public enum FeedState  { FEED_LIST,FEED_COUNTRY_FILTER,FEED_STATE_FILTER,FEED_CITY_FILTER,FEED_FILTERED_LIST }
    /**
     * Restored in onCreate from the "feedState" bundle key, which onSaveInstanceState writes using
     * name().
     */
    public FeedState feedState = FeedState.FEED_LIST;

    /**
     * One manager is shared by the login and share callbacks. It must exist before either is
     * registered in onCreate.
     */
    CallbackManager callbackManager;
    com.facebook.share.widget.ShareDialog shareDialog;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FeedPagerAdapter pagerAdapter;

    private static SnapFeedActivity instance;
    public static SnapFeedActivity getInstance(){
        return  instance;
    }

    /**
     * Assigned in onCreate. Every analytics event in this class, including those sent from the
     * Facebook callbacks and the show methods, goes through this field.
     */
    public com.google.android.gms.analytics.Tracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // valueOf turns the stored name back into the constant. The name always comes from
        // feedState.name(), so the round trip matches.
        if (savedInstanceState != null && savedInstanceState.getString("feedState") != null) {
            feedState = FeedState.valueOf(savedInstanceState.getString("feedState"));
        }
        setContentView(R.layout.activity_snap_feed);

        // getInstance returns the most recently created activity until it is destroyed. It is set
        // before the fragments are created.
        instance = this;

        //Initializing analytics tracker
        VMMapApplication app = (VMMapApplication) getApplication();
        // The screen name is set before the screen-view hit is built, so the hit is recorded under
        // it.
        analyticsTracker = app.getTracker(VMMapApplication.TrackerType.APP_TRACKER);
        analyticsTracker.setScreenName("GDR Snap Feed Activity");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analyticsTracker.enableExceptionReporting(true);

        //Initialize Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The manager is created here because both registerCallback calls below need it.
        callbackManager = CallbackManager.Factory.create();

        //FB login and share
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager,loginCallback);
        // The dialog is bound to this activity, so its results return through onActivityResult to
        // callbackManager.
        shareDialog = new com.facebook.share.widget.ShareDialog(this);
        shareDialog.registerCallback(callbackManager,shareCallback);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();

        tabLayout = (TabLayout) findViewById(R.id.feed_tabs);
        viewPager = (ViewPager) findViewById(R.id.feed_viewpager);

        // The adapter is attached first so that setupWithViewPager can build one tab per page and
        // take each tab's text from getPageTitle.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        //Setting default crash handler for analytics
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        // If the default handler is already an ExceptionReporter, for example one installed by an
        // earlier onCreate, it is left alone. Otherwise a second reporter would wrap the first and
        // each crash would be reported twice.
        if (!(currentHandler instanceof com.google.android.gms.analytics.ExceptionReporter)) {
            com.google.android.gms.analytics.ExceptionReporter myHandler = new com.google.android.gms.analytics.ExceptionReporter(
                    analyticsTracker, currentHandler, getApplicationContext());

            // Make myHandler the new default uncaught exception handler.
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }

        // The flag is cleared only by the dialog's OK button. If the page fails to load and the
        // dialog closes, the dialog opens again on the next launch.
        if (AppPreferences.shouldShowCouponTerms(this)) {
            showCouponTermsDialog();
        }
    }

    /**
     * Setup toolbar
     */
    private void setupToolbar(){

        // setSupportActionBar must run first, or getSupportActionBar below returns null.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        // This is the initial title. onCreateOptionsMenu overwrites it after each
        // invalidateOptionsMenu call.
        toolbar.setTitle(getResources().getString(R.string.action_snap_feed));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater();

        // The title follows feedState. FEED_LIST and FEED_FILTERED_LIST both fall to the default
        // snap feed title.
        switch (feedState){
            case FEED_COUNTRY_FILTER:
                toolbar.setTitle(getResources().getString(R.string.text_SnapFeed_filter_country));
                break;
            case FEED_STATE_FILTER:
                toolbar.setTitle(getResources().getString(R.string.text_SnapFeed_filter_state));
                break;
            case FEED_CITY_FILTER:
                toolbar.setTitle(getResources().getString(R.string.text_SnapFeed_filter_city));
                break;
            default:
                toolbar.setTitle(getResources().getString(R.string.action_snap_feed));
                break;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean superData;
        switch (id) {
            // The up arrow goes through onBackPressed, so it steps back through the filter screens
            // exactly as the back key does.
            case android.R.id.home:
                onBackPressed();
                superData = true;
                break;
            default:
                superData = super.onOptionsItemSelected(item);
                break;
        }
        return superData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login and share activities report back here. The manager passes the result to
        // loginCallback or shareCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("feedState", feedState.name());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points to this instance. A newer activity that has
        // already replaced it keeps its reference when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Setup viewpager adapter
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager){

        // Uses the platform FragmentManager, because the v13 FragmentPagerAdapter works with
        // android.app.Fragment.
        pagerAdapter = new FeedPagerAdapter(getFragmentManager());

        AllFeedFragment allFeedFragment = new AllFeedFragment();
        allFeedFragment.setFeedState(FeedState.FEED_LIST);
        // Page order is fixed: index 0 is All, index 1 is You. The login callbacks cast
        // pagerAdapter.getItem(1) to MyFeedFragment, so reordering or inserting pages breaks that cast.
        pagerAdapter.addFragment(allFeedFragment, getResources().getString(R.string.text_snapFieldFragmentTitle_All));
        pagerAdapter.addFragment(new MyFeedFragment(), getResources().getString(R.string.text_snapFieldFragmentTitle_You));

        // The pages must be added before this call, because the pager reads getCount when the
        // adapter is set.
        viewPager.setAdapter(pagerAdapter);
    }

    /************************************************************
     * ***********  Listener callbacks ***************************
     */

    /**
     * Called when feed state changes
     * @param feedState
     */
    @Override
    public void onFeedStateChanged(FeedState feedState) {
        // Stores the state the fragment reports, then rebuilds the menu so that
        // onCreateOptionsMenu retitles the toolbar.
        this.feedState = feedState;
        invalidateOptionsMenu();
    }

    /**
     * Called when filter options are requested
     */
    @Override
    public void onFilterRequested() {
        showFilterSelector();
    }

    /**
     * Called when a filter selected from filter list
     * @param codeOrNone
     * @param ssnOrNone
     * @param cnsOrNone
     */
    @Override
    public void onFilterSelected(String codeOrNone, String ssnOrNone, String cnsOrNone) {
        // The three values are passed unchanged to showFilterList, which forwards them to a new
        // AllFeedFragment.
        showFilterList(codeOrNone, ssnOrNone, cnsOrNone);
    }

    /*************************************************************
     * *************  Back navigation handling   ***************
     */

    /**
     * Steps back through the filter screens
     */
    @Override
    public void onBackPressed() {
        // Uses the static tag, not the fragment back stack, to decide which screen the back press
        // belongs to.
        switch (feedTag){
            //Filter selector screen
            case "feed_filter_selector":
                // If no selector fragment is found under the tag, this case does nothing and the
                // back press is consumed.
                if (getFragmentManager().findFragmentByTag(feedTag) != null) {

                    //Return back to 'ALL' screen
                    if(feedState == FeedState.FEED_COUNTRY_FILTER){
                        ((FeedFilterFragment) getFragmentManager().findFragmentByTag(feedTag)).navigateBack(feedState);

                        // Country is the first selector step, so going back here leaves the
                        // selector entirely. Tag, state and menu are reset to the list.
                        feedTag = "feed_list";
                        feedState = FeedState.FEED_LIST;
                        invalidateOptionsMenu();

                        // Shows the tabs and pager again, which showFilterSelector hid.
                        tabLayout.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);

                        // Pops the "feed_filter_selector" back-stack entry, which removes the
                        // selector fragment.
                        super.onBackPressed();
                    }
                    //States
                    else if(feedState == FeedState.FEED_STATE_FILTER) {
                        ((FeedFilterFragment) getFragmentManager().findFragmentByTag(feedTag)).navigateBack(feedState);

                        // The user stays inside the same selector fragment, and no back-stack
                        // entry is popped. navigateBack changes the fragment's own view, and this
                        // step only moves the title back one level.
                        feedState = FeedState.FEED_COUNTRY_FILTER;
                        invalidateOptionsMenu();
                    }
                    //Cities
                    else if(feedState == FeedState.FEED_CITY_FILTER) {
                        ((FeedFilterFragment) getFragmentManager().findFragmentByTag(feedTag)).navigateBack(feedState);

                        // Going back from cities moves the selector to its states step, so the
                        // title changes to the state filter title.
                        feedState = FeedState.FEED_STATE_FILTER;
                        invalidateOptionsMenu();
                    }
                }
                break;

            //Filter list screen
            case "feed_filter_list":
                // Tells the selector underneath that the result list is closing, if the selector
                // is still present.
                if (getFragmentManager().findFragmentByTag("feed_filter_selector")!=null) {
                    ((FeedFilterFragment) getFragmentManager().findFragmentByTag("feed_filter_selector")).onFilterListClosed();
                }
                // The state is always set to FEED_CITY_FILTER. The next back press therefore takes
                // the selector to states, then countries, then out.
                feedTag = "feed_filter_selector";
                feedState = FeedState.FEED_CITY_FILTER;
                invalidateOptionsMenu();
                // Pops the "feed_filter_list" entry only. The tabs and pager stay hidden because
                // the selector is still showing.
                super.onBackPressed();
                break;

            default://Feed list or My feeds screen
                // With no filter screen open, the default handling applies. That pops any
                // remaining back stack or finishes the activity.
                super.onBackPressed();
                break;
        }
    }

    /************************************************************
     * ************ Facebook  ************************************
     */

    //Login
    FacebookCallback loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // A successful login is confirmed by a profile request made with the new token. Only
            // the response's error is checked, and the returned object itself is not read.
            GraphRequest.newMeRequest(loginResult.getAccessToken(),new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if(response.getError()!=null){ //Error in user info request
                        Toast.makeText(SnapFeedActivity.this,getResources().getString(R.string.text_ErrorTryLater),Toast.LENGTH_SHORT).show();
                    } else {
                        //Update the  UI
                        MyFeedFragment myFeedFragment = ((MyFeedFragment) pagerAdapter.getItem(1));
                        myFeedFragment.onLoginSuccess();

                        //Fetch my feed
                        AppPreferences.setMyFeedLoaded(SnapFeedActivity.this,false);
                        new LocalDataLoader(SnapFeedActivity.this).execute(new String[0]);

                        analyticsTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Feed Actions")
                                .setAction("FB Login")
                                .setLabel("Login success")
                                .build());
                    }
                }
            }).executeAsync();
        }

        @Override
        public void onCancel() {
            // Cancelling puts the You page into its failed-login state, just as an error does. The
            // only difference is a toast instead of an alert.
            MyFeedFragment myFeedFragment = ((MyFeedFragment) pagerAdapter.getItem(1));
            myFeedFragment.onLoginFailed();

            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Feed Actions")
                    .setAction("FB Login")
                    .setLabel("Login cancelled")
                    .build());
            Toast.makeText(SnapFeedActivity.this,getResources().getString(R.string.text_fbLoginCancelled),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException error) {
            // On a login error the You page is reset, an info alert is shown and the error event
            // is sent.
            MyFeedFragment myFeedFragment = ((MyFeedFragment) pagerAdapter.getItem(1));
            myFeedFragment.onLoginFailed();

            new AlertDialogHelper().showAlert(SnapFeedActivity.this,getResources().getString(R.string.text_Title_Info),
                    getResources().getString(R.string.text_ErrorTryLater),true);

            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Feed Actions")
                    .setAction("FB Login")
                    .setLabel("Login error")
                    .build());
        }
    };

    //Share
    FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new FacebookCallback<com.facebook.share.Sharer.Result>() {
        @Override
        public void onSuccess(com.facebook.share.Sharer.Result result) {
            // The success alert and event are sent only when result and result.getPostId() are both
            // non-null; otherwise the callback does nothing.
            if (result != null && result.getPostId() != null) {
                analyticsTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Feed Actions")
                        .setAction("FB share")
                        .setLabel("FB share success")
                        .build());
                new AlertDialogHelper().showAlert(SnapFeedActivity.this, getResources().getString(R.string.text_Title_Info),
                        getResources().getString(R.string.text_fb_share_coupon_success), true);
            }
        }

        @Override
        public void onCancel() {
            // Cancel and error show different messages. Both pass false as the last showAlert
            // argument, while the success alert passes true.
            new AlertDialogHelper().showAlert(SnapFeedActivity.this, getResources().getString(R.string.text_Title_Info),
                    getResources().getString(R.string.text_fb_share_cancelled),false);

            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Feed Actions")
                    .setAction("FB share")
                    .setLabel("FB share canceled")
                    .build());
        }

        @Override
        public void onError(FacebookException error) {
            new AlertDialogHelper().showAlert(SnapFeedActivity.this, getResources().getString(R.string.text_Title_Info),
                    getResources().getString(R.string.text_fb_share_failed),false);

            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Feed Actions")
                    .setAction("FB share")
                    .setLabel("FB share error")
                    .build());
        }
    };

    /**
     * Business terms and conditions shown only once when the 'Snap feed' activity opens
     */
    private void showCouponTermsDialog(){

        // The dialog cannot be cancelled. Only the OK button or a failed main-page load closes it.
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getResources().getString(R.string.text_Business_coupon_terms_disclaimer));
        dialog.setContentView(R.layout.dialog_business_coupon_terms_conditions);
        dialog.setCancelable(false);

        // Both views come from the dialog's own layout, so they are looked up on the dialog, not
        // on the activity.
        final WebView webView = (WebView)dialog.findViewById(R.id.webView_Business_coupon_terms_condition);
        final ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.pbBusiness_coupon_terms_condition);

        webView.loadUrl("http://api.maps-provider.example/snapfeed/disclaimer.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner is hidden once the page finishes. It stays visible while the page
                // loads or if the page never finishes.
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only a failure of the page itself closes the dialog. Errors on images or scripts
                // inside the page are ignored. This WebResourceRequest overload is called only on
                // Android 6.0 and later.
                if (request.isForMainFrame()) {
                    //Failed load
                    dialog.dismiss();
                }
            }
        });

        Button okButton = (Button)dialog.findViewById(R.id.btBusiness_coupon_terms_conditions_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The preference is cleared only after the user presses OK. That is what stops
                // onCreate from showing the dialog again.
                AppPreferences.setShowCouponTerms(SnapFeedActivity.this,false);
            }
        });
        dialog.show();
    }

    /********************************************************************
     * **********  Feed share action ************************************
     */

    /**
     * Share feed to Facebook feeds through FB SDK
     * @param feed
     */
    public void shareFeedToFacebook(PendingFeed feed){
        // If the SDK cannot show a link share dialog, the method returns without doing anything.
        if (com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareLinkContent.class)) {

            // The first image serves both as the share preview and as placeImage below. An empty
            // image list throws IndexOutOfBoundsException here.
            String imageUrl = (String) feed.getImageUrls().get(0);

            //Json object to pass into app link
            JSONObject parameters = new JSONObject();
            try {
                // paramName tells the app, when it is opened through the link, to open the snap
                // feed. The other keys carry the place's position, details and image. A
                // JSONException from any put is caught below, and in that case no dialog is shown.
                parameters.put("paramName","open_snap_feed");
                parameters.put("feedLat",feed.getLatitude());
                parameters.put("feedLng",feed.getLongitude());
                parameters.put("placeDetails",feed.getPlaceDetails());
                parameters.put("placeImage",feed.getImageUrls().get(0));

                //Share to Facebook
                String plId = AppInfo.getAppLinkUrl(this);
                // The parameters object is appended as its URL-encoded JSON text. A feed at 12.5,
                // 77.25 gives a link whose al_applink_data value decodes to
                // {"paramName":"open_snap_feed","feedLat":12.5,"feedLng":77.25,...}.
                String tempLink = plId + "?al_applink_data=" + Uri.encode(parameters.toString());
                com.facebook.share.model.ShareLinkContent content = new com.facebook.share.model.ShareLinkContent.Builder()
                        .setImageUrl(Uri.parse(imageUrl))
                        .setContentTitle("Check out this place!!!")
                        .setContentDescription("Shared via 'Snap Feed' feature " +
                                "in " + AppInfo.getAppName(this) + " app by Example Studio")
                        .setContentUrl(Uri.parse(tempLink))
                        .build();
                // FEED mode opens the web-style feed dialog. The result reaches shareCallback
                // through callbackManager.
                shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.FEED);

            } catch (JSONException ex){
                ex.printStackTrace();
            }
        }
    }

    /*********************************************************************
     * ***********  Fragment show ****************************************
     */

    /**
     * Shows country, state and city selectors for picking a filter
     */
    public void showFilterSelector(){
        // If a selector is already showing, the call is ignored, so a repeated filter tap cannot
        // stack two selectors.
        if (getFragmentManager().findFragmentByTag("feed_filter_selector") == null) {
            final FeedFilterFragment filterFragment = new FeedFilterFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_layout, filterFragment, "feed_filter_selector");
            transaction.addToBackStack("feed_filter_selector");
            // This commit is allowed even after the state has been saved. If it comes too late,
            // the transaction can be lost when the activity is recreated.
            transaction.commitAllowingStateLoss();

            // The selector always opens at its country step. The fragment gets that state right
            // after commit, before the queued transaction runs and the fragment is attached.
            feedTag = "feed_filter_selector";
            feedState = FeedState.FEED_COUNTRY_FILTER;
            filterFragment.setFeedState(feedState);
            invalidateOptionsMenu();

            // Hides the pager so that only the selector shows in the container. The country step
            // in onBackPressed makes it visible again.
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);

            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Feed Actions")
                    .setAction("Feed Filter")
                    .setLabel("Feed filter screen opened")
                    .build());
        }
    }

    /**
     * Load filtered data into AllFeedFragment
     * @param countryCode
     * @param stateName
     * @param cityName
     */
    public void showFilterList(String countryCode, String stateName, String cityName){
        // If a filtered list is already showing, the call is ignored, so feedTag and feedState
        // keep describing the list that is on screen.
        if (getFragmentManager().findFragmentByTag("feed_filter_list") == null) {
            final AllFeedFragment allFeedFragment = new AllFeedFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_layout, allFeedFragment, "feed_filter_list");
            transaction.addToBackStack("feed_filter_list");
            transaction.commitAllowingStateLoss();

            feedTag = "feed_filter_list";
            feedState = FeedState.FEED_FILTERED_LIST;

            // State and filter are set right after commit. The transaction runs later on the main
            // thread, so the fragment has both values before its lifecycle starts.
            allFeedFragment.setFeedState(feedState);
            allFeedFragment.setFilter(countryCode, stateName, cityName);
            invalidateOptionsMenu();

            analyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Feed Actions")
                    .setAction("Feed Filter")
                    .setLabel("Feed filter applied")
                    .build());
        }
    }

    /*****************************************************************
     * *****************  View pager adapter ************************
     */

    public class FeedPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
        /**
         * Holds the pages in tab order. getItem returns these stored instances, and
         * instantiateItem replaces entries with the fragments that are actually attached.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public FeedPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
            // the position. Other callers, such as the login callbacks, get the stored instance.
            return fragments.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the superclass may return a fragment the manager
            // restored, not the one added in setupViewPager. Storing it keeps getItem(1) pointing
            // at the page the user sees.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }
        @Override
        public int getCount() {
            // The count is fixed by the addFragment calls made before setAdapter. Here that is two
            // pages.
            return fragments.size();
        }
        /**
         * Fragments and titles are appended together, so the same index refers to a page and its
         * title.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Read by the TabLayout for each tab label. The position must be one already added, or
            // get throws.
            return titles.get(position);
        }
    }

}
