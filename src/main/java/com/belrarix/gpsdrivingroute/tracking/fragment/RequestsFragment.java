/*
 * Lists the sender name of each request in FriendsTrackerActivity's static requests list, one row
 * per request.
 */
package com.belrarix.gpsdrivingroute.tracking.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.belrarix.gpsdrivingroute.activity.FriendsTrackerActivity;
import com.belrarix.gpsdrivingroute.tracking.model.FriendRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests tab: who sent the current user a request.
 */
public class RequestsFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> senders = new ArrayList<String>();
        for (FriendRequest request : FriendsTrackerActivity.requests) {
            // A sender with several requests appears once per request. Names are copied when the
            // activity is created.
            senders.add(request.getSenderName());
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, senders));
    }
}
