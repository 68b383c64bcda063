/*
 * An activity that drives a map screen and registers itself as the listener for sensor,
 * navigation-list, map-surface, POI-tracker, position, navigation, connectivity, route-screen and
 * place-list callbacks. The code here animates panels and a floating action button, keeps usage
 * scores, and runs a chain of three help steps. The first step starts the second after a
 * half-second delay, and the second starts the third. Three background tasks post or fetch JSON
 * and write the results into shared fields and AppPreferences: promotion apps with usage scores,
 * API keys, and nearby businesses for the visible map region. A static fragment and a pager
 * adapter build help pages from two parallel string lists.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKCalloutView;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.business.model.AlternativeRoute;
import com.belrarix.gpsdrivingroute.helper.CircleOverlay;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.helper.RectOverlay;
import com.belrarix.gpsdrivingroute.helper.ToolbarTarget;
import com.belrarix.gpsdrivingroute.navigation.RouteScreenListener;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.network.UrlFetcher;
import com.belrarix.gpsdrivingroute.preferences.AppPreferences;
import com.belrarix.gpsdrivingroute.promotion.AppRatingHelper;
import com.belrarix.gpsdrivingroute.promotion.PromoApp;
import com.belrarix.gpsdrivingroute.promotion.PromoRegistry;
import com.belrarix.gpsdrivingroute.tools.PlaceListListener;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener, ActionBar.OnNavigationListener,
        SKMapSurfaceListener, SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener, RouteScreenListener, PlaceListListener {
    /**
     * Static so that the static HelpPageFragment can read it; help page descriptions use this
     * typeface, and section titles use typeface below.
     */
    public static Typeface appTypeface;
    public static Typeface typeface;
    public static SKMaps.SKLanguage mapLanguage;

    /**
     * In this code it supplies the help page titles, and its size sets the pager's page count.
     */
    ArrayList<String> recentSearches;
    /**
     * Help page descriptions, read at the same index as recentSearches, so it must hold at least
     * as many entries.
     */
    ArrayList<String> pageDescriptions;
    /**
     * Colour animator built by initTintAnimator; startTintAnimation dereferences it without a null
     * check, so initTintAnimator must run first.
     */
    ValueAnimator animator;
    /**
     * Row 1 of this list is where showPlaceDetailsDelayed looks for the place-details panel and
     * drag handle.
     */
    RecyclerView placesRecyclerView;
    private SKCoordinate destinationCoordinate;
    private SKCoordinate dummyCoordinate;
    private int selectedPlaceIndex;
    private SKCalloutView calloutView;
    /**
     * Replaced with a new list each time a key response parses; only its first entry is persisted.
     */
    public ArrayList<String> apiKeys;
    public com.google.android.gms.analytics.Tracker analyticsTracker;
    /**
     * Holds the object from the latest builder chain; each help step overwrites it, and every
     * click listener calls b() on whatever it holds at click time.
     */
    com.github.a.a.l drawerHelper;
    private Toolbar toolbar;
    ViewGroup container;
    FloatingActionButton fab;
    CardView[] cardViews;
    /**
     * Reset to an empty list at the start of every business response; the parsed results go to
     * onPlacesListed, not into this field.
     */
    ArrayList<AlternativeRoute> alternativeRoutes;
    boolean mapReady = false;
    private int pendingRequestId = -1;
    int placeCount = 0;
    /**
     * Set true only after at least one API key has been parsed and the first one saved.
     */
    boolean hasApiKey = false;

    public enum MapMode {
        MAP_NORMAL,
        MAP_CHOOSE_LOCATION,
        MAP_ADD_WAY_POINT,
        MAP_EDIT_WAY_POINT,
        MAP_SELECT_ALTERNATIVE,
        MAP_BOTTOM_INSTRUCTION,
        MAP_FULL_INSTRUCTION,
        MAP_NAVIGATION,
        MAP_HEAT_MAP,
        MAP_PRE_TRIP_TRACKING,
        MAP_TRIP_TRACKING,
        MAP_TRIP_REVIEW
    }

    public enum MenuItem2 {
        APP_TITLE,
        STORE_IAP,
        MAP_DOWNLOAD,
        LANGUAGE_SELECTION,
        SHARE_MY_LOCATION,
        HELP,
        CHECK_APP_UPDATE,
        SEND_FEEDBACK,
        REPORT_ERROR,
        MAP_SETTINGS
    }

    public enum AppScreen {
        APP_LOADING,
        APP_SEARCH,
        APP_SEARCH_RETURN,
        APP_COMPASS,
        APP_LOCATION,
        APP_TRIP_TRACKING,
        APP_PARKING,
        APP_ABOUT_US,
        APP_EXIT,
        APP_HEAT_MAP,
        NONE
    }

    private enum SpeechMode {
        TEXT_TO_SPEECH,
        AUDIO_FILES
    }

    public enum LocationSource {
        YOUR_LOCATION,
        SAVED_LOCATION,
        SAVED_FAVOURITE,
        QUICK_LOCATION,
        NONE
    }

    /**
     * Passes the clicked list position to selectDrawerItem unchanged; the row id is ignored.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

    // Animations

    private void slideOutVertically(ViewGroup view, boolean fadeInUp) {
        // Only a visible, non-null view is animated, so repeated calls on a hidden view do
        // nothing. The offset is half the height after integer division: a height of 201 gives
        // 100, which moves the view up by 100 when fadeInUp is true and down by 100 otherwise.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            float translationDimension = view.getHeight() / 2;
            float fadeTranslation = (fadeInUp) ? -(view.getHeight() / 2) : translationDimension;
            view.animate()
                    .translationY(fadeTranslation)
                    .alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Set to GONE only after the fade completes, so the view stops taking
                            // layout space without cutting the animation short.
                            view.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void fadeInView(final View view) {
        // Only GONE views are faded in; INVISIBLE or already visible views are left alone.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            // Alpha is forced to 0 first so the fade always starts from fully transparent, even if
            // an earlier animation left it partly visible.
            view.setAlpha(0.0f);
            view.animate()
                    .translationX(0)
                    .alpha(1.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private void slideOutHorizontally(final View view, boolean leftOut) {
        // Same as the vertical slide but along X: a width of 300 gives -150 when leftOut is true
        // and +150 otherwise. Only visible views move, and they become GONE at the end.
        if (view.getVisibility() == View.VISIBLE) {
            float translationDimension = view.getWidth() / 2;
            float finalTranslationDimension = (leftOut) ? -(view.getWidth() / 2) : translationDimension;
            view.animate()
                    .translationX(finalTranslationDimension)
                    .alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            view.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void initTintAnimator() {
        int colorFrom = getResources().getColor(R.color.red);
        int colorTo = getResources().getColor(R.color.dark_grey);
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        // With REVERSE and INFINITE the colour runs from red to dark grey in 1 s and back in 1 s,
        // and repeats until cancel is called.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void startTintAnimation() {
        // The running check keeps a second update listener from being added while a pulse is
        // already going. Each update writes the interpolated ARGB colour into the button's
        // background tint.
        if (!animator.isRunning()) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fab.setBackgroundTintList(ColorStateList.valueOf((Integer) animation.getAnimatedValue()));
                }
            });
            animator.start();
        }
    }

    private void stopTintAnimation() {
        if (animator != null) {
            if (animator.isRunning()) {
                // Listeners are removed before cancel so no listener reacts to the cancel. The
                // next start then adds a single fresh update listener.
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.cancel();
                // The accent tint is restored and the GPS info hidden only when a pulse was
                // actually running.
                fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                hideGpsUnavailableInfo();
            }
        }
    }

    // Adds the usage scores for the given screen type unless promotions are unlocked
    private void showAdAfterUsage(int screen) {
        // When promotions are unlocked nothing happens. Screen 1 stores search + route score (for
        // example 3 + 2 = 5) as the combined value, and screen 2 does the same with the nav and
        // cutoff scores. Any other screen value changes no score but still calls trackRating.
        if (!AppPreferences.isPromoUnlocked(this)) {
            if (screen == 1) {
                AppPreferences.setSearchAndRouteScore(this,
                        AppPreferences.getSearchScore(this) + AppPreferences.getRouteScore(this));
            } else if (screen == 2) {
                AppPreferences.setNavAndCutoffScore(this,
                        AppPreferences.getNavScore(this) + AppPreferences.getCutoffScore(this));
            }

            AppRatingHelper.trackRating(this, analyticsTracker);
        }
    }

    private void showRouteOptionShowcase() {
        try {
            // First help step, targeting the route-option toolbar action. If anything in the build
            // throws, the exception is printed and the later steps never start.
            ToolbarTarget target = new ToolbarTarget(toolbar, R.id.action_RouteOption);
            drawerHelper = new com.github.a.a.l.a_2(this)
                    .b()
                    .a(target)
                    .a(R.string.text_Route_FindRoute)
                    .b(getResources().getString(R.string.text_route_option_help))
                    .a(new CircleOverlay(getResources(), getResources().getDimension(R.dimen.custom_showcase_radius)))
                    .b(R.style.CustomShowcaseTheme)
                    .a(new com.github.a.a.g() {
                        @Override
                        public void a(com.github.a.a.l showcaseView) {

                        }

                        @Override
                        public void b(com.github.a.a.l showcaseView) {
                            // The b callback of this step's listener starts the next step: the
                            // place selection is closed, then the place-details step is scheduled
                            // with a 500 ms delay.
                            showPlaceSelection(false);
                            showPlaceDetailsDelayed(1);
                        }

                        @Override
                        public void c(com.github.a.a.l showcaseView) {

                        }

                        @Override
                        public void a(MotionEvent motionEvent) {

                        }
                    })
                    .a();
            // Clicking calls b() on the current drawerHelper; per the listener's b callback above,
            // that leads on to the next help step.
            drawerHelper.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    drawerHelper.b();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showPlaceDetailsDelayed(final int second) {
        // Posting through runOnUiThread makes new Handler() bind to the main looper, so this
        // method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Layout position 1 is the list's second row. If that row is not laid out
                        // yet, the holder is null and the help chain ends quietly.
                        RecyclerView.ViewHolder vHolder = placesRecyclerView.findViewHolderForLayoutPosition(1);
                        if (vHolder != null) {
                            View view = vHolder.itemView;
                            LinearLayout placeDetailsPanel = (LinearLayout) view.findViewById(R.id.ll_place_details);
                            ImageView placeHandle = (ImageView) view.findViewById(R.id.iv_handle);
                            showChoosePlacesShowcase(placeDetailsPanel, placeHandle);
                        }
                    }
                };

                // The delay is second * 500 ms, so the argument counts half-seconds: passing 1
                // waits 500 ms.
                handler.postDelayed(r, second * 500);
            }
        });

    }

    public void showChoosePlacesShowcase(View route_view, View target) {
        // The rectangular overlay takes the panel's current width and height, so the panel must
        // already be laid out or the overlay is 0 by 0.
        com.github.a.a.a.b_2 viewTarget = new com.github.a.a.a.b_2(route_view);
        drawerHelper = new com.github.a.a.l.a_2(getInstance())
                .b()
                .a(viewTarget)
                .a(R.string.text_Route_FindRoute)
                .b(getResources().getString(R.string.text_search_choose_places_help))
                .b(R.style.CustomShowcaseTheme)
                .a(new RectOverlay(getResources(), route_view.getWidth(), route_view.getHeight()))
                .a(new com.github.a.a.g() {
                    @Override
                    public void a(com.github.a.a.l showcaseView) {

                    }

                    @Override
                    public void b(com.github.a.a.l showcaseView) {
                        // The b callback here starts the third help step on the drag handle.
                        show_HelpScreen3(target);
                    }

                    @Override
                    public void c(com.github.a.a.l showcaseView) {

                    }

                    @Override
                    public void a(MotionEvent motionEvent) {

                    }
                })
                .a();
        drawerHelper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawerHelper.b();
            }
        });
    }

    /**
     * Last help step; it has no listener with a follow-up, so the chain stops after it.
     */
    public void show_HelpScreen3(View target) {


        com.github.a.a.a.b_2 viewTarget = new com.github.a.a.a.b_2(target);
        drawerHelper = new com.github.a.a.l.a_2(getInstance())
                .b()
                .b(getResources().getString(R.string.text_drag_places_help))
                .a(viewTarget)
                .a(new CircleOverlay(getResources(), getResources().getDimension(R.dimen.custom_showcase_radius)))
                .b(R.style.CustomShowcaseTheme)
                .a();


        // Brought to the front so it is drawn above the list rows it points at.
        drawerHelper.bringToFront();

        drawerHelper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawerHelper.b();
            }
        });
    }

    public class PromotionAppsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestApps((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onAppsLoaded((String) o);
        }

        /**
         * A null result is ignored, and an empty or malformed body ends in the caught
         * JSONException. PromoRegistry.apps is replaced only when error equals "ok", ignoring
         * case. The four scores are read after the app list is rebuilt, so if a score key is
         * missing the new list is kept and the remaining scores are left unchanged.
         */
        protected void onAppsLoaded(String result) {
            if (result == null) return;
            try {
                JSONObject objectData = new JSONObject(result.toString());
                String errorCode = objectData.getString("error");
                if (errorCode.equalsIgnoreCase("ok")) {
                    PromoRegistry.apps = new ArrayList<PromoApp>();
                    JSONArray dataArray = objectData.getJSONArray("data");
                    PromoApp app;
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jObject = (JSONObject) dataArray.get(i);
                        app = new PromoApp(jObject.getString("appid"), jObject.getString("appname"), jObject.getString("bundleid"),
                                jObject.getString("description"), jObject.getString("downloadurl"), jObject.getString("iconurl"));
                        PromoRegistry.apps.add(app);
                    }

                    AppPreferences.setSearchScore(StandardRouteActivity.this, objectData.getInt("searchscore"));
                    AppPreferences.setRouteScore(StandardRouteActivity.this, objectData.getInt("routescore"));

                    AppPreferences.setNavScore(StandardRouteActivity.this, objectData.getInt("navscore"));
                    AppPreferences.setCutoffScore(StandardRouteActivity.this, objectData.getInt("cutoffscore"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * The request body is a single JSON object sent under an empty field name; if building it
         * fails, an empty string is returned and then fails to parse in onAppsLoaded. The
         * arguments given to execute are not used here.
         */
        protected String requestApps(String... apiKeys) {
            String responseString = "";
            JSONObject objectData;
            try {
                objectData = new JSONObject();
                objectData.put("appname", "OfflineMapNavigationTracker");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            HttpClient client = new HttpClient();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("", objectData.toString());
            responseString = client.post("http://api.routeservice.example/promotion/getapps.php", hashMap);
            return responseString;
        }
    }

    public class InterstitialAdListener extends com.google.android.gms.ads.AdListener {
        private Context context;

        public InterstitialAdListener(Context application) {
            context = application;
        }

        @Override
        public void a() {

        }

        /**
         * Error codes 0 to 3 map to a readable reason; any other code logs an empty reason.
         */
        @Override
        public void onAdFailedToLoad(int varInt) {
            String message = "";
            switch (varInt) {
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
                default:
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

    public class ApiKeyTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestKeys((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onKeysLoaded((String) o);
        }

        /**
         * Each string in the keys array is collected in order. Only the first key is saved and
         * only a non-empty list sets hasApiKey. If parsing fails partway, apiKeys keeps the keys
         * read so far and nothing is saved.
         */
        protected void onKeysLoaded(String result) {
            if (result == null) return;

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("keys");

                apiKeys = new ArrayList<String>();

                for (int i = 0; i < jsonArray.length(); i++)
                    apiKeys.add(jsonArray.getString(i));

                if (apiKeys.size() > 0) {
                    AppPreferences.setApiKey(StandardRouteActivity.this, apiKeys.get(0));
                    hasApiKey = true;
                }

                Log.e("Length", "" + apiKeys.size());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A plain fetch of the key endpoint; the arguments given to execute are ignored.
         */
        protected String requestKeys(String... apiKeys) {
            String urlContent = "http://appserver.example/iphone/gpsdrivingroute/getapi.php";

            return new UrlFetcher(urlContent).fetch();

        }


    }

    public class RegionSearchTask extends AsyncTask {

        /**
         * These two timestamps bracket the server round trip that is reported through
         * reportServerDelay.
         */
        long startTime = 0L;
        long endTime = 0L;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestStores((Double[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleStoresResponse((String) o);
        }

        /**
         * Any failure ends in clearRecentPois: a null result, an error other than "ok", an empty
         * data array, or a JSON error (including the empty string requestStores returns when
         * building the request fails). onPlacesListed gets the list only when at least one entry
         * parsed.
         */
        protected void handleStoresResponse(String result) {
            alternativeRoutes = new ArrayList<>();
            endTime = System.currentTimeMillis();

            if (result != null) {

                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String errorCode = jsonObject.getString("error");
                    if (errorCode.equalsIgnoreCase("ok")) {

                        // The delay is reported only for successful responses, measured from just
                        // before the post to the start of this handler.
                        reportServerDelay(endTime - startTime);

                        ArrayList alternativeRoutes = new ArrayList();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject route = (JSONObject) jsonArray.get(i);
                            // Every listed field is read with getString, so a single missing key
                            // aborts the whole list through the JSONException path.
                            AlternativeRoute alternativeRoute = new AlternativeRoute(route.getString("storeuniqueid"),
                                    route.getString("storename"), route.getString("street"), route.getString("landmark"),
                                    route.getString("city"), route.getString("state"), route.getString("country"),
                                    route.getString("typeofbusiness"), route.getString("phone"), route.getString("users"),
                                    route.getString("average"), route.getString("lat"), route.getString("lon"),
                                    route.getString("approved"), route.getString("verified"), route.getString("viewed"),
                                    route.getString("logourl"));

                            alternativeRoutes.add(alternativeRoute);
                        }

                        if (!alternativeRoutes.isEmpty()) {
                            onPlacesListed(alternativeRoutes);
                            return;
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            clearRecentPois();
        }

        /**
         * The coordinates must arrive in this order: centre latitude, centre longitude, latitude
         * span, longitude span; fewer than four throws ArrayIndexOutOfBoundsException. The debug
         * flag is "1" only when the text_DebugMode string equals "true", ignoring case.
         */
        protected String requestStores(Double... coordinates) {
            JSONObject jsonObject = new JSONObject();
            try {
                String appName = FirebaseInstanceId.a().d();
                // The fcmtoken field is added only when the value is non-null, so the request can
                // be sent without it.
                if (appName != null) {
                    jsonObject.put("fcmtoken", appName);
                }

                if (getResources().getString(R.string.text_DebugMode).equalsIgnoreCase("true")) {
                    jsonObject.put("debug", "1");
                } else {
                    jsonObject.put("debug", "0");
                }
                jsonObject.put("centerlat", coordinates[0]);
                jsonObject.put("centerlon", coordinates[1]);
                jsonObject.put("spanlat", coordinates[2]);
                jsonObject.put("spanlon", coordinates[3]);

                jsonObject.put("briefing", 1);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

            // The timer starts after the JSON body is built, so building time is not counted in
            // the reported delay.
            startTime = System.currentTimeMillis();
            String serverAddress = "http://api.routeservice.example/mybusiness/getmybusinessformap.php";
            HttpClient client = new HttpClient();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("", jsonObject.toString());
            return client.post(serverAddress, hashMap);


        }


    }

    /**
     * Static so that the pager can recreate it from its arguments alone; it reads the activity's
     * static typefaces instead of instance state.
     */
    public static class HelpPageFragment extends Fragment {

        LayoutInflater inflater;

        private boolean pageReady = false;
        boolean isSelected = false;

        /**
         * Title, description and page index go into the arguments bundle, which lets the fragment
         * be rebuilt after the state pager discards it.
         */
        public static HelpPageFragment newInstance(String description, String title, int position) {
            HelpPageFragment pageFragment = new HelpPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("section_title", title);
            bundle.putString("section_description", description);
            bundle.putInt("section_number", position);
            pageFragment.setArguments(bundle);
            return pageFragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            this.inflater = inflater;


            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // A tenth of the screen height is set aside: at 1920 px the usable height is 1920 -
            // 192 = 1728, and the first page's title margin is then 25% of that, 432 px.
            int usableHeight = displayMetrics.heightPixels - displayMetrics.heightPixels / 10;


            TextView helpSection;
            TextView helpDescription;

            int sizeScreen = 20;
            int sizeDescription = 16;

            // Font sizes (title, description) follow the screen size class: small 20/16, normal
            // 23/19, large 30/25, extra large 35/30. Undefined classes fall back to 20/16.
            int i = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            switch (i) {
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    sizeScreen = 20;
                    sizeDescription = 16;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    sizeScreen = 23;
                    sizeDescription = 19;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    sizeScreen = 30;
                    sizeDescription = 25;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    sizeScreen = 35;
                    sizeDescription = 30;
                    break;
                default:
                    sizeScreen = 20;
                    sizeDescription = 16;
            }
            RelativeLayout.LayoutParams layoutParams;
            // Only page 0 replaces the layout params, centring the title horizontally with the top
            // margin and placing the description below it. Other pages keep the params from the
            // XML layout.
            if (getArguments().getInt("section_number") == 0) {
                View rootView = inflater.inflate(
                        R.layout.layout_helpinstruction, container, false);
                helpSection = (TextView) rootView.findViewById(R.id.section_title);
                helpSection.setTextSize(sizeScreen);
                helpSection.setTextColor(Color.BLACK);
                helpSection.setText(getArguments().getString("section_title"));
                helpSection.setTypeface(typeface);
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.setMargins(0, (int) (usableHeight * .25), 0, 0);
                helpSection.setLayoutParams(layoutParams);

                helpDescription = (TextView) rootView.findViewById(R.id.section_description);
                helpDescription.setText(getArguments().getString("section_description"));
                helpDescription.setTextSize(sizeDescription);
                helpDescription.setTypeface(appTypeface);
                layoutParams = new RelativeLayout.LayoutParams(

                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.BELOW, helpSection.getId());
                helpDescription.setLayoutParams(layoutParams);


                return rootView;
            } else {
                View rootView = inflater.inflate(
                        R.layout.layout_helpinstruction, container, false);
                helpSection = (TextView) rootView.findViewById(R.id.section_title);
                helpSection.setTextSize(sizeScreen);
                helpSection.setTextColor(Color.BLACK);
                helpSection.setText(getArguments().getString("section_title"));
                helpSection.setTypeface(typeface);


                helpDescription = (TextView) rootView.findViewById(R.id.section_description);
                helpDescription.setText(getArguments().getString("section_description"));
                helpDescription.setTextSize(sizeDescription);
                helpDescription.setTypeface(appTypeface);


                return rootView;
            }


        }
    }

    public class HelpPagerAdapter extends FragmentStatePagerAdapter {

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Title comes from recentSearches and description from pageDescriptions at the same
            // index, so pageDescriptions shorter than recentSearches throws here.
            Fragment fragment = HelpPageFragment.newInstance(pageDescriptions.get(i), recentSearches.get(i), i);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows recentSearches alone; changing that list without notifying
            // the adapter leaves the pager with a stale count.
            return recentSearches.size();
        }

    }

}
