/*
 * Shows the signed-in user's own posts, or a login button when there is no Facebook access token.
 * The posts are not requested here: they are read as a JSON string from AppPreferences and drawn
 * with AllFeedFragment's static methods. If they are not stored yet, LocalDataLoader runs, and
 * this fragment, registered as a preference listener while its view exists, draws them once the
 * loaded flag reads true.
 */
package com.belrarix.gpsdrivingroute.snapfeed.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.helper.LocalDataLoader;
import com.belrarix.gpsdrivingroute.util.AppPreferences;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Arrays;

/**
 * The signed-in Facebook user's own snap feed posts (the "You" tab), or a Facebook login button.
 * The screen handles the login result; the posts show once LocalDataLoader has stored them.
 */
public class MyFeedFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    Button btLogin;
    ListView lvFeeds;
    TextView tvStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_feed, container, false);
        btLogin = (Button) view.findViewById(R.id.btMyFeed_fb_login);
        lvFeeds = (ListView) view.findViewById(R.id.lvMyFeed_list);
        tvStatus = (TextView) view.findViewById(R.id.tvMyFeed_status);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(MyFeedFragment.this, Arrays.asList("public_profile"));
            }
        });
        // Registered before the loader starts, so the flag change that marks the posts as stored
        // is not missed.
        AppPreferences.registerMyFeedListener(getActivity(), this);
        if (AccessToken.getCurrentAccessToken() == null) {
            onLoginFailed();
        } else {
            onLoginSuccess();
            // Posts stored by an earlier load show at once, and the loader does not run again.
            if (AppPreferences.isMyFeedLoaded(getActivity())) {
                showStoredFeed();
            } else {
                new LocalDataLoader(getActivity()).execute(new String[0]);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so later changes no longer reach views
        // that are gone.
        AppPreferences.unregisterMyFeedListener(getActivity(), this);
        super.onDestroyView();
    }

    /** Signed in: the list shows, loading until the posts are stored. */
    public void onLoginSuccess() {
        // The screen may call this before the view exists, and then there is nothing to update.
        if (btLogin == null) {
            return;
        }
        btLogin.setVisibility(View.GONE);
        lvFeeds.setVisibility(View.VISIBLE);
        // Stays until showStoredFeed replaces it with the empty message or clears it.
        tvStatus.setText(R.string.text_SnapFeed_loading);
    }

    /** Not signed in: the login button shows again. */
    public void onLoginFailed() {
        if (btLogin == null) {
            return;
        }
        btLogin.setVisibility(View.VISIBLE);
        lvFeeds.setVisibility(View.GONE);
        tvStatus.setText(R.string.text_SnapFeed_loginHint);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Every key change arrives here, so the flag is checked rather than the key. isAdded
        // guards against a call after detaching.
        if (isAdded() && AppPreferences.isMyFeedLoaded(getActivity())) {
            showStoredFeed();
        }
    }

    void showStoredFeed() {
        try {
            String stored = AppPreferences.getMyFeed(getActivity());
            // Nothing stored parses as an empty array and shows the empty message. Unreadable JSON
            // leaves the list and status as they were.
            AllFeedFragment.showFeeds(getActivity(), lvFeeds, tvStatus,
                    AllFeedFragment.parseFeeds(new JSONArray(stored == null ? "[]" : stored)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
