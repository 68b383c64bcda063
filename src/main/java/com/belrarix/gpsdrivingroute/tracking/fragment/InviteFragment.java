/*
 * Lists the names from FriendsTrackerActivity's static friendNames list.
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
 * The invite tab: the names of the friends that can be invited.
 */
public class InviteFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Names are copied once here, so later changes to that list show only after the fragment
        // is made again.
        List<String> names = new ArrayList<String>();
        for (Friend friend : FriendsTrackerActivity.friendNames) {
            names.add(friend.getName());
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
