/*
 * Shows the friend-tracking screen. onCreate resets three static lists, then starts three
 * background requests that post the stored token as JSON to the server and, back on the main
 * thread, append the parsed entries to those lists: friends, friends by name, and pending
 * requests. Only a successful friends response builds the four tabs and hides the info text;
 * otherwise the text shows an error and no tabs appear. The instance and the lists are shared at
 * class level, and onDestroy cancels every started task.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.rating.AppRatingHelper;
import com.belrarix.gpsdrivingroute.util.AppInfo;
import com.belrarix.gpsdrivingroute.util.AppPreferences;
import com.belrarix.gpsdrivingroute.tracking.model.Friend;
import com.belrarix.gpsdrivingroute.tracking.model.FriendRequest;
import com.belrarix.gpsdrivingroute.tracking.fragment.FriendsFragment;
import com.belrarix.gpsdrivingroute.tracking.fragment.InviteFragment;
import com.belrarix.gpsdrivingroute.tracking.fragment.PermissionsFragment;
import com.belrarix.gpsdrivingroute.tracking.fragment.RequestsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the options page for tracking friends
 */
public class FriendsTrackerActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate; onDestroy clears it only under the check shown
     * there.
     */
    public static FriendsTrackerActivity instance;

    // analytics tracker
    public Tracker tracker;

    // filled by the background tasks
    public static ArrayList<Friend> friends;
    /**
     * Filled by FriendNamesTask with entries built only from facebook_id and name, unlike friends,
     * which also carries the user id and both tracking flags.
     */
    public static ArrayList<Friend> friendNames;
    /**
     * Filled by RequestsTask, one entry per element of the response's data array.
     */
    public static ArrayList<FriendRequest> requests;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView infoText;
    Snackbar snackbar;
    /**
     * Holds every task started in onCreate so that onDestroy can cancel each one.
     */
    private final List<AsyncTask> tasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        tracker = ((VMMapApplication) getApplication())
                .getTracker(VMMapApplication.TrackerType.APP_TRACKER);

        tracker.setScreenName("GDR_TrackingFriendsActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableExceptionReporting(true);

        setContentView(R.layout.activity_friends_tracker);
        setupActionBar();

        // initialize the lists of friends, names, requests, which are filled asynchronously
        friends = new ArrayList<Friend>();
        // The lists are replaced with new objects before any task starts, so a recreated screen
        // begins empty instead of adding to the previous instance's entries.
        friendNames = new ArrayList<Friend>();
        requests = new ArrayList<FriendRequest>();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        infoText = (TextView) findViewById(R.id.tv_infoText);
        // load friends, friend names and requests; the tabs are set up once the friends are loaded
        tasks.add(new FriendsTask().execute(new String[0]));
        // Each task shows its own progress dialog in onPreExecute, so up to three dialogs can be
        // open at once. Only FriendsTask's result decides whether the tabs are built.
        tasks.add(new FriendNamesTask().execute(new String[0]));
        tasks.add(new RequestsTask().execute(new String[0]));

        // The earned flag makes the bonus one-time: the first visit adds 15 to the stored credits
        // (10 becomes 25) and sets the flag, so later visits skip this block. The snackbar formats
        // the same number 15 into its message.
        if (!(AppPreferences.isTrackingFriendsCreditsEarned(FriendsTrackerActivity.this))) {
            //add free credits
            AppPreferences.setCredits(FriendsTrackerActivity.this, AppPreferences.getCredits(FriendsTrackerActivity.this) + 15);
            AppPreferences.setTrackingFriendsCreditsEarned(FriendsTrackerActivity.this, true);
            showCreditSnackbar();
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Credits Earned").setAction("Tracking Friends Opened").setLabel("Tracking friends opened ").build());
        }

        // The current default handler is wrapped only when it is not already an ExceptionReporter,
        // so opening the screen again does not nest one reporter inside another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
            Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(),
                    getApplicationContext());
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt a request still running in doInBackground. A cancelled task
        // gets no onPostExecute, so it adds nothing to the lists.
        for (AsyncTask task : tasks) {
            task.cancel(true);
        }
        // The check stops this instance's destruction from clearing a newer instance that was
        // created before it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Sets up the layout
     */
    private void setupActionBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // customize the action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.action_friendsTracking));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so this screen has no menu items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled in setupActionBar simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets up the viewpager
     *
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // Called from parseFriends on the main thread after a successful friends response. The
        // tabs appear in the order the fragments are added: friends, permissions, requests,
        // invite.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FriendsFragment(), getResources().getString(R.string.text_trackingFriendsFragmentTitle_Friends));
        adapter.addFragment(new PermissionsFragment(), getResources().getString(R.string.text_trackingFriendsFragmentTitle_Permissions));
        adapter.addFragment(new RequestsFragment(), getResources().getString(R.string.text_trackingFriendsFragmentTitle_Requests));
        adapter.addFragment(new InviteFragment(), getResources().getString(R.string.text_trackingFriendsFragmentTitle_Invite));
        viewPager.setAdapter(adapter);

    }

    /**
     * Keeps two parallel lists. addFragment appends to both, so one position indexes a fragment
     * and its title alike, and getCount counts only the fragments.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * AsyncTask that retrieves the friends information for the current user
     */
    class FriendsTask extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FriendsTrackerActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
            // The dialog can't be cancelled, so it stays until parseFriends dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {

            // Runs off the main thread. The result is the raw response string, or an empty string
            // when the request body can't be built.
            return fetchFriends((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, which is why the parse step may touch views and build the
            // tabs.
            parseFriends((String) result);
        }

        /**
         * Parses the friends list from the JSON response and sets up the tabs
         *
         * @param result JSON result
         */
        protected void parseFriends(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any check, so it closes on every outcome, including a
            // null result or bad JSON.
            progressDialog.dismiss();
            if (result != null) {
                try {
                    // The empty string that fetchFriends returns on failure makes this constructor
                    // throw JSONException. The catch below logs it, and the tabs are not built.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Only an "error" value of ok, in any letter case, counts as success. Any
                    // other value skips the loop and the tabs, and a missing "error" key throws
                    // and ends the same way.
                    if (jsonObject.getString("error").equalsIgnoreCase("ok")) {
                        JSONArray tasks = jsonObject.getJSONArray("data");
                        for (int i = 0; i < tasks.length(); i++) {
                            JSONObject task = (JSONObject) tasks.get(i);
                            // Every element needs all five keys. One missing key throws and stops
                            // the loop, so friends added before it stay in the list while the tab
                            // setup is skipped.
                            Friend friend = new Friend(task.getString("user_id"), task.getString("facebook_id"), task.getString("name"), task.getInt("trackingallowed"), task.getInt("trackingpermission"));
                            friends.add(friend);
                        }

                        // The stored list is seeded only when none exists yet, using the facebook
                        // ids of friends whose trackingallowed is 1. For example, friends A (1)
                        // and B (0) store just A's id. If no friend qualifies nothing is saved, so
                        // the seeding is tried again on the next visit.
                        List<String> userNames = AppPreferences.getTrackedFriends(FriendsTrackerActivity.this);
                        if (FriendsTrackerActivity.friends.size() > 0 && userNames == null) {
                            List<String> trackedFriends = new ArrayList<String>();
                            for (Friend friend : friends) {
                                if (friend.getTrackingAllowed() == 1) {
                                    trackedFriends.add(friend.getFacebookId());
                                }
                            }

                            if (trackedFriends.size() > 0)
                                AppPreferences.setTrackedFriends(FriendsTrackerActivity.this, trackedFriends);
                        }

                        // The rating check runs only when at least one friend came back.
                        if (FriendsTrackerActivity.friends.size() > 0) {
                            AppRatingHelper.checkRating(FriendsTrackerActivity.this, 3, tracker);
                        }

                        // Uses the pager and tab views that onCreate looked up before starting the
                        // task.
                        setupViewPager(viewPager);
                        tabLayout.setupWithViewPager(viewPager);
                        // Hidden only once the tabs are set up.
                        infoText.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This runs on every path. The text is seen only when the view was not hidden above,
            // that is, when no tabs were set up.
            infoText.setText(getResources().getString(R.string.text_trackingFriends_geettingFriensError));
        }

        /**
         * Requests the data for the current user's friends from the server
         *
         * @param params
         * @return
         */
        protected String fetchFriends(String... params) {
            HttpClient client = new HttpClient();
            JSONObject json = new JSONObject();
            try {
                json.put("token", AppPreferences.getToken(FriendsTrackerActivity.this));
                json.put("appid", AppInfo.getAppId(FriendsTrackerActivity.this));
            } catch (JSONException ex) {
                ex.printStackTrace();
                // Returns empty rather than null, so parseFriends goes on to the JSON parse and
                // fails there instead of skipping it.
                return "";
            }
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("", json.toString());
            // This is the same address FriendNamesTask uses; that task adds one field to the body.
            return client.sendRequest("https://api.navigation.example/user/friends.php", requestParams);
        }
    }

    /**
     * AsyncTask that retrieves the friend names information for the current user
     */
    class FriendNamesTask extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FriendsTrackerActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {

            return fetchFriendNames((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseFriendNames((String) result);
        }

        /**
         * Parses the friend names from the JSON response
         *
         * @param result JSON result
         */
        protected void parseFriendNames(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Unlike parseFriends, a failed or empty response changes no view here; the names list
            // just stays empty.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("error").equalsIgnoreCase("ok")) {
                        JSONArray tasks = jsonObject.getJSONArray("data");
                        for (int i = 0; i < tasks.length(); i++) {
                            JSONObject task = (JSONObject) tasks.get(i);
                            // Only facebook_id and name are read, through the two-argument Friend
                            // constructor.
                            Friend friend = new Friend(task.getString("facebook_id"), task.getString("name"));
                            friendNames.add(friend);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Requests the data for the current user's friend names from the server
         *
         * @param params
         * @return
         */
        protected String fetchFriendNames(String... params) {
            HttpClient client = new HttpClient();

            JSONObject json = new JSONObject();
            try {
                json.put("token", AppPreferences.getToken(FriendsTrackerActivity.this));
                json.put("appid", AppInfo.getAppId(FriendsTrackerActivity.this));
                // This extra field is the only difference from FriendsTask's request body, which
                // goes to the same address.
                json.put("inevitable", 1);
            } catch (JSONException ex) {
                ex.printStackTrace();
                return "";
            }
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("", json.toString());
            return client.sendRequest("https://api.navigation.example/user/friends.php", requestParams);
        }
    }

    /**
     * AsyncTask that retrieves the friend requests for the current user
     */
    class RequestsTask extends AsyncTask {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FriendsTrackerActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Object[] params) {

            return fetchRequests((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseRequests((String) result);
        }

        /**
         * Parses the friend requests from the JSON response
         *
         * @param result JSON result
         */
        protected void parseRequests(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("error").equalsIgnoreCase("ok")) {
                        JSONArray tasks = jsonObject.getJSONArray("data");
                        for (int i = 0; i < tasks.length(); i++) {
                            JSONObject task = (JSONObject) tasks.get(i);
                            // send_time is read as a long. A missing key among the six throws and
                            // ends the loop, keeping the requests already added.
                            FriendRequest request = new FriendRequest(task.getString("message_id"), task.getString("sender_id"), task.getString("facebook_id"), task.getString("sender_name"), task.getLong("send_time"), task.getString("content_type"));
                            requests.add(request);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Requests the current user's friend requests from the server
         *
         * @param params
         * @return
         */
        protected String fetchRequests(String... params) {
            HttpClient client = new HttpClient();

            JSONObject json = new JSONObject();
            try {
                // Only the token is sent, and it goes to a different address from the two friends
                // calls.
                json.put("token", AppPreferences.getToken(FriendsTrackerActivity.this));
            } catch (JSONException ex) {
                ex.printStackTrace();
                return "";
            }
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("", json.toString());
            return client.sendRequest("https://api.navigation.example/request/list.php", requestParams);
        }
    }

    /**
     * Displays the message about the earned free credits
     */
    private void showCreditSnackbar() {
        // The snackbar has indefinite length, so the message stays until the OK action dismisses
        // it through the snackbar field assigned here.
        snackbar = Snackbar
                .make(findViewById(R.id.viewpager), String.format(
                        getResources().getString(
                                R.string.text_AlertMessage_free_creditsEarned),
                        15), Snackbar.LENGTH_INDEFINITE)
                .setAction(getResources().getString(
                                R.string.text_AlertOption_Ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                            }
                        });
        snackbar.show();
    }

}
