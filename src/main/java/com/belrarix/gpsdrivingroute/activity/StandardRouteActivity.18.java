/*
 * Holds state shared across the route activity and inner helpers that run network work off the
 * main thread and push the results back into the activity. A startup task fetches version
 * information into the static destinationLabel and passes it to checkVersion. Two polling loops
 * run side by side, each through a Handler and a Runnable: one uploads the current position, the
 * other fetches friends' positions and syncs their map annotations. Each task reposts its own
 * Runnable once its response is handled, so a loop keeps going only while its task reaches that
 * repost.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;
import com.google.android.gms.ads.AdListener;
import com.zentatec.ngx.SKCategories;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKMapSurfaceListener;
import com.zentatec.ngx.poitracker.SKPOITrackerListener;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.sdktools.navigationui.SKToolsNavigationListener;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.callback.BackPressListener;
import com.belrarix.gpsdrivingroute.helper.ConnectivityReceiver;
import com.belrarix.gpsdrivingroute.listener.RouteEventListener;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.network.UrlFetcher;
import com.belrarix.gpsdrivingroute.tracker.model.FriendLocation;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the map, routing and navigation features.
 */
public class StandardRouteActivity extends AppCompatActivity implements SensorEventListener,
        ActionBar.OnNavigationListener, SKMapSurfaceListener, SKPOITrackerListener, SKCurrentPositionListener, SKToolsNavigationListener,
        ConnectivityReceiver.ConnectivityListener, RouteEventListener, BackPressListener {

    /**
     * Written by StartupTask.doInBackground and read in its onPostExecute. It stays null until the
     * first fetch finishes, and being static it is shared by every instance of the activity.
     */
    public static String destinationLabel = null;

    private enum SpeechMode {
        TEXT_TO_SPEECH,
        AUDIO_FILES
    }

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

    public enum DrawerMenuItem {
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

    public enum LocationSource {
        YOUR_LOCATION,
        SAVED_LOCATION,
        SAVED_FAVOURITE,
        QUICK_LOCATION,
        NONE
    }

    boolean mapReady = false;

    public SKCategories.SKPOICategory[] poiCategories;

    RegionSearchTask routeTask;

    int routeCounter = 0;
    CardView[] cardViews;

    /**
     * User ids of the friend annotations drawn by the last successful refresh.
     * handleFriendsResponse compares the new response against this list to find annotations it
     * must delete.
     */
    List<String> friendIds = new ArrayList<>();

    AnimationDrawable loadingAnimation;

    public SKPosition currentPosition;

    ViewGroup contentLayout;

    // Periodic upload of the current location
    Handler locationHandler;
    /**
     * Reposted by handleLocationResponse with a 30 s or 10 s delay. The upload loop stops once
     * locationHandler is null.
     */
    Runnable locationRunnable;

    // Periodic refresh of friends' locations
    Handler friendsHandler;
    /**
     * Reposted by handleFriendsResponse after every response it handles. friendsHandler is used
     * with no null check, so it must be set before a FriendsFetchTask finishes.
     */
    Runnable friendsRunnable;


    FloatingActionButton fab;

    /**
     * Pages the help screens, one per entry in recentSearches. Each page i also takes
     * pageDescriptions.get(i), so that list needs at least as many entries.
     */
    public class HelpPagerAdapter extends FragmentStatePagerAdapter {

        public HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // The page index is passed on as well, so the fragment knows its own position.
            Fragment fragment = HelpPageFragment.newInstance(pageDescriptions.get(i), recentSearches.get(i), i);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes only from recentSearches. A shorter pageDescriptions list would
            // throw in getItem.
            return recentSearches.size();
        }
    }

    /**
     * Fetches version information in the background, then hands it to checkVersion. A silent run
     * shows no dialog and skips the check when there is no network.
     */
    public class StartupTask extends AsyncTask<String, Integer, Void> {

        ProgressDialog progressDialog;
        /**
         * When true, no progress dialog is created, so progressDialog stays null for the whole
         * task.
         */
        boolean silent = false;


        public StartupTask(boolean silent) {
            this.silent = silent;
        }

        /**
         * Shows a progress dialog while the version info is fetched, unless the task runs silently.
         */
        @Override
        protected void onPreExecute() {
            try {
                // In silent mode this leaves progressDialog null. The null checks in onPostExecute
                // rely on that.
                if (!silent) {
                    progressDialog = new ProgressDialog(StandardRouteActivity.this);
                    progressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                Log.e("Pre Exception Error", " " + e);
            }
        }


        @Override
        protected Void doInBackground(String... arg0) {

            // Builds the request from two resources. The store name picks one of three store query
            // values, and appNameId picks one of two app names. Any store name matching neither of
            // the two compared ones falls into the first branch.
            if (!getResources().getString(R.string.storeName_text).equals(getResources().getString(R.string.storeName_samsung))) {
                if (!getResources().getString(R.string.storeName_text).equals(getResources().getString(R.string.storeName_amazon))) {
                    if (getResources().getString(R.string.appNameId).equals("GPSDrivingRoute")) {
                        destinationLabel = new UrlFetcher("http://api.mapsvc.example/promotion/versioninfo.php?appname=gpsdrivingroute&storename=googleplay&requestcode=1").fetch();
                    } else {
                        destinationLabel = new UrlFetcher("http://api.mapsvc.example/promotion/versioninfo.php?appname=offlinemapnavigationtracker&storename=googleplay&requestcode=1").fetch();
                    }
                } else {
                    if (getResources().getString(R.string.appNameId).equals("GPSDrivingRoute")) {
                        destinationLabel = new UrlFetcher("http://api.mapsvc.example/promotion/versioninfo.php?appname=gpsdrivingroute&storename=amazon&requestcode=1").fetch();
                    } else {
                        destinationLabel = new UrlFetcher("http://api.mapsvc.example/promotion/versioninfo.php?appname=offlinemapnavigationtracker&storename=amazon&requestcode=1").fetch();
                    }
                }
            } else {
                if (getResources().getString(R.string.appNameId).equals("GPSDrivingRoute")) {
                    destinationLabel = new UrlFetcher("http://api.mapsvc.example/promotion/versioninfo.php?appname=gpsdrivingroute&storename=samsung&requestcode=1").fetch();
                } else {
                    destinationLabel = new UrlFetcher("http://api.mapsvc.example/promotion/versioninfo.php?appname=offlinemapnavigationtracker&storename=samsung&requestcode=1").fetch();
                }
            }
            // The fetched text goes into the static field rather than the task result, which is
            // why the result type is Void.
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // A silent run only checks the version when a network is available. A visible run
                // always calls checkVersion, even if the fetch left destinationLabel null.
                if (silent) {
                    if (NetworkUtils.isNetworkAvailable(StandardRouteActivity.this)) {
                        checkVersion(StandardRouteActivity.destinationLabel, silent);

                    }
                } else {
                    checkVersion(StandardRouteActivity.destinationLabel, silent);
                }

                // The dialog is closed after checkVersion, so it stays up while the check runs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The error toast only appears when a dialog was showing, which means silent runs
                // fail without any message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Toast.makeText(StandardRouteActivity.this, getResources().getString(R.string.text_Places_UnknownError), Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    //Interstitial Ads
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
            // Turns the ad error code into a log label. For example, errorCode 2 logs "Network
            // Error", while any code outside 0 to 3 logs an empty label.
            String result = "";
            switch (errorCode) {
                case 0:
                    result = "Internal error";
                    break;
                case 1:
                    result = "Invalid request";
                    break;
                case 2:
                    result = "Network Error";
                    break;
                case 3:
                    result = "No fill";
                    break;
            }
            Log.d("AdMob Interstitial ads", "onAdFailedToLoad : " + result);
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

    /**
     * AsyncTask fetching the friends' locations and updating their map annotations
     */
    class FriendsFetchTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs on a background thread. The reply is parsed in onPostExecute on the main
            // thread, where annotations can be changed.
            return fetchFriendScores(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            handleFriendsResponse(result);
        }

        /**
         * Posts a JSON body holding the stored token, friends set to 1 and the app id. The body
         * goes in a single form entry whose key is the empty string.
         */
        protected String fetchFriendScores(String... params) {
            JSONObject json = new JSONObject();
            try {
                json.put("token", AppPreferences.getToken(StandardRouteActivity.this));
                json.put("friends", 1);
                json.put("appid", AppInfo.getAppId(StandardRouteActivity.this));
            } catch (JSONException e) {
                e.printStackTrace();
                // Returning "" makes the JSONObject constructor in handleFriendsResponse throw.
                // That failure lands in the catch there and retries after 30 s.
                return "";
            }
            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("", json.toString());
            return new HttpClient().post("http://api.mapsvc.example/scores/retrieve.php", params1);
        }

        /**
         * Adds or refreshes an annotation for each friend in an "ok" reply, deletes annotations
         * for friends no longer listed and schedules the next poll. Delays are 30 s after an "ok"
         * reply or a parse failure, and 10 s when the reply is null or its "error" value is not
         * "ok".
         */
        protected void handleFriendsResponse(String result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result.toString());
                    String status = null;
                    status = json.getString("error");

                    if (status.equalsIgnoreCase("ok")) {
                        List<FriendLocation> friends = new ArrayList<FriendLocation>();

                        JSONArray jsonArray = null;
                        jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            friends.add(new FriendLocation(jsonObject.getString("user_id"),
                                    jsonObject.getString("facebook_id"),
                                    jsonObject.getString("name"),
                                    jsonObject.getDouble("lat"),
                                    jsonObject.getDouble("lon"),
                                    jsonObject.getLong("lastupdated")));
                        }

                        List<String> newIds = new ArrayList<>();
                        if (friends != null && friends.size() > 0) {

                            List<String> hiddenFriends = AppPreferences.getFriendIds(StandardRouteActivity.this);
                            for (FriendLocation friend : friends) {
                                String id = friend.getUserId();
                                // Friends whose ids are in the hidden list stored in preferences
                                // are skipped. They also get no new entry in newIds.
                                if (hiddenFriends == null || (hiddenFriends != null && !hiddenFriends.contains(id))) {
                                    // A friend is skipped when either coordinate is exactly 0. For
                                    // example, lat 0 with lon 12.5 is dropped, so this also hides
                                    // friends whose position really lies on the equator or the
                                    // prime meridian.
                                    if (friend.getLat() != 0 && friend.getLon() != 0) {
                                        SKCoordinate coordinate = new SKCoordinate(friend.getLat(), friend.getLon());
                                        // The numeric user id doubles as the annotation id. It is
                                        // parsed as a long and cut to an int, so a non-numeric id
                                        // throws NumberFormatException, which this catch does not
                                        // handle.
                                        addFacebookAnnotation(Long.valueOf(id).intValue(), friend.getName(), friend.getLastUpdated(),
                                                friend.getUserId(), coordinate, true);
                                        newIds.add(id);
                                        // Removing the id marks it as still present. Say friendIds
                                        // was [5, 7] and the reply lists 7 and 9: friendIds ends
                                        // as [5], so annotation 5 is deleted and newIds becomes
                                        // [7, 9].
                                        friendIds.remove(id);
                                    }
                                }
                            }


                        }

                        // Friends no longer reported are removed from the map
                        if (friendIds.size() > 0) {
                            for (String id : friendIds) {
                                deleteAnnotation(Long.valueOf(id).intValue());
                            }
                        }

                        // The new list replaces the old one only after a full "ok" pass, so a
                        // failed poll keeps the previous ids.
                        friendIds = newIds;


                        // The early return skips the 10 s repost below, so each pass schedules
                        // exactly one next poll.
                        friendsHandler.postDelayed(friendsRunnable, 30000L);
                        return;
                    }

                }
                friendsHandler.postDelayed(friendsRunnable, 10000L);
            } catch (JSONException e) {
                e.printStackTrace();
                friendsHandler.postDelayed(friendsRunnable, 30000L);
            }
        }
    }

    /**
     * Sends the current coordinates to the server with the token passed as the first execute
     * argument, then schedules the next upload.
     */
    class LocationUploadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return sendLocation(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            handleLocationResponse(result);
        }

        /**
         * Wraps latitude and longitude as name/value pairs inside a "fields" array, both as
         * decimal strings. currentPosition must be non-null, because only JSONException is caught
         * here.
         */
        protected String sendLocation(String... params) {
            JSONObject json = new JSONObject();
            try {
                json.put("token", params[0]);
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", "latitude");
                jsonObject.put("value", String.valueOf(currentPosition.getCoordinate().getLatitude()));
                jsonArray.put(jsonObject);
                jsonObject = new JSONObject();
                jsonObject.put("name", "longitude");
                jsonObject.put("value", String.valueOf(currentPosition.getCoordinate().getLongitude()));
                jsonArray.put(jsonObject);
                json.put("fields", jsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }

            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("", json.toString());
            // As in the friends task, the JSON body travels under an empty-string form key.
            return new HttpClient().post("http://api.mapsvc.example/data/store.php", params1);
        }

        protected void handleLocationResponse(String result) {
            super.onPostExecute(result);
            try {

                // Only a reply whose "error" value is "ok" is logged as a success. Any other
                // parseable reply, or a null one, still falls through to the 30 s repost.
                if (result != null && new JSONObject(result.toString()).getString("error").equalsIgnoreCase("ok")) {
                    Log.v("Location status", "Location Successfully submitted");
                }

                if (locationHandler != null) {
                    // Delays are the reverse of the friends loop. A parsed reply of any status
                    // waits 30 s, and only an unparseable reply, such as the "" from a failed
                    // build, waits 10 s.
                    locationHandler.postDelayed(locationRunnable, 30000L);
                }

            } catch (JSONException e) {
                e.printStackTrace();

                if (locationHandler != null) {
                    // The null check lets the loop end quietly once locationHandler has been
                    // cleared.
                    locationHandler.postDelayed(locationRunnable, 10000L);
                }
            }
        }

    }

    /**
     * Passes the raw list position of the tapped drawer row to selectDrawerItem, which decides
     * what that position means.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectDrawerItem(position);
        }
    }

}
