/*
 * Shows a browsable tree of offline map packages, from continents down to countries, states or
 * regions, and cities. It loads the package catalog from a local store or downloads it, starts and
 * tracks package downloads through the map SDK's download manager, and makes non-premium users pay
 * for each download with a credit balance kept in preferences. onCreate starts a background load
 * that runs loadResources and then buildTree; after that, DownloadListAdapter renders currentItems
 * and also receives the download manager's callbacks. Navigation swaps currentItems and uses
 * positionStack to restore scroll positions. The static resourceStore, resourcesByCode and
 * downloadQueue outlive the activity, and the callbacks write item state back to the store and the
 * queue back to settings. Credits come from Facebook shares, reviews and a server-driven
 * free-credit countdown.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.packages.SKPackageManager;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadItem;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadListener;
import com.zentatec.ngx.sdktools.download.SKToolsDownloadManager;
import com.zentatec.ngx.util.SKLogging;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.download.DownloadItem;
import com.belrarix.gpsdrivingroute.download.MapDownloadItem;
import com.belrarix.gpsdrivingroute.download.MapResourceParser;
import com.belrarix.gpsdrivingroute.download.MapResourceStore;
import com.belrarix.gpsdrivingroute.download.MapResourceStoreFactory;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.rating.AppRatingHelper;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceDownloadsListActivity extends AppCompatActivity {
    /**
     * Assigned from the store factory at the start of each loadResources call; the download
     * callbacks use it to persist item state. Being static, it stays reachable after the activity
     * is gone.
     */
    public static MapResourceStore resourceStore;
    /**
     * Every known package keyed by its resource code. It is null until the first successful load.
     * Because it is static, a later instance of this activity reuses it instead of reloading,
     * unless the mapResourcesUpdateNeeded setting is set. Download callbacks fall back to it when
     * a code is not in itemsByCode.
     */
    public static Map<String, MapDownloadItem> resourcesByCode;
    /**
     * Packages queued for download, in order. Index 0 is treated as the active download: both
     * loadResources and onLoadFinished check the state of get(0) only. Each change is written to
     * settings through saveDownloadQueue, and loadDownloadQueue reads it back as a list of codes.
     */
    public static List<DownloadItem> downloadQueue = new ArrayList<DownloadItem>();
    /**
     * Nodes of every level shown so far, keyed by resource code. indexItems adds the current level
     * but never clears the map, so it grows as the user browses. Callbacks use it to reach the
     * node behind a visible row and refresh the list.
     */
    private Map<String, ResourceNode> itemsByCode = new HashMap<String, ResourceNode>();
    /**
     * First visible list position saved each time a row click descends one level; navigateUp pops
     * one entry per level climbed. The stack depth must equal the number of levels below the
     * continent list, or a pop runs out.
     */
    private Stack<Integer> positionStack = new Stack<Integer>();
    private Handler handler;
    private VMMapApplication app;
    private SKToolsDownloadManager downloadManager;
    private DownloadListAdapter listAdapter;
    public Typeface typeface;
    private ListView listView;
    /**
     * Download progress samples: timestamp in milliseconds mapped to the bytes received since the
     * previous progress callback. Keys sort by time. calculateSpeed removes old entries through
     * the iterator while new samples may still be added, which a concurrent map allows without
     * ConcurrentModificationException.
     */
    private Map<Long, Long> speedSamples = new ConcurrentSkipListMap<Long, Long>();
    /**
     * Reset by every startProgressRefresh. calculateSpeed uses it to shrink the averaging window
     * when a download started less than the window length ago.
     */
    private long downloadStartTime;
    /**
     * Set to true once per second by progressRefresher. getView recomputes the speed and time-left
     * text only while this is true and then clears it. The labels therefore change at most once
     * per tick, not on every redraw, and only the first downloading row drawn after a tick
     * consumes the flag.
     */
    private boolean refreshDue;
    /**
     * The kind of the next analytics event. Callers set downloadEvent just before
     * logDownloadEvent, which reads it and resets it to NONE.
     */
    public static enum MapEventType {MAP_INITIATED, MAP_PAUSED, MAP_RESUMED, MAP_CANCELED, MAP_COMPLETED, NONE};
    /**
     * Read from the launching intent. Premium users download without the credits dialog, see the
     * cancel icon, and never get the free-credit HUD or the server request.
     */
    boolean premiumUser = false;
    /**
     * The child list of the level being shown, and the data source of DownloadListAdapter. It
     * stays null until the load task succeeds; back navigation finishes the activity while it is
     * null or empty.
     */
    private List<ResourceNode> currentItems;
    /**
     * Every tree node in pre-order, including the nameless root, filled by buildTree. It is the
     * backing list of the search autocomplete.
     */
    private List<ResourceNode> allItems;
    /**
     * Filled from a background geocoder thread, so it stays null until that lookup returns an
     * address.
     */
    String countryCode = null;
    public ActionBar actionBar;

    Tracker tracker;

    AsyncTask loadTask;
    MapEventType downloadEvent = MapEventType.NONE;
    /**
     * The row the user asked to download when the credits flow has to run first.
     * showCreditsDialog, confirmCreditDownload and startDownload all act on it and do nothing
     * while it is null.
     */
    ResourceNode pendingItem = null;
    AutoCompleteTextView searchView;

    /**
     * Once started, marks refreshDue and redraws the list on the UI thread, then posts itself
     * again after 1000 ms. It keeps running until stopProgressRefresh or onDestroy removes it. The
     * first run comes 3000 ms after startProgressRefresh.
     */
    private Runnable progressRefresher = new Runnable() {
        @Override
        public void run() {
            refreshDue = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            });
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Packages larger than 150 MiB (157,286,400 bytes) cost premiumCreditCost; all others cost
     * freeCreditCost. For example, a 200 MiB package needs 40 credits and a 120 MiB one needs 10.
     */
    int premiumCreditCost = 40;
    int freeCreditCost = 10;
    RelativeLayout creditsLayout;
    TextView availableCreditsLabel,freeCreditsLabel,freeCreditsDelayLabel;
    CountDownTimer freeCreditsTimer;
    /**
     * One callback manager is shared by the Facebook login and share callbacks. onActivityResult
     * forwards to it; without that, neither callback fires.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When the map SDK is not initialized, the activity hands over to the splash screen and
        // finishes, and none of the fields below are set. That is why onDestroy checks loadTask,
        // handler and freeCreditsTimer for null.
        if(!SKMaps.getInstance().isSKMapsInitialized()){
            super.onCreate(savedInstanceState);
            Intent i = new Intent(this,SplashActivity.class);
            startActivity(i);
            finish();
        }
        else{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_download_list);
        app = (VMMapApplication)getApplication();
        handler = new Handler();
        setupToolbar();

        //for facebook share access
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        // After a successful login the share dialog opens at once, so a user with no Facebook
        // session reaches the share in a single tap.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                shareOnFacebook();
            }

            @Override
            public void onCancel() {
                Toast.makeText(ResourceDownloadsListActivity.this,getResources().getString(R.string.text_fbLoginCancelled),Toast.LENGTH_SHORT).show();
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Map Download")
                        .setAction("Download option FB share")
                        .setLabel("FB share canceled")
                        .build());
            }

            @Override
            public void onError(FacebookException e) {
                new AlertDialogHelper().showAlert(ResourceDownloadsListActivity.this,getResources().getString(R.string.text_Title_Info),getResources().getString(R.string.text_fb_share_failed),false);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Map Download")
                        .setAction("Download option FB share")
                        .setLabel("FB share error")
                        .build());
            }
        });

        shareDialog = new ShareDialog(this);
        // Credits are granted only when the share result carries a post id. A result with no post
        // id ends silently, with no alert and no analytics event.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if(result!=null && result.getPostId()!=null){
                    Calendar calendar = Calendar.getInstance();
                    long currentTimeStamp = calendar.getTimeInMillis();
                    // The saved share time starts the two-hour cooldown that both credit dialogs
                    // check before offering the share again.
                    AppPreferences.setFbShareTime(ResourceDownloadsListActivity.this,currentTimeStamp);

                    int currentCredits = AppPreferences.getCredits(ResourceDownloadsListActivity.this);
                    // A successful share adds 5 credits; for example, 12 credits become 17.
                    currentCredits = currentCredits + 5;
                    AppPreferences.setCredits(ResourceDownloadsListActivity.this, currentCredits);
                    updateCreditsLabel();
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Download option FB share")
                            .setLabel("FB share success")
                            .build());
                    new AlertDialogHelper().showAlert(ResourceDownloadsListActivity.this,getResources().getString(R.string.text_Title_Info),getResources().getString(R.string.text_fb_share_credits_earned),true);
                }
            }

            @Override
            public void onCancel() {
                new AlertDialogHelper().showAlert(ResourceDownloadsListActivity.this,getResources().getString(R.string.text_Title_Info),getResources().getString(R.string.text_fb_earn_credits_share_cancelled),false);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Map Download")
                        .setAction("Download option FB share")
                        .setLabel("FB share canceled")
                        .build());
            }

            @Override
            public void onError(FacebookException e) {
                new AlertDialogHelper().showAlert(ResourceDownloadsListActivity.this,getResources().getString(R.string.text_Title_Info),getResources().getString(R.string.text_fb_share_failed),false);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Map Download")
                        .setAction("Download option FB share")
                        .setLabel("FB share error")
                        .build());
            }
        });

        // The launching intent must carry extras with premiumStatus, latitude and longitude.
        // getExtras() returns null when there are none, and the calls below would then throw.
        premiumUser = getIntent().getExtras().getBoolean("premiumStatus");
        final double latitude = getIntent().getExtras().getDouble("latitude");
        final double longitude = getIntent().getExtras().getDouble("longitude");

        // A zero in either coordinate counts as no location, so the geocoder is skipped and
        // countryCode stays null.
        if(latitude!=0 && longitude!=0) {
            final Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getFromLocation blocks on a network or disk lookup, which is why it runs
                        // on its own thread. It asks for at most one English-locale address. An
                        // IOException only prints a trace and leaves countryCode null.
                        List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                        if (addressList.size() != 0) {
                            countryCode = addressList.get(0).getCountryCode();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        freeCreditsLabel = (TextView)findViewById(R.id.tv_freeCredits_timer);
        freeCreditsDelayLabel = (TextView)findViewById(R.id.tv_freeCredits_timer_delay);


        // Premium users hide the credits HUD and skip the free-credit request. Non-premium users
        // fetch the countdown through FreeCreditsTask.
        if(premiumUser){
            findViewById(R.id.ll_virtualCurrencyBottomHud).setVisibility(View.GONE);
        }
        else{
            new FreeCreditsTask().execute();
        }
        creditsLayout = (RelativeLayout)findViewById(R.id.rl_eran_credits);
        creditsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEarnCreditsDialog();
            }
        });
        availableCreditsLabel = (TextView)findViewById(R.id.tv_virtualCurrencyCount);
        // availableCreditsLabel must be found before this call, because updateCreditsLabel writes
        // into it. The Facebook share callback also calls it later.
        updateCreditsLabel();

        // Obtain the shared Tracker instance.
        VMMapApplication application = (VMMapApplication) getApplication();
        // The tracker is assigned here, after the Facebook callbacks that use it were registered.
        // This works because those callbacks only fire after onCreate returns.
        tracker = application.getTracker(VMMapApplication.TrackerType.APP_TRACKER);
        tracker.setScreenName("GDR_Map Download Activity");

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.enableExceptionReporting(true);

        // The root node has no name, type, resource or parent. buildTree looks up its children
        // with the empty parent code, and those children become the continent list.
        final ResourceNode rootNode = new ResourceNode();
        searchView = (AutoCompleteTextView)findViewById(R.id.item_autoCompleteTextview);
        // Jumps from a search suggestion straight to the level that holds it. It sets currentItems
        // to the node's siblings, sets the title, and rebuilds positionStack with one zero per
        // level above, so back navigation still climbs level by level.
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourceNode node = (ResourceNode)parent.getItemAtPosition(position);
                // viewType counts the levels below the continent list: continent 0, country 1,
                // state or region 2, and a city 2 or 3. A city whose grandparent has code US sits
                // under a state (continent, US, state, city), so it is 3. Other cities sit
                // directly under their country and keep 2.
                int viewType = 2;

                if (node.type.equals("continent")) {
                    currentItems = node.parent.children;
                    actionBar.setTitle(getResources().getString(R.string.text_actionbar_Continents));
                    viewType = 0;
                }
                else if(node.type.equals("country")){
                    currentItems = node.parent.children;
                    actionBar.setTitle(node.parent.name+" > "+getResources().getString(R.string.text_actionbar_Countries));
                    viewType = 1;
                }
                else if (node.type.equals("region") || node.type.equals("state")) {
                    currentItems = node.parent.children;
                    actionBar.setTitle(node.parent.name+" > "+getResources().getString(R.string.text_actionbar_States));
                    viewType = 2;
                }
                else{
                    currentItems = node.parent.children;
                    actionBar.setTitle(node.parent.name+" > "+getResources().getString(R.string.text_actionbar_Cities));
                    // For a city the grandparent is its country, or its state's parent when states
                    // exist; only the code US switches to the deeper layout.
                    if(node.parent.parent.resource.getCode().equals("US")){
                        viewType = 3;
                    }


                }

                // indexOf returns -1 when the node is not in the list, and the scroll then falls
                // back to the top.
                int position1 = currentItems.indexOf(node);
                if(position1==-1){
                    position1=0;
                }
                // Adds the new level to itemsByCode, so progress callbacks for these rows can find
                // their nodes.
                indexItems();
                // Rebuild the back stack for the level the selected item is on
                switch (viewType){
                    // The original scroll positions of the levels above are unknown, so zeros are
                    // pushed, and climbing back up lands at the top of each list.
                    case 0:
                        positionStack.clear();
                        break;
                    case 1:
                        positionStack.clear();
                        positionStack.push(0);

                        break;
                    case 2:
                        positionStack.clear();
                        positionStack.push(0);
                        positionStack.push(0);

                        break;
                    case 3:
                        positionStack.clear();
                        positionStack.push(0);
                        positionStack.push(0);
                        positionStack.push(0);

                        break;
                }

                scrollListTo(position1);
                // Clearing the text closes the suggestion dropdown, and clearing focus ends
                // editing after the jump.
                searchView.setText("");
                searchView.clearFocus();
            }
        });

        // Initialize the load task
        loadTask = new AsyncTask<Void, Void, Boolean>() {

            // Loading runs off the UI thread. onPreExecute and onPostExecute run on the UI thread,
            // so only they touch views.
            @Override
            protected Boolean doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                onLoadFinished(success);
            }

            @Override
            protected void onPreExecute() {


                // The progress panel replaces the list while loading. The earning notice shows
                // once, because the preference flag is turned off as soon as it is read.
                findViewById(R.id.ll_MapDownload_progress).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_MapDownload_List).setVisibility(View.GONE);
                if(AppPreferences.shouldShowMapDownloadEarning(ResourceDownloadsListActivity.this)){
                    AppPreferences.setShowMapDownloadEarning(ResourceDownloadsListActivity.this,false);
                    findViewById(R.id.tv_MapDownload_earning).setVisibility(View.VISIBLE);
                }

            }

            // loadResources still reads mapResourcesUpdateNeeded, so the flag is cleared only
            // afterwards. allItems must be a fresh list before buildTree appends to it.
            // currentItems then starts at the continent level.
            protected Boolean loadInBackground(Void... urls) {
                boolean success = loadResources();
                if (success) {
                    allItems = new ArrayList<>();
                    app.getSettings().putBoolean("mapResourcesUpdateNeeded", false);
                    buildTree(rootNode);
                    currentItems = rootNode.children;
                }
                return success;
            }

            // The Continue button appears only on success, and the loading panel stays up until
            // the user presses it.
            protected void onLoadFinished(final Boolean success) {
                findViewById(R.id.ll_MapDownload_progress).setVisibility(View.GONE);
                if (success) {
                    findViewById(R.id.bt_MapDownload_Continue).setVisibility(View.VISIBLE);
                    findViewById(R.id.bt_MapDownload_Continue).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            findViewById(R.id.rl_MapDownload_Loading).setVisibility(View.GONE);
                            findViewById(R.id.rl_MapDownload_List).setVisibility(View.VISIBLE);
                        }
                    });

                    for(int i=0;i<currentItems.size();i++){
                        Log.e("item:",currentItems.get(i).name);
                    }
                    // Prepare items and views
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/gillsons.ttf");
                    listView = (ListView) findViewById(R.id.list_view);
                    // The adapter is created before the download manager lookup because it is
                    // passed to the manager as the listener for every download callback.
                    listAdapter = new DownloadListAdapter();
                    listView.setAdapter(listAdapter);

                    // Register with the download manager
                    downloadManager = SKToolsDownloadManager.getInstance(listAdapter);

                    // loadResources turns a state-2 head into paused when it reloads, so this
                    // branch only applies when the static data survived from an earlier instance
                    // while its download kept running. In that case the speed refresh restarts.
                    if (!downloadQueue.isEmpty() && downloadQueue.get(0).getDownloadState() == 2) {
                        startProgressRefresh();
                    }

                    //setup autocompleteTextview
                    AutocompleteAdapter autocompleteAdapter = new AutocompleteAdapter(ResourceDownloadsListActivity.this, R.layout.autocomplete_list_item, (ArrayList<ResourceNode>)allItems);
                    // The suggestions filter all nodes, including those below levels that are not
                    // shown.
                    searchView.setAdapter(autocompleteAdapter);

                } else {
                    // On failure, a dialog that cannot be cancelled is shown, and its only button
                    // finishes the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ResourceDownloadsListActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(getResources().getString(R.string.alertmsg_mapdownloading));
                    builder.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    builder.show();
                }
            }
        }.execute();

        // Add a handler that will be called on all uncaught exceptions
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
            // The instanceof check stops a second onCreate from wrapping the handler again. The
            // reporter keeps the previous default handler and chains to it.
            Thread.UncaughtExceptionHandler myHandler =
                    new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), getApplicationContext());
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }

    }

    /**
     * Must run after setContentView, because the toolbar is looked up in the layout. It sets
     * actionBar, which every navigation method retitles.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_resource_download_list);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.text_actionbar_Continents));
    }

    /**
     * The home button acts like back: it closes the activity when no list is loaded, and otherwise
     * climbs one level.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if(currentItems==null || currentItems.isEmpty()){
                    finish();
                }
                else {
                    navigateUp();
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Restarts the speed window at the current time, and schedules the first refresh after 3
     * seconds.
     */
    private void startProgressRefresh() {
        downloadStartTime = System.currentTimeMillis();
        handler.postDelayed(progressRefresher, 3000L);
    }

    private void stopProgressRefresh() {
        // Clearing the samples means a resumed download does not average in bytes from before the
        // pause.
        speedSamples.clear();
        handler.removeCallbacks(progressRefresher);
    }

    /**
     * Runs on the load task's background thread. It returns true only when resourcesByCode ends up
     * non-null and non-empty. For example, on a first launch with an empty store, the catalog JSON
     * is downloaded, parsed, inserted and read back. On a later launch in the same process, the
     * cached static map is reused and nothing is read.
     */
    private boolean loadResources() {
        // The store is re-fetched on every call, even when the cached map is kept, so the
        // callbacks always hold the factory's current store.
        resourceStore = MapResourceStoreFactory.getInstance(this).getStore();

        // Load the resource data
        if (resourcesByCode == null || app.getSettings().getBoolean("mapResourcesUpdateNeeded")) {

            // An update request wipes the stored catalog, so a fresh download replaces it rather
            // than merging into stale rows.
            if (app.getSettings().getBoolean("mapResourcesUpdateNeeded")) {
                resourceStore.clearResources();
            }

            resourcesByCode = resourceStore.getResources(null);

            // Only a null result, or an update request, triggers the network fetch; an empty map
            // from the store is kept as it is.
            if (resourcesByCode == null || app.getSettings().getBoolean("mapResourcesUpdateNeeded")) {
                ArrayList<MapDownloadItem> items = new ArrayList<MapDownloadItem>();
                HashMap<String, String> continentsById = new HashMap<String, String>();
                HashMap<String, String> countriesById = new HashMap<String, String>();

                HttpURLConnection connection = null;
                try {
                    // The map SDK's package manager supplies the catalog URL for the installed map
                    // version.
                    String mapsJsonUrl = SKPackageManager.getInstance().getMapsJSONPathForCurrentVersion();
                    connection = (HttpURLConnection)new URL(mapsJsonUrl).openConnection();
                    MapResourceParser parser = new MapResourceParser();
                    // The parser fills the item list and the two id-to-name maps from the response
                    // stream, and the store then saves all three.
                    parser.parse(items, continentsById, countriesById, connection.getInputStream());
                    resourceStore.insertResources(items, continentsById, countriesById, this);
                    resourcesByCode = resourceStore.getResources(null);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The connection is released whether parsing succeeded or threw. An
                    // IOException only prints a trace, and resourcesByCode keeps whatever the
                    // store returned before.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // We need to obtain the download queue
            if (app.getSettings().getBoolean("mapResourcesUpdateNeeded")) {
                // When the update is needed, the download queue will be empty
                downloadQueue = new ArrayList<DownloadItem>();
            } else {
                // Needs resourcesByCode, because each saved code is resolved through it.
                downloadQueue = loadDownloadQueue();

                // A download still marked as downloading was interrupted; mark it as paused
                if (!downloadQueue.isEmpty() && downloadQueue.get(0).getDownloadState() == 2) {
                    // State 2 here means the process stopped mid-download. State 3 (paused) lets
                    // the user resume it, and the store is updated to match.
                    downloadQueue.get(0).setDownloadState((byte) 3);
                    resourceStore.updateResource((MapDownloadItem) downloadQueue.get(0));
                }

            }
        }

        return resourcesByCode != null && resourcesByCode.size() > 0;
    }


    /**
     * Rebuilds the queue, in the saved order, from the JSON array of codes in settings. Gson
     * returns null for a missing setting, which gives an empty queue. Each code is looked up in
     * resourcesByCode, so a code missing from the map adds a null entry.
     */
    private List<DownloadItem> loadDownloadQueue() {
        List<DownloadItem> result = new ArrayList<DownloadItem>();

        // Obtain all resources ids from the preferences
        String[] resourceIds = new Gson().fromJson(app.getSettings().getString("downloadQueue"), String[].class);
        if (resourceIds != null) {
            for (String id : resourceIds) {
                result.add(resourcesByCode.get(id));
            }
        }
        return result;
    }

    /**
     * Builds the tree depth-first and adds each node to allItems before its children, so allItems
     * is in pre-order. Levels from the country down (nodes that have a grandparent) use
     * findChildrenForItem, so small packages are not split; the root and continents list every
     * child. Children are sorted by name and linked to their parent before the recursion, and
     * children is set to a list that may be empty.
     */
    private void buildTree(ResourceNode parent) {
        String resourceId = parent.resource == null ? "" : parent.resource.getCode();
        allItems.add(parent);

        if(parent.parent!=null && parent.parent.parent!=null){
            // Non-root nodes must hold a MapDownloadItem, because the package size is the map size
            // plus the texture size.
            MapDownloadItem parentItem = (MapDownloadItem)parent.resource;
            List<ResourceNode> nodes = findChildrenForItem(resourceId, parentItem.getMapSize() + parentItem.getTextureSize(),parent.name);
            // Sort and add nodes
            Collections.sort(nodes);
            for (ResourceNode node : nodes) {
                node.parent = parent;
                buildTree(node);
            }

            // Store the list of children
            parent.children = nodes;
        }
        else{
            List<ResourceNode> nodes = findChildren(resourceId);
            // Sort and add nodes
            Collections.sort(nodes);
            for (ResourceNode node : nodes) {
                node.parent = parent;
                buildTree(node);
            }

            // Store the list of children
            parent.children = nodes;
        }

    }


    /**
     * Scans every resource for the given parent code, so building the tree costs one full scan per
     * node. The result comes in map order; buildTree sorts it.
     */
    private List<ResourceNode> findChildren(String parentId) {
        List<ResourceNode> result = new ArrayList<ResourceNode>();

        for (MapDownloadItem resource : resourcesByCode.values()) {
            // Every resource needs a non-null parent code, or equals is called on null.
            if (resource.getParentCode().equals(parentId)) {
                ResourceNode node = new ResourceNode();
                node.name = resource.getName();
                node.type = resource.getType();
                node.resource = resource;
                result.add(node);
            }
        }

        return result;
    }

    /**
     * Chooses the children shown under a package. If any child is a region or state, only those
     * are returned. With none, a parent of at most 15 MiB (15,728,640 bytes) gets no children, so
     * it cannot be opened. A larger one gets every child. For example, a 10 MiB country with only
     * cities shows no arrow, while a 40 MiB one lists its cities.
     */
    private List<ResourceNode> findChildrenForItem(String parentId,long parentSize, String parentName) {
        List<ResourceNode> result = new ArrayList<ResourceNode>();
        List<ResourceNode> filteredResult = new ArrayList<ResourceNode>();

        for (MapDownloadItem resource : resourcesByCode.values()) {
            if (resource.getParentCode().equals(parentId)) {
                ResourceNode node = new ResourceNode();
                node.name = resource.getName();
                node.type = resource.getType();
                node.resource = resource;
                result.add(node);
                if(resource.getType().equals("region") || resource.getType().equals("state")){
                    filteredResult.add(node);
                }

            }
        }
        // Small packages without regions or states are not split further
        if(filteredResult.isEmpty() && parentSize<=15*1024*1024){
            // The parent package is small enough to download whole, so its city entries are
            // dropped.
            result = new ArrayList<>();
        }
        if(filteredResult.isEmpty()){
            return result;
        }

        return filteredResult;
    }

    /**
     * Maps each visible node by code. Every node on these levels must have a resource; only the
     * root lacks one, and it is never listed.
     */
    private void indexItems() {
        for (ResourceNode node : currentItems) {
            itemsByCode.put(node.resource.getCode(), node);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance label on every return to the screen, so changes made while the
        // activity was in the background appear.
        AppRatingHelper.checkReviewReward(this, tracker);
        updateCreditsLabel();
    }

    /**
     * Back climbs one level until the continent list is reached, and navigateUp then finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if(currentItems==null || currentItems.isEmpty()){
            super.onBackPressed();
        }
        else {
            navigateUp();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A cancelled task skips onPostExecute, so the UI is not touched after the activity is
        // destroyed.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        // Without this, the refresher would keep posting itself after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacks(progressRefresher);
        }

        if(freeCreditsTimer!=null){
            freeCreditsTimer.cancel();
        }

    }

    /**
     * Climbs from the shown level to the list that holds its parent, which is the parent's
     * parent's children. currentItems must be non-empty here; both callers check that first. Each
     * climb pops the position pushed when that level was entered.
     */
    private void navigateUp() {
        if (currentItems.get(0).type.equals("continent")) {
            finish();
        } else {
            // Each node on the current level shares one parent, so the first item is enough to
            // find the level above.
            currentItems = currentItems.get(0).parent.parent.children;
            if(currentItems.get(0).type.equals("continent")){
                actionBar.setTitle(getResources().getString(R.string.text_actionbar_Continents));
            }
            if(currentItems.get(0).type.equals("country")){
                actionBar.setTitle(getResources().getString(R.string.text_actionbar_Countries));
            }
            else if (currentItems.get(0).type.equals("state") || currentItems.get(0).type.equals("region") ) {
                actionBar.setTitle(getResources().getString(R.string.text_actionbar_States));
            }
            indexItems();
            // Pops the position saved on the way down, or the zero pushed by a search jump.
            scrollListTo(positionStack.pop());
        }
    }

    /**
     * Hides the list while the adapter reloads, and sets the position in a posted runnable. That
     * runnable runs after the new rows are laid out, so the old scroll position never flashes on
     * screen.
     */
    private void scrollListTo(final int position) {
        listView.setVisibility(View.INVISIBLE);
        listAdapter.notifyDataSetChanged();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Uses binary units and picks the largest one that does not exceed the value. For example,
     * 1,572,864 bytes is at least 1 MiB but less than 1 GiB, so it becomes 1.5 MB. Zero or
     * negative input matches no unit and gives 0 B.
     */
    public static String formatBytes(long bytes) {
        String retval = null;

        long[] constants = new long[]{1024L * 1024L * 1024L * 1024L, 1024L * 1024L * 1024L, 1024L * 1024L, 1024L, 1L};
        String[] names = new String[]{"TB", "GB", "MB", "KB", "B"};

        for (int i = 0; i < constants.length; i++) {
            if (bytes >= constants[i]) {
                retval = formatSize(bytes, constants[i], names[i]);
                break;
            }
        }

        return retval == null ? "0 B" : retval;
    }

    /**
     * Turns milliseconds into zero-padded hh:mm:ss; the hours are not wrapped at 24. For example,
     * 3,725,000 ms is 3,725 s, which gives 01:02:05.
     */
    public static String formatDuration(long duration) {
        // Builds the pattern %02d: the %% becomes a literal percent sign and the width 2 is filled
        // in.
        String format = String.format("%%0%dd", 2);
        long seconds = duration / (1000L);
        String seconds_str = String.format(format, seconds % 60L);
        String minutes_str = String.format(format, (seconds % 3600) / 60);
        String hours_str = String.format(format, seconds / 3600);

        return hours_str + ":" + minutes_str + ":" + seconds_str;
    }

    /**
     * Divides by the unit size and formats with grouping separators and at most one decimal place,
     * in the default locale. For example, 1536 with divider 1024 gives 1.5 KB. A divider of 1
     * keeps the raw byte count.
     */
    private static String formatSize(long size, long divider, String unitName) {
        double result;
        if (divider > 1L) {
            result = (double)size / (double)divider;
        } else {
            result = size;
        }

        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        return decimalFormat.format(result) + " " + unitName;
    }

    /**
     * Converts queue entries for the download manager. Queued items (state 1) start from step 0.
     * Downloading or paused items (states 2 and 3) resume from the single step index saved in
     * settings, so every resumed item in one call gets the same index.
     */
    private List<SKToolsDownloadItem> toDownloadItems(List<DownloadItem> downloadItems) {
        List<SKToolsDownloadItem> result = new ArrayList<SKToolsDownloadItem>();
        for (DownloadItem item : downloadItems) {
            SKToolsDownloadItem downloadItem = item.toSKToolsDownloadItem();
            // Queued items start from the first step, interrupted ones continue from the saved step
            if (item.getDownloadState() == 1) {
                downloadItem.setCurrentStepIndex((byte) 0);
            }
            else if (item.getDownloadState() == 3 || item.getDownloadState() == 2) {
                downloadItem.setCurrentStepIndex((byte)app.getSettings().getInt("downloadStepIndex"));
            }
            result.add(downloadItem);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes login and share results to the Facebook SDK, so the callbacks registered in
        // onCreate fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Second confirmation after choosing to spend credits. The message states the cost for the
     * pending package's size. Pressing Download re-reads the balance, and only when it still
     * covers the cost does it start the download and deduct. For example, with 12 credits and a
     * 120 MiB package, the download starts and 2 credits remain. With too few credits the dialog
     * just closes.
     */
    public void confirmCreditDownload(){

        if (pendingItem != null) {
            final MapDownloadItem item =  (MapDownloadItem)pendingItem.resource;
            final long size = item.getMapSize() + item.getTextureSize();

            String message = getResources().getString(R.string.text_downloading_crditsCancelled,item.getName(),freeCreditCost);

            AppPreferences.getCredits(this);

            // Only sizes strictly above 150 MiB use the premium cost; exactly 150 MiB still costs
            // freeCreditCost.
            if(size>150*1024*1024){
                message =  getResources().getString(R.string.text_downloading_crditsCancelled,item.getName(),premiumCreditCost);
            }



                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_download),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Map Download")
                                        .setAction("Download confirmation")
                                        .setLabel("Download")
                                        .build());
                                int availableCredits = AppPreferences.getCredits(ResourceDownloadsListActivity.this);
                                // The balance is read again at click time, so credits spent
                                // elsewhere while the dialog was open are taken into account.
                                if(size<=150*1024*1024){
                                    if(availableCredits>=freeCreditCost){
                                        // The download is started before the credits are deducted
                                        // and saved.
                                        startDownload();
                                        availableCredits = availableCredits - freeCreditCost;
                                        AppPreferences.setCredits(ResourceDownloadsListActivity.this,availableCredits);
                                        updateCreditsLabel();
                                    }
                                }
                                else{
                                    if(availableCredits>=premiumCreditCost){
                                        startDownload();
                                        availableCredits = availableCredits - premiumCreditCost;
                                        AppPreferences.setCredits(ResourceDownloadsListActivity.this,availableCredits);
                                        updateCreditsLabel();
                                    }
                                }
                                dialog.cancel();
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.text_AlertOption_Dismiss),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                tracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Map Download")
                                        .setAction("Download confirmation")
                                        .setLabel("dismissed")
                                        .build());
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

        }
    }

    /**
     * remaining is in seconds and the timer ticks every second, updating the free-credit text. The
     * label shows 0sec on finish, and the timer grants no credits itself.
     */
    public void startFreeCreditsTimer(long remaining,final int credits){
       freeCreditsTimer = new CountDownTimer(remaining*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                freeCreditsLabel.setText(String.format(getResources().getString(R.string.text_ResourceDownload_NextFreeCredits),credits,AppInstalledChecker.formatTime(millisUntilFinished)));
            }

            public void onFinish() {
                freeCreditsLabel.setText(String.format(getResources().getString(R.string.text_ResourceDownload_NextFreeCredits),credits,"0sec"));
                freeCreditsTimer.cancel();
            }
        }.start();

    }

    /**
     * Asks a server when free credits will next be granted, then shows that as a countdown.
     * doInBackground does the network post and onPostExecute applies the answer on the UI thread.
     */
    public class FreeCreditsTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... data){

            JSONObject jsonObject = new JSONObject();
            try {
                // The messaging token is added only when one exists; the app id is always sent.
                String token = FirebaseInstanceId.getInstance().getToken();
                if(token!=null){
                    jsonObject.put("token",token);
                }
                jsonObject.put("appid", getResources().getString(R.string.appNameId));
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty string makes applyFreeCreditsResponse fail to parse and hide both
                // labels.
                return "";
            }

            HashMap<String,String> postData = new HashMap<String, String>();
            // The whole JSON body is stored as a single entry under the empty key of the post map.
            postData.put("",jsonObject.toString());

            HttpClient httpClient = new HttpClient();

            String response = httpClient.post("https://api.freecredits.example/fcm/freecredit.php", postData);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            applyFreeCreditsResponse(response);


        }

        /**
         * Reads the error field. ok with data starts a live countdown from remaining seconds.
         * delay with data shows remaining as fixed text. Both show the delay note, with the delay
         * converted from seconds to milliseconds. Any other value, an empty data array, a null
         * response, or malformed JSON ends at the bottom and hides both labels.
         */
        protected void applyFreeCreditsResponse(String response){

            if(response!=null){
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    if(jsonObject.getString("error").equalsIgnoreCase("ok")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(0<jsonArray.length()){
                            JSONObject resultObject = (JSONObject) jsonArray.get(0);

                            // The first data entry gives the remaining seconds and the credits to
                            // display.
                            startFreeCreditsTimer(resultObject.getLong("remaining"),resultObject.getInt("credits"));
                            freeCreditsDelayLabel.setText(String.format(getResources().getString(R.string.text_ResourceDownload_NetworkDelay_FreeCredits),AppInstalledChecker.formatTime(resultObject.getLong("delay")*1000)));
                            freeCreditsLabel.setVisibility(View.VISIBLE);
                            freeCreditsDelayLabel.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    else if(jsonObject.getString("error").equalsIgnoreCase("delay")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(0<jsonArray.length()){
                            JSONObject resultObject = (JSONObject) jsonArray.get(0);

                            // In the delay case the remaining time is shown as plain seconds and
                            // does not count down.
                            freeCreditsLabel.setText(String.format(getResources().getString(R.string.text_ResourceDownload_NextFreeCredits),resultObject.getInt("credits"),resultObject.getLong("remaining")+"sec"));
                            freeCreditsDelayLabel.setText(String.format(getResources().getString(R.string.text_ResourceDownload_NetworkDelay_FreeCredits),AppInstalledChecker.formatTime(resultObject.getLong("delay")*1000)));
                            freeCreditsLabel.setVisibility(View.VISIBLE);
                            freeCreditsDelayLabel.setVisibility(View.VISIBLE);
                            return;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            freeCreditsLabel.setVisibility(View.GONE);
            freeCreditsDelayLabel.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the download options for pendingItem, refreshing the balance label first. The
     * use-credits row is made visible only when the balance covers the cost, and clicking it leads
     * to confirmCreditDownload. The same dialog offers a subscription, a Facebook share, a review
     * and dismiss. For example, a 50 MiB package with 7 credits costs 10, so the message asks for
     * 3 more credits.
     */
    public void showCreditsDialog()
    {
        updateCreditsLabel();

        if (pendingItem != null) {
            final MapDownloadItem item =  (MapDownloadItem)pendingItem.resource;
            final long size = item.getMapSize() + item.getTextureSize();

            int reqCredits = 0;
            String credits_msg ="";
            int availableCredits = AppPreferences.getCredits(this);
            String creditsTitle="";
            boolean clickable = false;
            // Packages up to 150 MiB use freeCreditCost and larger ones use premiumCreditCost, the
            // same threshold as confirmCreditDownload.
            if(size<=150*1024*1024){
                if(availableCredits>=freeCreditCost){
                    credits_msg = String.format(getResources().getString(R.string.text_ResourceDownload_UseCredits_msg),freeCreditCost);
                    creditsTitle = String.format(getResources().getString(R.string.text_ResourceDownload_UseCredits),freeCreditCost);
                    clickable = true;
                }
                else{
                    // The shortfall shown to the user is the cost minus the current balance.
                    reqCredits = freeCreditCost - availableCredits;
                    credits_msg = String.format(getResources().getString(R.string.text_ResourceDownload_NeedCredits_msg),reqCredits);

                    creditsTitle=getResources().getString(R.string.text_Earn_credits);
                    clickable = false;
                }

            }
            else{
                if(availableCredits>=premiumCreditCost){
                    credits_msg = String.format(getResources().getString(R.string.text_ResourceDownload_UseCredits_msg),premiumCreditCost);
                    creditsTitle = String.format(getResources().getString(R.string.text_ResourceDownload_UseCredits),premiumCreditCost);
                    clickable = true;
                }
                else{
                    reqCredits = premiumCreditCost - availableCredits;
                    credits_msg = String.format(getResources().getString(R.string.text_ResourceDownload_NeedCredits_msg),reqCredits);
                    creditsTitle=getResources().getString(R.string.text_Earn_credits);
                    clickable = false;
                }
            }
            final Dialog dialog = new Dialog(this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_download_map_credit_option);


            TextView textView = (TextView)dialog.findViewById(R.id.textView_download_message);
            textView.setText(credits_msg);

            LinearLayout layout = (LinearLayout)dialog.findViewById(R.id.ll_download_UseCredit);
            TextView creditsTextview = (TextView)dialog.findViewById(R.id.textView_download_UseCredit);
            if(clickable){
                layout.setVisibility(View.VISIBLE);
                creditsTextview.setText(creditsTitle);
            }

            final String useCreditText = creditsTitle;
            final boolean canUseCredits = clickable;
            // The listener is attached even when the row is hidden, so canUseCredits decides again
            // whether a click may continue.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Download option use credits")
                            .setLabel(useCreditText)
                            .build());

                    if(canUseCredits){
                        confirmCreditDownload();
                    }

                    dialog.cancel();
                }
            });

            LinearLayout buyCreditsLayout = (LinearLayout)dialog.findViewById(R.id.ll_download_buy_credits);
            buyCreditsLayout.setVisibility(View.VISIBLE);
            buyCreditsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The subscription screen belongs to the route activity, reached through its
                    // static instance. When that instance exists, this activity finishes after
                    // handing over; otherwise a retry toast appears.
                    if(StandardRouteActivity.getInstance()!=null)
                    {
                        StandardRouteActivity.getInstance().openSubscription();
                        finish();

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Map Download")
                                .setAction("Download option Subscription")
                                .setLabel("subscription")
                                .build());

                    }
                    else{
                        android.widget.Toast.makeText(ResourceDownloadsListActivity.this, getResources().getString(R.string.toastMsg_tryagain), android.widget.Toast.LENGTH_LONG).show();
                    }

                    dialog.cancel();

                }
            });

            // Share row setup: the reward shown is 5 credits, the same amount the share callback
            // adds.
            final TextView fbShareTextview = (TextView)dialog.findViewById(R.id.textView_download_FBShareAndEarnCredit);
            final TextView fbCountdownTextview = (TextView)dialog.findViewById(R.id.textView_download_FBShareAndEarnCredit_CountDown);
            fbShareTextview.setText(String.format(getResources().getString(R.string.text_ResourceDownload_FBShare_EarnCredits),5));
            // The two-hour cooldown is measured from the stored share time. Only an elapsed time
            // strictly between 0 and 7,200,000 ms shows the countdown; a negative gap, caused by a
            // clock set back, offers the share again.
            long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
            long fbSharedTimestamp = AppPreferences.getFbShareTime(this);
            final CountDownTimer fbSharedCountDowntimer;
            // Sharing on Facebook earns credits at most once every two hours
            if(currentTimeStamp-fbSharedTimestamp>0 && currentTimeStamp-fbSharedTimestamp<2*60*60*1000){

                // The countdown covers the rest of the two hours. For example, a share 30 minutes
                // ago gives 5,400,000 ms. Each tick hides the share text behind the countdown, and
                // finishing swaps them back.
                fbSharedCountDowntimer = new CountDownTimer(2*60*60*1000-(currentTimeStamp-fbSharedTimestamp), 1000) {
                    public void onTick(long millisUntilFinished) {
                        String countTime = String.format(getResources().getString(R.string.text_ResourceDownload_FBShare_NextAvailable),ResourceDownloadsListActivity.formatCountdown(millisUntilFinished));
                        fbCountdownTextview.setText(countTime);
                        fbCountdownTextview.setVisibility(View.VISIBLE);
                        fbShareTextview.setVisibility(View.GONE);
                    }

                    public void onFinish() {
                        fbCountdownTextview.setVisibility(View.GONE);
                        fbShareTextview.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
            else{
                fbCountdownTextview.setVisibility(View.GONE);
                fbShareTextview.setVisibility(View.VISIBLE);
                fbSharedCountDowntimer = null;

            }

            // A final copy lets the dismiss listener stop the timer, so it does not keep updating
            // views of a closed dialog.
            final CountDownTimer fbCountDownTimer = fbSharedCountDowntimer;
            fbShareTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Download option FB share")
                            .setLabel("FB share started")
                            .build());

                    // With an existing Facebook session the share opens directly. Otherwise a
                    // login starts, and its success callback opens the share.
                    if ((AccessToken.getCurrentAccessToken() != null)){
                        shareOnFacebook();
                    }
                    else
                    {
                        LoginManager.getInstance().setDefaultAudience(DefaultAudience.EVERYONE);
                        LoginManager.getInstance().logInWithReadPermissions(ResourceDownloadsListActivity.this, Arrays.asList("public_profile", "user_friends"));
                        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                    }

                    dialog.cancel();
                }
            });

            LinearLayout playStoreReviewLayout = (LinearLayout)dialog.findViewById(R.id.ll_download_review_and_earn);
            // The review row appears only with a network connection and before the app is
            // reviewed. The reward in its text is the literal 25.
            if(NetworkUtils.isNetworkAvailable(this) && !AppPreferences.isAppReviewed(this))
            {
                playStoreReviewLayout.setVisibility(View.VISIBLE);
                TextView reviewTextView = (TextView)dialog.findViewById(R.id.textView_download_review_and_earn);
                reviewTextView.setText(String.format(getResources().getString(R.string.text_ResourceDownload_Review_EarnCredits),25));
            }
            playStoreReviewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRatingHelper.openPlayStoreReview(ResourceDownloadsListActivity.this, tracker, false);
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Download option review and earn")
                            .setLabel("Review and earn started")
                            .build());

                    dialog.cancel();

                }
            });

            TextView dismissTextview = (TextView)dialog.findViewById(R.id.textView_download_Dismiss);
            dismissTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Download option Dismissed")
                            .setLabel("dismissed")
                            .build());

                    dialog.cancel();
                }
            });

            // Fires for cancel() as well as dismiss(), so every button path stops the countdown.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(fbCountDownTimer!=null){
                        fbCountDownTimer.cancel();
                    }
                }
            });

            dialog.show();

        }
    }

    /**
     * Shares a link post about the app in feed mode. Nothing happens when the share dialog cannot
     * show link content, and credits are added only in the share callback.
     */
    private void shareOnFacebook(){

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle("Hey, use "+AppInfo.getAppName(this)+" App")
                    .setContentDescription("I am using "+AppInfo.getAppName(this)+" app. its very helpful, just try this app")
                    .setContentUrl(Uri.parse(AppInfo.getAppLink(this)))
                    .build();
            shareDialog.show(content, ShareDialog.Mode.FEED);
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss with hours wrapped at 24. For example, 5,400,000 ms gives
     * 01:30:00.
     */
    public static String formatCountdown(long milliseconds) {

        final String format = String.format("%%0%dd", 2);


        final StringBuilder sb = new StringBuilder();

        // The integer division runs before the cast, so partial seconds are dropped.
        final int secs = (int) (milliseconds / 1000) % 60;
        final int mins = (int) ((milliseconds / (1000 * 60)) % 60);
        final int hours   = (int) ((milliseconds / (1000 * 60 * 60)) % 24);

        sb.append(String.format(format,hours)).append(":").append(String.format(format,mins)).append(":").append(String.format(format, secs));

        return sb.toString();
    }

    /**
     * Opens the same option layout without a pending package, for earning credits only. It offers
     * the Facebook share with its two-hour cooldown, the review, and friend tracking. That last
     * option is shown while the route activity exists and the feature has not been used, and it
     * offers 15 credits in its text.
     */
    private void showEarnCreditsDialog(){
        final Dialog dialog = new Dialog(this,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download_map_credit_option);


        TextView textView = (TextView)dialog.findViewById(R.id.textView_download_message);
        textView.setText(getResources().getString(R.string.text_ResourceDownload_EarnFreeCredits));

        final TextView fbShareTextview = (TextView)dialog.findViewById(R.id.textView_download_FBShareAndEarnCredit);
        final TextView fbCountdownTextview = (TextView)dialog.findViewById(R.id.textView_download_FBShareAndEarnCredit_CountDown);
        fbShareTextview.setText(String.format(getResources().getString(R.string.text_ResourceDownload_FBShare_EarnCredits),5));
        long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
        long fbSharedTimestamp = AppPreferences.getFbShareTime(this);
        final CountDownTimer fbSharedCountDowntimer;
        // Sharing on Facebook earns credits at most once every two hours
        if(currentTimeStamp-fbSharedTimestamp>0 && currentTimeStamp-fbSharedTimestamp<2*60*60*1000){

            fbSharedCountDowntimer = new CountDownTimer(2*60*60*1000-(currentTimeStamp-fbSharedTimestamp), 1000) {
                public void onTick(long millisUntilFinished) {
                    String countTime = String.format(getResources().getString(R.string.text_ResourceDownload_FBShare_NextAvailable),ResourceDownloadsListActivity.formatCountdown(millisUntilFinished));
                    fbCountdownTextview.setText(countTime);
                    fbCountdownTextview.setVisibility(View.VISIBLE);
                    fbShareTextview.setVisibility(View.GONE);
                }

                public void onFinish() {
                    fbCountdownTextview.setVisibility(View.GONE);
                    fbShareTextview.setVisibility(View.VISIBLE);
                }
            }.start();
        }
        else{
            fbCountdownTextview.setVisibility(View.GONE);
            fbShareTextview.setVisibility(View.VISIBLE);
            fbSharedCountDowntimer = null;

        }

        // Kept final so the dismiss listener can cancel the cooldown timer when the dialog closes.
        final CountDownTimer fbCountDownTimer = fbSharedCountDowntimer;
        fbShareTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Map Download")
                        .setAction("Download option FB share")
                        .setLabel("FB share started")
                        .build());

                if ((AccessToken.getCurrentAccessToken() != null)){
                    shareOnFacebook();
                }
                else
                {
                    LoginManager.getInstance().setDefaultAudience(DefaultAudience.EVERYONE);
                    LoginManager.getInstance().logInWithReadPermissions(ResourceDownloadsListActivity.this, Arrays.asList("public_profile", "user_friends"));
                    LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                }

                dialog.cancel();
            }
        });

        LinearLayout playStoreReviewLayout = (LinearLayout)dialog.findViewById(R.id.ll_download_review_and_earn);
        if(NetworkUtils.isNetworkAvailable(this) && !AppPreferences.isAppReviewed(this))
        {
            playStoreReviewLayout.setVisibility(View.VISIBLE);
            TextView reviewTextView = (TextView)dialog.findViewById(R.id.textView_download_review_and_earn);
            reviewTextView.setText(String.format(getResources().getString(R.string.text_ResourceDownload_Review_EarnCredits),25));
        }
        playStoreReviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRatingHelper.openPlayStoreReview(ResourceDownloadsListActivity.this, tracker, false);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Map Download")
                        .setAction("Download option review and earn")
                        .setLabel("Review and earn started")
                        .build());

                dialog.cancel();

            }
        });

        LinearLayout freeTrackingLayout = (LinearLayout)dialog.findViewById(R.id.ll_download_use_tracking_friends_earn);
        if(StandardRouteActivity.getInstance() !=null && !AppPreferences.isTrackingFriendsUsed(this)){
            freeTrackingLayout.setVisibility(View.VISIBLE);
            TextView freeTrackingTextView = (TextView)dialog.findViewById(R.id.textView_download_use_tracking_friends_earn);
            freeTrackingTextView.setText(String.format(getResources().getString(R.string.text_ResourceDownload_UseTrackingFriends_EarnCredits),15));
        }
        freeTrackingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Friend tracking lives in the route activity, so this activity finishes after
                // passing control to it. Without that instance the click only closes the dialog.
                if(StandardRouteActivity.getInstance() !=null ){
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Download option use Tracking Friends and earn")
                            .setLabel("Tracking friends and earn started")
                            .build());

                    StandardRouteActivity.getInstance().onFriendsTrackerClicked();
                    finish();
                }
                dialog.cancel();

            }
        });

        TextView dismissTextview = (TextView)dialog.findViewById(R.id.textView_download_Dismiss);
        dismissTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Map Download")
                        .setAction("Download option Dismissed")
                        .setLabel("dismissed")
                        .build());

                dialog.cancel();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(fbCountDownTimer!=null){
                    fbCountDownTimer.cancel();
                }
            }
        });

        // Logged every time this dialog opens, before it is shown.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Map Download")
                .setAction("Credits info")
                .setLabel("Credits info window shown")
                .build());

        dialog.show();
    }

    /**
     * Reads the balance from preferences on each call; preferences are the only place this
     * activity keeps it.
     */
    private void updateCreditsLabel(){
        availableCreditsLabel.setText(String.format(getResources().getString(R.string.text_ResourceDownload_AvailableCredits),AppPreferences.getCredits(this)));
    }

    /**
     * Queues pendingItem after credits were paid. It appends the package, marks it queued (state
     * 1), saves the queue, makes sure the downloads folder exists, stores the path, updates the
     * store and logs the start. The download manager then gets the whole queue if it is idle, or
     * only this item if it is already running, so running entries are not submitted twice. The
     * premium branch of the row's download icon follows the same steps.
     */
    public void startDownload(){
        if (pendingItem != null) {
            downloadQueue.add(pendingItem.resource);
            SKLogging.writeLog("URL Of current item:",pendingItem.resource.toString(),3);
            pendingItem.resource.setDownloadState((byte) 1);
            app.getSettings().saveDownloadQueue(downloadQueue);

            String destinationFolder = app.getMapResourcesPath() + "downloads/";
            SKLogging.writeLog("Destination Path:", destinationFolder, 3);
            File f = new File(destinationFolder);
            // mkdirs also creates missing parent folders under the map resources path.
            if (!f.exists()) {
                SKLogging.writeLog("Destination Path Make:", destinationFolder, 3);
                f.mkdirs();
            }
            pendingItem.resource.setDownloadPath(destinationFolder);
            resourceStore.updateResource((MapDownloadItem) pendingItem.resource);
            MapDownloadItem downloadItem = (MapDownloadItem) pendingItem.resource;
            downloadEvent = MapEventType.MAP_INITIATED;

            logDownloadEvent(downloadItem);
            app.getSettings().saveDownloadQueue(downloadQueue);

            List<SKToolsDownloadItem> toolsDownloadItems;

            // An idle manager gets the whole queue, including entries restored from settings.
            if (!downloadManager.isDownloadProcessRunning())
                toolsDownloadItems = toDownloadItems(downloadQueue);
            else {
                List<DownloadItem> items = new ArrayList<DownloadItem>();
                items.add(pendingItem.resource);
                toolsDownloadItems = toDownloadItems(items);
            }

            downloadManager.startDownload(toolsDownloadItems);

            // Refreshes the rows, so the new queued state shows at once.
            listAdapter.notifyDataSetChanged();
            listView.invalidateViews();
        }
    }

    /**
     * Handles the cancel-all button from the layout. When the manager returns false, this method
     * resets every queued package to not-queued with zero bytes, logs each cancellation, empties
     * the queue and clears the store's downloads itself. That is the same work
     * onAllDownloadsCancelled does.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_all_button:
                if (!downloadManager.cancelAllDownloads()) {
                    for (DownloadItem item : downloadQueue) {

                        item.setDownloadedBytes(0L);
                        item.setDownloadState((byte) 0);
                        app.getSettings().saveDownloadQueue(downloadQueue);
                        MapDownloadItem downloadItem = (MapDownloadItem) item;
                        downloadEvent = MapEventType.MAP_CANCELED;
                       logDownloadEvent(downloadItem);
                    }

                    // The queue is cleared only after the loop, because removing entries while
                    // iterating would throw.
                    downloadQueue.clear();
                    app.getSettings().saveDownloadQueue(downloadQueue);
                    resourceStore.clearDownloads();
                    listAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Sends one analytics event for the type in downloadEvent. Packages above 150 MiB get a Large
     * action and the rest a Small one, and the label holds the name and formatted size. For
     * example, pausing a 200 MiB package sends Large map paused with Size 200 MB. NONE sends
     * nothing.
     */
    public void logDownloadEvent(MapDownloadItem downloadItem){
        long size = downloadItem.getMapSize() + downloadItem.getTextureSize();
        switch (downloadEvent){
            case MAP_INITIATED:
                Log.e("MAP_INITIATED","INITIATED "+downloadItem.getName());
                if(size>150*1024*1024){
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Map Download")
                        .setAction("Large map initiated")
                        .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                        .build());
                }
                else{
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Small map initiated")
                            .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                            .build());
                }
                break;
            case MAP_PAUSED:
                Log.e("MAP_PAUSED","PAUSED "+downloadItem.getName());
                if(size>150*1024*1024){
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Large map paused")
                            .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                            .build());
                }
                else{
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Small map paused")
                            .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                            .build());
                }
                break;
            case MAP_RESUMED:
                Log.e("MAP_RESUMED","RESUMED "+downloadItem.getName());
                if(size>150*1024*1024){
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Large map Resumed")
                            .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                            .build());
                }
                else{
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Small map Resumed")
                            .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                            .build());
                }
                break;
            case MAP_COMPLETED:
                Log.e("MAP_COMPLETED","COMPLETED "+downloadItem.getName());
                if(size>150*1024*1024){
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Large map Completed")
                            .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                            .build());
                }
                else{
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Small map Completed")
                            .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                            .build());
                }
                break;
            case MAP_CANCELED:
                Log.e("MAP_CANCELED","CANCELED "+downloadItem.getName());
                if(size>150*1024*1024){
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Large map Canceled")
                            .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                            .build());
                }
                else{
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Map Download")
                            .setAction("Small map Canceled")
                            .setLabel("Map Name "+downloadItem.getName()+", Size "+ResourceDownloadsListActivity.formatBytes(size))
                            .build());
                }
                break;
            default:
        }
        // Resets the type, so a later call without a new event logs nothing.
        downloadEvent = MapEventType.NONE;
    }

    /**
     * One node of the package tree. resource is null only for the root. children is set by
     * buildTree, and may be empty, for every node reached. Nodes sort by name; if either name is
     * null, compareByName treats them as equal.
     */
    private class ResourceNode implements Comparable{
        private String name, type;
        private DownloadItem resource;
        private ResourceNode parent;
        private List<ResourceNode> children;

        @Override
        public int compareTo(Object another) {
            return compareByName((ResourceNode) another);
        }


        public int compareByName(ResourceNode other) {
            return !(other == null || other.name == null || name == null) ? name.compareTo(other.name) : 0;
        }
    }

    /**
     * Suggestion adapter over allItems. ArrayAdapter uses the passed list as its backing list, so
     * clear() and add() in publishResults change allItems itself. The filter therefore reads
     * originalItems, a shallow copy taken at construction.
     */
    public class AutocompleteAdapter extends ArrayAdapter<ResourceNode> {

        private ArrayList<ResourceNode> items;
        private ArrayList<ResourceNode> originalItems;
        private ArrayList<ResourceNode> filteredItems;
        private int layoutResId;

        Filter filter = new Filter() {

            // The text box is filled with the node name, not the object's toString.
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return toDisplayName(resultValue);
            }

            public String toDisplayName(Object resultValue) {
                return ((ResourceNode) resultValue).name;
            }

            // Case-insensitive prefix match on names. For example, ger matches Germany but not
            // Algeria. The nameless root is skipped. A null constraint returns empty results with
            // count 0.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults;

                if (constraint != null) {

                    ArrayList<ResourceNode> filteredItems = new ArrayList<ResourceNode>();

                    for (ResourceNode item : originalItems) {
                        if ((item.name != null) && item.name.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            filteredItems.add(item);
                        }
                    }

                    filterResults = new FilterResults();
                    filterResults.values = filteredItems;
                    filterResults.count = filteredItems.size();
                } else {
                    filterResults = new FilterResults();
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                ArrayList<ResourceNode> filteredItems = (ArrayList<ResourceNode>) results.values;
                // Only a non-empty result replaces the shown items; when nothing matches, the
                // previous suggestions stay.
                if (results != null && results.count > 0) {
                    clear();
                    for (ResourceNode item : filteredItems) {
                        add(item);
                    }
                    notifyDataSetChanged();
                }
            }
        };

        public AutocompleteAdapter(Context context, int resource, ArrayList<ResourceNode> items) {
            super(context, resource, items);

            this.items = items;
            this.originalItems = (ArrayList<ResourceNode>) items.clone();
            this.filteredItems = new ArrayList<ResourceNode>();
            this.layoutResId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = layoutInflater.inflate(layoutResId, null);
            }

            // Reads items, the same list the adapter shows, so positions match the filtered
            // contents.
            ResourceNode customer = items.get(position);

            if (customer != null) {
                TextView itemname = (TextView) convertView.findViewById(R.id.downloadItemNameLabel);
                if (itemname != null) {
                    itemname.setText(customer.name);
                }
            }

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }

    /**
     * Renders currentItems and receives the download manager's callbacks. Each callback finds the
     * node in itemsByCode when its level was shown, and otherwise updates the shared object from
     * resourcesByCode directly. The list refresh is posted to the UI thread only when a visible
     * node changed.
     */
    private class DownloadListAdapter extends BaseAdapter implements SKToolsDownloadListener {
        public Object getItem(int i) {
            return getItemAt(i);
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Callers must not render before currentItems is set; the adapter is created only after a
         * successful load.
         */
        public int getCount() {
            return currentItems.size();
        }

        public ResourceNode getItemAt(int index) {
            return currentItems.get(index);
        }

        /**
         * Builds one package row. It shows progress for downloading or paused packages (states 2
         * and 3), the size when it is non-zero, the state text, and a start or pause icon for
         * states 0, 2 and 3. The cancel icon is shown only to premium users: in state 6 it
         * uninstalls, and in states 1 to 4 it cancels. The drill-down arrow and all click handlers
         * are bound to this row's node.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final ResourceNode node = getItemAt(position);
            boolean inProgress = false;
            // Stays 0 for nodes whose resource is not a MapDownloadItem, which hides their
            // download controls.
            long fileSize = 0;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.element_download_list_item, null);
            }

            RelativeLayout startPauseLayout = (RelativeLayout) convertView.findViewById(R.id.rl_StartPause);
            RelativeLayout downloadDetailsLayout = (RelativeLayout) convertView.findViewById(R.id.rl_DownloadDetails);
            RelativeLayout progressLayout = (RelativeLayout) convertView.findViewById(R.id.progress_details);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);


            ImageView startPauseIcon = (ImageView) convertView.findViewById(R.id.iv_StartPause);
            ImageView cancelIcon = (ImageView) convertView.findViewById(R.id.iv_Cancel);
            ImageView arrowImageview = (ImageView) convertView.findViewById(R.id.iv_arrowMore);

            TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_PackageName);
            TextView sizeTextView = (TextView) convertView.findViewById(R.id.tv_PackageSize);
            TextView currentStateTextView = (TextView) convertView.findViewById(R.id.tv_CurrentState);

            TextView percentageTextView = (TextView) convertView.findViewById(R.id.percentage);
            TextView timeRemainingTextView = (TextView) convertView.findViewById(R.id.time_left);
            TextView speedTextView = (TextView) convertView.findViewById(R.id.speed);

            nameTextView.setTypeface(typeface);
            sizeTextView.setTypeface(typeface);
            currentStateTextView.setTextColor(Color.GRAY);

            nameTextView.setText(node.name);

            // Download states: 0 not queued, 1 queued, 2 downloading, 3 paused, 4 downloaded, 5 installing, 6 installed
            if (node.resource != null) {
                DownloadItem item = node.resource;

                inProgress = item.getDownloadState() == 2
                        || item.getDownloadState() == 3;

                if (inProgress) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);

                    // Update the download progress
                    progressBar.setProgress(calculatePercent(item));

                    // %% in the format prints a literal percent sign; for example, 25 becomes 25%.
                    percentageTextView.setText(String.format("%s%%", String.valueOf(calculatePercent(item))));

                        if (item.getDownloadState() == 3) {
                            // The download is paused
                            timeRemainingTextView.setText("-");
                            speedTextView.setText("-");
                        } else {
                            // The data is updated and the interval is the chosen one
                            if (refreshDue) {
                                // Averages over the last 20 seconds of samples. The call is
                                // skipped between ticks, so the previous text stays.
                                Pair<String, String> values = calculateSpeed(item, 20);
                                speedTextView.setText(values.first);
                                timeRemainingTextView.setText(values.second);
                                refreshDue = false;
                            }
                        }


                } else {
                    progressBar.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                }



                if (item instanceof MapDownloadItem) {
                    MapDownloadItem mapDownloadItem = (MapDownloadItem) item;
                    fileSize = mapDownloadItem.getMapSize() + mapDownloadItem.getTextureSize();
                }

                // A package with no size gets no download controls, so there is nothing to start.
                if (fileSize != 0){
                    downloadDetailsLayout.setVisibility(View.VISIBLE);
                    startPauseLayout.setVisibility(View.VISIBLE);
                    sizeTextView.setVisibility(View.VISIBLE);
                    sizeTextView.setText(ResourceDownloadsListActivity.formatBytes(fileSize));
                }
                else {
                    downloadDetailsLayout.setVisibility(View.GONE);
                    startPauseLayout.setVisibility(View.GONE);
                    sizeTextView.setVisibility(View.GONE);
                }


                switch (item.getDownloadState()) {
                    case 0:
                        currentStateTextView.setText(getResources().getString(R.string.text_NOT_QUEUED));
                        break;
                    case 1:
                        currentStateTextView.setText(getResources().getString(R.string.text_QUEUED));
                        break;
                    case 2:
                        currentStateTextView.setText(getResources().getString(R.string.text_DOWNLOADING));
                        break;
                    case 3:
                        currentStateTextView.setText(getResources().getString(R.string.text_PAUSED));
                        break;
                    case 4:
                        currentStateTextView.setText(getResources().getString(R.string.text_DOWNLOADED));
                        break;
                    case 5:
                        currentStateTextView.setText(getResources().getString(R.string.text_INSTALLING));
                        break;
                    case 6:
                        currentStateTextView.setText(getResources().getString(R.string.text_INSTALLED));
                        break;
                    default:
                }



                // Pause is offered only while downloading. Not-queued and paused packages show the
                // download icon, and other states hide it.
                if (item.getDownloadState() == 0
                        || item.getDownloadState() == 2
                        || item.getDownloadState() == 3) {
                    startPauseIcon.setVisibility(View.VISIBLE);
                    // Determine the right image
                    if (item.getDownloadState() == 2) {
                        startPauseIcon.setImageResource(R.drawable.ic_pause_black_24dp);
                    } else {
                        startPauseIcon.setImageResource(R.drawable.ic_file_download);
                    }
                } else {
                    startPauseIcon.setVisibility(View.GONE);
                }

                // Premium users see cancel only for installed packages (uninstall) among states 0,
                // 5 and 6, and always for states 1 to 4.
                if (item.getDownloadState() == 0
                        || item.getDownloadState() == 5
                        || item.getDownloadState() == 6) {
                    if(premiumUser){
                        if (item.getDownloadState() == 6) {
                            cancelIcon.setVisibility(View.VISIBLE);
                        }
                        else {
                            cancelIcon.setVisibility(View.GONE);
                        }
                    }
                    else{
                        cancelIcon.setVisibility(View.GONE);
                    }
                } else {
                    if(premiumUser){
                        cancelIcon.setVisibility(View.VISIBLE);
                    }

                }

                if (item instanceof MapDownloadItem) {
                    MapDownloadItem tempItem = (MapDownloadItem) item;
                }
            } else {
                downloadDetailsLayout.setVisibility(View.GONE);
                startPauseLayout.setVisibility(View.GONE);
                sizeTextView.setVisibility(View.GONE);
                startPauseIcon.setVisibility(View.GONE);
                downloadDetailsLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                sizeTextView.setVisibility(View.GONE);
            }

            // A row shows the arrow when it has children and its package is at least 15 MiB.
            if (node.children != null && !node.children.isEmpty() && fileSize >= 15 * 1024 * 1024)
                arrowImageview.setVisibility(View.VISIBLE);
            else
                arrowImageview.setVisibility(View.GONE);

            // node.parent.parent is null only for continents, whose parent is the root, so
            // continents and the US row always show the arrow. Reading node.resource requires a
            // non-root node, which every listed row is.
            if(node.parent.parent==null || node.resource.getCode().equals("US")){
                arrowImageview.setVisibility(View.VISIBLE);
            }

            // Descending sets the child list, picks the title from the first child's type, indexes
            // the level, saves the current first visible position for back navigation, and scrolls
            // to the top. Rows without children ignore the click.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (node.children != null && !node.children.isEmpty()) {
                        currentItems = node.children;
                        if (currentItems.get(0).type.equals("country")) {
                            currentItems = node.children;
                            actionBar.setTitle(getResources().getString(R.string.text_actionbar_Countries));
                        }
                        else if (currentItems.get(0).type.equals("region") || currentItems.get(0).type.equals("state")) {
                            actionBar.setTitle(getResources().getString(R.string.text_actionbar_States));
                        }else{
                            actionBar.setTitle(getResources().getString(R.string.text_actionbar_Cities));
                        }


                        indexItems();
                        positionStack.push(listView.getFirstVisiblePosition());
                        scrollListTo(0);
                    }
                }
            });

            // State 2 pauses the download thread. State 3 logs a resume and resubmits. Any other
            // state sends non-premium users to the credits dialog with pendingItem set, and queues
            // the package directly for premium users, following the same steps as startDownload.
            startPauseIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (node.resource.getDownloadState() != 2) {
                        if (node.resource.getDownloadState() == 3) {
                            MapDownloadItem downloadItem = (MapDownloadItem) node.resource;
                            downloadEvent = MapEventType.MAP_RESUMED;
                            logDownloadEvent(downloadItem);
                        }
                        else {
                            // The return skips the submit below; the credits flow calls
                            // startDownload itself once the cost is paid.
                            if(!premiumUser){
                                pendingItem = node;
                                showCreditsDialog();

                                return;
                            }
                            downloadQueue.add(node.resource);
                            SKLogging.writeLog("URL Of current item:", node.resource.toString(), 3);
                            node.resource.setDownloadState((byte) 1);
                            app.getSettings().saveDownloadQueue(downloadQueue);
                            String destinationFolder = app.getMapResourcesPath() + "downloads/";
                            SKLogging.writeLog("Destination Path:", destinationFolder, 3);
                            File f = new File(destinationFolder);
                            if (!f.exists()) {
                                SKLogging.writeLog("Destination Path Make:", destinationFolder, 3);
                                f.mkdirs();
                            }

                            node.resource.setDownloadPath(destinationFolder);

                            resourceStore.updateResource((MapDownloadItem) node.resource);
                            MapDownloadItem item = (MapDownloadItem) node.resource;
                            downloadEvent = MapEventType.MAP_INITIATED;

                            logDownloadEvent(item);
                            app.getSettings().saveDownloadQueue(downloadQueue);
                        }

                        notifyDataSetChanged();

                        List<SKToolsDownloadItem> toolsDownloadItems;

                        // As in startDownload, a running manager receives only this item, so
                        // queued entries are not submitted twice.
                        if (!downloadManager.isDownloadProcessRunning())
                            toolsDownloadItems = toDownloadItems(downloadQueue);
                        else {
                            List<DownloadItem> items = new ArrayList<DownloadItem>();
                            items.add(node.resource);
                            toolsDownloadItems = toDownloadItems(items);
                        }

                        downloadManager.startDownload(toolsDownloadItems);
                    } else {
                        downloadManager.pauseDownloadThread();
                    }
                }
            });

            // For any state but installed, the manager is asked to cancel. When it returns false,
            // the row is reset and dequeued here, and the cancellation is logged either way. An
            // installed package is deleted from offline storage and reset to not-queued; the
            // uninstall toast appears only when the deletion succeeded.
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (node.resource.getDownloadState() != 6) {
                        if (!downloadManager.cancelDownload(node.resource.getCode())) {
                            node.resource.setDownloadState((byte) 0);
                            node.resource.setDownloadedBytes(0L);

                            resourceStore.updateResource((MapDownloadItem) node.resource);
                            downloadQueue.remove(node.resource);
                            app.getSettings().saveDownloadQueue(downloadQueue);
                            notifyDataSetChanged();
                        }
                        MapDownloadItem downloadItem = (MapDownloadItem) node.resource;
                        downloadEvent = MapEventType.MAP_CANCELED;
                        logDownloadEvent(downloadItem);

                    } else {
                        if (SKPackageManager.getInstance().deleteOfflinePackage(node.resource.getCode())) {
                            Toast.makeText(app, ((MapDownloadItem) node.resource).getName() + " was uninstalled", Toast.LENGTH_SHORT).show();
                        }
                        node.resource.setDownloadState((byte) 0);
                        node.resource.setDownloadedBytes(0L);

                        resourceStore.updateResource((MapDownloadItem) node.resource);
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        /**
         * Estimates speed from samples inside the window and time left from the remaining bytes.
         * For example, 4,000,000 bytes over a 20,000 ms window gives 200,000 B/s, shown as 195.3
         * KB/s. With 10,000,000 bytes left, the time is 10,000,000 × 20,000 / 4,000,000 = 50,000
         * ms, shown as 00:00:50.
         */
        private Pair<String, String> calculateSpeed(DownloadItem item, int movingAverageSeconds) {
            String timeRemaining = "";
            long currentTime = System.currentTimeMillis();
            long movingAverageMillis = movingAverageSeconds * 1000;
            // Defaults to the full window, but shrinks to the real elapsed time for downloads
            // younger than the window.
            long elapsedMillis = movingAverageMillis;
            // If the download started less than the averaging window ago, average over the elapsed time only
            if (currentTime - movingAverageMillis < downloadStartTime)
                elapsedMillis = currentTime - downloadStartTime;

            // Determine the speed
            long totalBytes = 0L;
            Iterator<Map.Entry<Long, Long>> iter = speedSamples.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, Long> sample = iter.next();
                long timestamp = sample.getKey();
                long value = sample.getValue();
                // Drop the samples older than the averaging window
                if (currentTime - timestamp > movingAverageMillis) {
                    // Removing through the iterator prunes stale samples while summing, so the map
                    // holds only the current window.
                    iter.remove();
                } else
                    totalBytes += value;
            }

            long bytesPerSecond = Math.round(totalBytes / (elapsedMillis / 1000.0f));

            // With no bytes in the window the time left cannot be estimated, so it shows a dash,
            // and the dividing formula below never runs.
            if (totalBytes == 0L)
                timeRemaining = "-";
            else if (item instanceof MapDownloadItem) {
                MapDownloadItem tempItem = (MapDownloadItem) item;
                long fileSize = tempItem.getMapSize() + tempItem.getTextureSize();
                long downloaded = tempItem.getDownloadedBytes();
                long msLeft = (fileSize - downloaded) * elapsedMillis / totalBytes;
                timeRemaining = ResourceDownloadsListActivity.formatDuration(msLeft);
            }

            return new Pair<String, String>(ResourceDownloadsListActivity.formatBytes(bytesPerSecond) + "/s", timeRemaining);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Also requests a redraw of the list view after the data change.
            listView.postInvalidate();
        }

        /**
         * Percent of map plus texture bytes downloaded, truncated to an int; items that are not
         * MapDownloadItem give 0. For example, 30 MiB of 120 MiB gives 25.
         */
        private int calculatePercent(DownloadItem item) {
            int result = 0;
            if (item instanceof MapDownloadItem) {
                MapDownloadItem mapDownloadItem = (MapDownloadItem) item;
                result = (int) (mapDownloadItem.getDownloadedBytes() * 1F / (mapDownloadItem.getMapSize() + mapDownloadItem.getTextureSize()) * 100F);
            }
            return result;
        }

        /**
         * Syncs the bytes and state of one package from the manager. A downloading package records
         * a speed sample and restarts the refresh when it enters that state. Any other state stops
         * the refresh. Downloaded packages (state 4) leave the queue on the UI thread. The store
         * is written only on a state change, while the step index is saved on every call.
         */
        @Override
        public void onDownloadProgress(SKToolsDownloadItem skToolsDownloadItem) {
            ResourceNode node = itemsByCode.get(skToolsDownloadItem.getItemCode());
            long bytesDifference;

            DownloadItem toUpdate = null;
            boolean stateChanged = true;
            if (node != null) {
                // The old state is compared before it is overwritten; that comparison decides both
                // the store write and the refresh restart.
                stateChanged = skToolsDownloadItem.getDownloadState() != node.resource.getDownloadState();
                bytesDifference = skToolsDownloadItem.getNoDownloadedBytes() - node.resource.getDownloadedBytes();
                node.resource.setDownloadedBytes(skToolsDownloadItem.getNoDownloadedBytes());
                node.resource.setDownloadState(skToolsDownloadItem.getDownloadState());
                toUpdate = node.resource;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh the list
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Items from levels never shown are updated through resourcesByCode, which must
                // contain the code.
                toUpdate = resourcesByCode.get(skToolsDownloadItem.getItemCode());
                bytesDifference = skToolsDownloadItem.getNoDownloadedBytes() - toUpdate.getDownloadedBytes();
                stateChanged = skToolsDownloadItem.getDownloadState() != toUpdate.getDownloadState();
                toUpdate.setDownloadedBytes(skToolsDownloadItem.getNoDownloadedBytes());
                toUpdate.setDownloadState(skToolsDownloadItem.getDownloadState());
            }

            if (toUpdate.getDownloadState() == 4) {
                // The resource is downloaded
                final DownloadItem downloadedItem = toUpdate;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadQueue.remove(downloadedItem);
                        app.getSettings().saveDownloadQueue(downloadQueue);
                    }
                });
            } else if (toUpdate.getDownloadState() == 2) {
                // Stores the bytes gained since the last callback, keyed by the current time, as
                // input for calculateSpeed.
                speedSamples.put(System.currentTimeMillis(), bytesDifference);
                if (stateChanged)
                    startProgressRefresh();
            }

            if (toUpdate.getDownloadState() != 2)
                stopProgressRefresh();

            // Writing only on state changes keeps the store from being updated for every progress
            // tick.
            if (stateChanged) {
                // Update items in the database
                resourceStore.updateResource((MapDownloadItem) toUpdate);
            }

            // Save the current download step
            app.getSettings().saveDownloadStepIndex(skToolsDownloadItem.getCurrentStepIndex());
        }

        /**
         * Resets one package to not-queued with zero bytes, removes it from the queue, stores it,
         * logs the cancellation and saves the queue. The speed refresh stops first.
         */
        @Override
        public void onDownloadCancelled(String itemCode) {
            stopProgressRefresh();
            ResourceNode node = itemsByCode.get(itemCode);
            if (node != null) {
                node.resource.setDownloadedBytes(0L);
                node.resource.setDownloadState((byte) 0);
                downloadQueue.remove(node.resource);
                resourceStore.updateResource((MapDownloadItem) node.resource);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // refresh the list
                        notifyDataSetChanged();
                    }
                });
            } else {
                DownloadItem resourceItem = resourcesByCode.get(itemCode);
                resourceItem.setDownloadedBytes(0L);
                resourceItem.setDownloadState((byte) 0);
                downloadQueue.remove(resourceItem);
                resourceStore.updateResource((MapDownloadItem) resourceItem);
            }

            // Uses the node's resource when the node was found, and otherwise the map entry that
            // was just reset.
            MapDownloadItem downloadItem = (MapDownloadItem) (node != null ? node.resource : resourcesByCode.get(itemCode));
            downloadEvent = MapEventType.MAP_CANCELED;
            logDownloadEvent(downloadItem);

            app.getSettings().saveDownloadQueue(downloadQueue);
        }

        /**
         * Resets the saved step index to 0. It then resets and logs each queued package, clears
         * the store's downloads, and empties and saves the queue before refreshing the list.
         */
        @Override
        public void onAllDownloadsCancelled() {
            stopProgressRefresh();
            app.getSettings().saveDownloadStepIndex(0);
            for (DownloadItem item : downloadQueue) {
                item.setDownloadState((byte) 0);
                item.setDownloadedBytes(0L);
                MapDownloadItem downloadItem = (MapDownloadItem) item;
                downloadEvent = MapEventType.MAP_CANCELED;
                logDownloadEvent(downloadItem);

            }
            resourceStore.clearDownloads();
            downloadQueue.clear();
            app.getSettings().saveDownloadQueue(downloadQueue);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // refresh the list
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onDownloadPaused(SKToolsDownloadItem resourceItem) {
            stopProgressRefresh();

            ResourceNode node = itemsByCode.get(resourceItem.getItemCode());
            if (node != null) {
                node.resource.setDownloadState(resourceItem.getDownloadState());
                node.resource.setDownloadedBytes(resourceItem.getNoDownloadedBytes());

                resourceStore.updateResource((MapDownloadItem) node.resource);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh the list
                        notifyDataSetChanged();
                    }
                });
            } else {
                DownloadItem item = resourcesByCode.get(resourceItem.getItemCode());
                item.setDownloadState(resourceItem.getDownloadState());
                item.setDownloadedBytes(resourceItem.getNoDownloadedBytes());
                resourceStore.updateResource((MapDownloadItem) item);
            }
            MapDownloadItem downloadItem = (MapDownloadItem) (node != null ? node.resource : resourcesByCode.get(resourceItem.getItemCode()));
            downloadEvent = MapEventType.MAP_PAUSED;
            logDownloadEvent(downloadItem);

            app.getSettings().saveDownloadStepIndex(resourceItem.getCurrentStepIndex());
        }

        /**
         * Marks the package installed (state 6), stores it, logs completion and shows the
         * installed toast on the UI thread.
         */
        @Override
        public void onInstallFinished(SKToolsDownloadItem resourceItem) {
            ResourceNode node = itemsByCode.get(resourceItem.getItemCode());
            final DownloadItem item;
            if (node != null) {
                node.resource.setDownloadState((byte) 6);
                item = node.resource;
                resourceStore.updateResource((MapDownloadItem) node.resource);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh the list
                        notifyDataSetChanged();
                    }
                });
            } else {
                item = resourcesByCode.get(resourceItem.getItemCode());
                item.setDownloadState((byte) 6);
                resourceStore.updateResource((MapDownloadItem) item);
            }

            MapDownloadItem downloadItem = (MapDownloadItem) item;
            downloadEvent = MapEventType.MAP_COMPLETED;
            logDownloadEvent(downloadItem);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Show a toast message
                    Toast.makeText(app, ((MapDownloadItem) item).getName() + " " + getResources().getString(R.string.ToastMsg_wasINSTALLED), Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Marks the package as installing (state 5) and stores it; no analytics event is sent for
         * this step.
         */
        @Override
        public void onInstallStarted(SKToolsDownloadItem resourceItem) {
            ResourceNode node = itemsByCode.get(resourceItem.getItemCode());
            if (node != null) {
                node.resource.setDownloadState((byte) 5);
                resourceStore.updateResource((MapDownloadItem) node.resource);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh the list
                        notifyDataSetChanged();
                    }
                });
            } else {
                DownloadItem item = resourcesByCode.get(resourceItem.getItemCode());
                item.setDownloadState((byte) 5);
                resourceStore.updateResource((MapDownloadItem) item);
            }
        }

        @Override
        public void onInternetConnectionFailed(SKToolsDownloadItem resourceItem, boolean isDownloadingPackage) {
            // Stops the speed refresh and keeps the step index for a later resume; the package's
            // state is left unchanged here.
            stopProgressRefresh();
            // Save the current download step
            app.getSettings().saveDownloadStepIndex(resourceItem.getCurrentStepIndex());
        }

        /**
         * Shows only a toast; the package's state and the queue are left unchanged here.
         */
        @Override
        public void onNotEnoughMemoryOnCurrentStorage(final SKToolsDownloadItem skToolsDownloadItemVO) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Show the message
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.alertmsg_notEnoughMemory), Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

}
