/*
 * Lists only those friends from FriendsTrackerActivity's static friends list whose
 * trackingPermission is 1.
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
 * The permissions tab: the friends the current user lets track them.
 */
public class PermissionsFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> names = new ArrayList<String>();
        for (Friend friend : FriendsTrackerActivity.friends) {
            // 1 means the user lets this friend track them. Any other value leaves the friend out.
            if (friend.getTrackingPermission() == 1) {
                names.add(friend.getName());
            }
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }
}
