/*
 * Exercises the friends tracker screen under Robolectric by starting it, waiting for its loading
 * dialogs to close, and then reading its tabs, info text, list adapters and stored preferences.
 * Every test goes through open(), which keeps running the main looper while background loads
 * finish. signIn() has to run before open() so the token is already stored when the screen asks
 * for friends. rows() switches the pager to a tab before reading that tab's ListFragment adapter,
 * so the tab index decides which list is checked.
 */
package com.belrarix.gpsdrivingroute.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.util.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendsTrackerActivityTest {

    /** Starts the screen as the host does and waits until its three loading dialogs are gone. */
    private FriendsTrackerActivity open() throws InterruptedException {
        // setup() runs create, start and resume, so loading and its dialogs have begun before the
        // polling loop starts.
        FriendsTrackerActivity activity = Robolectric.buildActivity(FriendsTrackerActivity.class).setup().get();
        // Polls at most 400 times with 25 ms sleeps, about 10 seconds, and then returns even if a
        // dialog is still open, so a slow load fails an assertion instead of hanging. The sleep
        // gives background threads time to work, and idling the main looper runs the callbacks
        // they post, which is what closes the dialogs.
        for (int i = 0; i < 400 && loading(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Checks isShowing on each dialog Robolectric recorded as shown, so only dialogs still open
     * count as loading.
     */
    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing())
                return true;
        return false;
    }

    /** The token the web stand-in's friends.json knows. */
    private static void signIn() {
        // commit() writes synchronously, so the token is stored before the activity is built and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE)
                .edit().putString("token", "demo-device-token").commit();
    }

    private static List<String> rows(FriendsTrackerActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Idling after the page change lets pending main-thread work run before the fragment's
        // adapter is read.
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter adapter = ((ListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab)).getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    @Test
    public void friendsNamesAndRequestsFillTheFourTabs() throws InterruptedException {
        signIn();
        FriendsTrackerActivity activity = open();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Four tabs are expected, with the last one, index 3, labelled Invite.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Invite", tabs.getTabAt(3).getText());
        // On a successful load the info text stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_infoText).getVisibility());
        // Tab 0 and tab 3 are expected to list the same two names, and tab 2 one name; tab 1 is
        // not read.
        assertEquals(Arrays.asList("Anna Berg", "Tom Hale"), rows(activity, 0));
        assertEquals(Arrays.asList("Mia Lund"), rows(activity, 2));
        assertEquals(Arrays.asList("Anna Berg", "Tom Hale"), rows(activity, 3));
        // Only one id ends up in the tracked list, although two friends are listed.
        assertEquals(Arrays.asList("100004411"), AppPreferences.getTrackedFriends(activity));
    }

    @Test
    public void firstOpenGrantsTheCreditsOnce() throws InterruptedException {
        // Opened twice without signIn; the balance is 15 after both opens, so the second open adds
        // nothing.
        open();
        assertEquals(15, AppPreferences.getCredits(RuntimeEnvironment.getApplication()));
        open();
        assertEquals(15, AppPreferences.getCredits(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void serverErrorShowsTheErrorTextInsteadOfTabs() throws InterruptedException {
        // no known token: the server answers with an error
        FriendsTrackerActivity activity = open();

        TextView info = (TextView) activity.findViewById(R.id.tv_infoText);
        // When loading fails, no tabs are created and the info text is shown with the error string
        // instead.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(activity.getString(R.string.text_trackingFriends_geettingFriensError), info.getText().toString());
    }
}
