/*
 * Guides the user through three steps, country then state then city, and fills each step from the
 * server with a ChoiceLoader. A tap stores the pick, moves feedState on, tells the screen and
 * loads the next step; a city tap instead hands the whole place to the screen. Each step's names
 * are cached, so navigateBack and onFilterListClosed redraw an earlier step without a request.
 * Taps and loaders share feedState, and a loader whose step is no longer current drops its result.
 */
package com.belrarix.gpsdrivingroute.snapfeed.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.activity.SnapFeedActivity.FeedState;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.snapfeed.listener.FeedStateListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks the place whose posts are listed: a country, then one of its states, then one of its cities
 * (the places the snap feed server has posts of). Back steps are told by the screen (navigateBack).
 */
public class FeedFilterFragment extends Fragment {

    /**
     * No fields returns countries, countrycode returns that country's states, and countrycode with
     * state returns that state's cities.
     */
    static final String FILTERS_URL = "http://api.maps-provider.example/snapfeed/getfilters.php";

    FeedStateListener listener;
    /**
     * The screen may set another step before the view is made, because onCreateView loads
     * whichever step this holds.
     */
    FeedState feedState = FeedState.FEED_COUNTRY_FILTER;
    String countryCode, stateName;
    /**
     * Parallel to countries by index: the rows show names, but the code at the same position is
     * what gets sent.
     */
    List<String> countryCodes = new ArrayList<>();
    List<String> countries = new ArrayList<>();
    List<String> states = new ArrayList<>();
    List<String> cities = new ArrayList<>();
    ListView lvChoices;
    TextView tvStatus;

    public void setFeedState(FeedState feedState) {
        this.feedState = feedState;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (FeedStateListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_filter, container, false);
        lvChoices = (ListView) view.findViewById(R.id.lvFeed_filter);
        tvStatus = (TextView) view.findViewById(R.id.tvFeed_filter_status);
        lvChoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                choose(position);
            }
        });
        new ChoiceLoader(feedState).execute();
        return view;
    }

    void choose(int position) {
        switch (feedState) {
            case FEED_COUNTRY_FILTER:
                // Example: a tap on the third country row takes countryCodes.get(2), moves to the
                // state step and requests that country's states.
                countryCode = countryCodes.get(position);
                feedState = FeedState.FEED_STATE_FILTER;
                listener.onFeedStateChanged(feedState);
                new ChoiceLoader(feedState).execute();
                break;
            case FEED_STATE_FILTER:
                // States are kept by name because no code is read for them.
                stateName = states.get(position);
                feedState = FeedState.FEED_CITY_FILTER;
                listener.onFeedStateChanged(feedState);
                new ChoiceLoader(feedState).execute();
                break;
            case FEED_CITY_FILTER:
                // feedState stays at the city step, so onFilterListClosed can return to it.
                listener.onFilterSelected(countryCode, stateName, cities.get(position));
                break;
            default:
                break;
        }
    }

    /** The screen leaves the given step: the step before it shows again (the country step closes). */
    public void navigateBack(FeedState leaving) {
        // The cached lists are redrawn without a request. Leaving the country step changes nothing
        // here.
        if (leaving == FeedState.FEED_CITY_FILTER) {
            feedState = FeedState.FEED_STATE_FILTER;
            show(states);
        } else if (leaving == FeedState.FEED_STATE_FILTER) {
            feedState = FeedState.FEED_COUNTRY_FILTER;
            show(countries);
        }
    }

    /** The filtered list was closed: the cities show again. */
    public void onFilterListClosed() {
        feedState = FeedState.FEED_CITY_FILTER;
        // These are the cities from the last load, and the country and state picks are still held.
        show(cities);
    }

    void show(List<String> choices) {
        // Also clears any loading or error text.
        lvChoices.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, choices));
        tvStatus.setText("");
    }

    /** The choices of one step from the snap feed server. */
    class ChoiceLoader extends AsyncTask<Void, Void, JSONArray> {
        /**
         * Fixed when the loader is made, so the result can be checked against feedState when it
         * arrives.
         */
        final FeedState step;

        ChoiceLoader(FeedState step) {
            this.step = step;
        }

        @Override
        protected void onPreExecute() {
            // With no adapter there are no rows, so a tap during loading can't read an old row
            // against the new step's list.
            lvChoices.setAdapter(null);
            tvStatus.setText(R.string.text_SnapFeed_loading);
        }

        @Override
        protected JSONArray doInBackground(Void... none) {
            Map<String, String> request = new HashMap<>();
            // The city step sends countrycode and state, the state step sends only countrycode,
            // and the country step sends nothing.
            if (step != FeedState.FEED_COUNTRY_FILTER) {
                request.put("countrycode", countryCode);
            }
            if (step == FeedState.FEED_CITY_FILTER) {
                request.put("state", stateName);
            }
            String result = new HttpClient().sendRequest(FILTERS_URL, request);
            try {
                // A null reply becomes the text null, which is not a JSON object. It lands in the
                // catch and returns null like any other failure.
                JSONObject answer = new JSONObject(String.valueOf(result));
                // Only an error field of ok, in any case, returns the data. A missing data array
                // throws, which also returns null.
                return answer.optString("error").equalsIgnoreCase("ok") ? answer.getJSONArray("data") : null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray data) {
            // A step left before its choices came is not shown.
            if (!isAdded() || step != feedState) {
                // Example: pressing Back during the state load sets feedState to the country step,
                // so the state list that arrives afterwards is dropped.
                return;
            }
            if (data == null) {
                tvStatus.setText(R.string.text_SnapFeed_loadError);
                return;
            }
            List<String> names = new ArrayList<>();
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                // A missing name or code becomes an empty string.
                JSONObject choice = data.optJSONObject(i);
                names.add(choice.optString("name"));
                codes.add(choice.optString("code"));
            }
            // Only the country step keeps codes, because later requests send states by name.
            if (step == FeedState.FEED_COUNTRY_FILTER) {
                countries = names;
                countryCodes = codes;
            } else if (step == FeedState.FEED_STATE_FILTER) {
                states = names;
            } else {
                cities = names;
            }
            show(names);
        }
    }
}
