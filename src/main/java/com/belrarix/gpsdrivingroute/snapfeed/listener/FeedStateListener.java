package com.belrarix.gpsdrivingroute.snapfeed.listener;

import com.belrarix.gpsdrivingroute.activity.SnapFeedActivity.FeedState;

/**
 * What the snap feed fragments tell the screen that holds them.
 */
public interface FeedStateListener {

    /** A fragment moved to another step: the screen keeps it and redraws its title. */
    void onFeedStateChanged(FeedState feedState);

    /** The feed list's filter button was pressed: the filter selector opens. */
    void onFilterRequested();

    /** A place was picked in the filter selector: the feeds of that place are listed. */
    void onFilterSelected(String codeOrNone, String ssnOrNone, String cnsOrNone);
}
