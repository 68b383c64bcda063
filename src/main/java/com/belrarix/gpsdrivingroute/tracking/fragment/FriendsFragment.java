/*
 * Lists the names from the static friends list held on FriendsTrackerActivity.
 */
package com.belrarix.gpsdrivingroute.tracking.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.belrarix.gpsdrivingroute.activity.FriendsTrackerActivity;
import com.belrarix.gpsdrivingroute.tracking.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends tab: the names of the current user's friends.
 */
public class FriendsFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Names are copied when the activity is created, so later changes to the static list show
        // only after the fragment is rebuilt.
        List<String> names = new ArrayList<String>();
        for (Friend friend : FriendsTrackerActivity.friends) {
            names.add(friend.getName());
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
