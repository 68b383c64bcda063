/*
 * Fetches snap feed posts from the server and lists them, either every post or one place's posts.
 * The screen calls setFeedState and setFilter before the view is made, because onCreateView reads
 * the state for the filter button and starts FeedLoader, which reads the filter on a worker
 * thread. A finished load replaces feeds and is drawn by showFeeds, and a tapped row opens the
 * post at the same index. parseFeeds and showFeeds are static so MyFeedFragment can draw its
 * stored posts the same way.
 */
package com.belrarix.gpsdrivingroute.snapfeed.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.activity.SnapFeedActivity;
import com.belrarix.gpsdrivingroute.activity.SnapFeedActivity.FeedState;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.snapfeed.listener.FeedStateListener;
import com.belrarix.gpsdrivingroute.snapfeed.model.PendingFeed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The snap feed posts of everyone (the "All" tab), or of one place once a filter is chosen. A tapped
 * post can be shared to Facebook.
 */
public class AllFeedFragment extends Fragment {

    /**
     * FeedLoader sends no fields here to get every post, or countrycode, state and city to get one
     * place's posts.
     */
    static final String FEEDS_URL = "http://api.maps-provider.example/snapfeed/getfeeds.php";

    /**
     * Set by casting the activity in onAttach, so an activity that doesn't implement
     * FeedStateListener makes attaching throw ClassCastException.
     */
    FeedStateListener listener;
    /**
     * Any state other than FEED_LIST hides the filter button.
     */
    FeedState feedState = FeedState.FEED_LIST;
    /**
     * A null countryCode means no filter, and FeedLoader then sends no place fields.
     */
    String countryCode, stateName, cityName;
    /**
     * Rows are built from this list in order, so a tapped position indexes straight into it. It
     * stays empty until a load succeeds.
     */
    List<PendingFeed> feeds = new ArrayList<>();
    ListView lvFeeds;
    TextView tvStatus;

    public void setFeedState(FeedState feedState) {
        this.feedState = feedState;
    }

    /**
     * Only a load started afterwards uses these values, and loads start in onCreateView, so call
     * this before the view is made.
     */
    public void setFilter(String countryCode, String stateName, String cityName) {
        this.countryCode = countryCode;
        this.stateName = stateName;
        this.cityName = cityName;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (FeedStateListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_list, container, false);
        lvFeeds = (ListView) view.findViewById(R.id.lvFeed_list);
        tvStatus = (TextView) view.findViewById(R.id.tvFeed_list_status);
        Button btFilter = (Button) view.findViewById(R.id.btFeed_filter);
        // A filtered list is left with Back, so only the full list offers the filter.
        btFilter.setVisibility(feedState == FeedState.FEED_LIST ? View.VISIBLE : View.GONE);
        btFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterRequested();
            }
        });
        lvFeeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showFeed(feeds.get(position));
            }
        });
        tvStatus.setText(R.string.text_SnapFeed_loading);
        // A new load starts each time the view is made. The status reads loading until the load
        // ends.
        new FeedLoader().execute();
        return view;
    }

    void showFeed(final PendingFeed feed) {
        // Share passes the post to the holding activity, which must be a SnapFeedActivity for the
        // cast to hold. Close only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(feed.getTitle())
                .setMessage(feed.getPlaceDetails())
                .setPositiveButton(R.string.text_SnapFeed_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SnapFeedActivity) getActivity()).shareFeedToFacebook(feed);
                    }
                })
                .setNegativeButton(R.string.text_SnapFeed_close, null)
                .show();
    }

    /** The posts of the chosen place (all when none is chosen), from the snap feed server. */
    class FeedLoader extends AsyncTask<Void, Void, List<PendingFeed>> {
        @Override
        protected List<PendingFeed> doInBackground(Void... none) {
            Map<String, String> request = new HashMap<>();
            // With no country set, no fields are sent and the server returns every post.
            if (countryCode != null) {
                request.put("countrycode", countryCode);
                request.put("state", String.valueOf(stateName));
                request.put("city", String.valueOf(cityName));
            }
            String result = new HttpClient().sendRequest(FEEDS_URL, request);
            // No reply, an error field other than ok, or unreadable JSON all return null, which
            // onPostExecute shows as a load error.
            if (result == null) {
                return null;
            }
            try {
                JSONObject answer = new JSONObject(result);
                // optString gives an empty string when the field is missing, so that also fails.
                // The match ignores case, so OK passes.
                if (!answer.optString("error").equalsIgnoreCase("ok")) {
                    return null;
                }
                // A missing data array, or any post missing a field, throws JSONException and
                // fails the whole load instead of skipping that post.
                return parseFeeds(answer.getJSONArray("data"));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<PendingFeed> loaded) {
            // The fragment may have been detached while the request ran. Without this check
            // getActivity would be null.
            if (!isAdded()) {
                return;
            }
            if (loaded == null) {
                tvStatus.setText(R.string.text_SnapFeed_loadError);
                return;
            }
            // The list is replaced before it is drawn, so clicks index the same list the rows came
            // from.
            feeds = loaded;
            showFeeds(getActivity(), lvFeeds, tvStatus, feeds);
        }
    }

    /**
     * The first malformed post throws, and no partial list is returned.
     */
    static List<PendingFeed> parseFeeds(JSONArray array) throws JSONException {
        List<PendingFeed> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(PendingFeed.fromJson(array.getJSONObject(i)));
        }
        return list;
    }

    /** One row per post: its title and place. */
    static void showFeeds(Activity activity, ListView list, TextView status, List<PendingFeed> feeds) {
        // The keys title and place fill the two text lines of the built-in two-line row.
        List<Map<String, String>> rows = new ArrayList<>();
        for (PendingFeed feed : feeds) {
            Map<String, String> row = new HashMap<>();
            row.put("title", feed.getTitle());
            row.put("place", feed.getPlaceDetails());
            rows.add(row);
        }
        list.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "place"}, new int[] {android.R.id.text1, android.R.id.text2}));
        // With no posts the empty message shows. Otherwise the status line, which read loading, is
        // cleared.
        status.setText(feeds.isEmpty() ? activity.getResources().getString(R.string.text_SnapFeed_empty) : "");
    }
}
