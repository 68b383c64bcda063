/*
 * Drives the Snap Feed screen through its tabs, its terms dialog, the country, state and city
 * filter with back navigation, login outcomes and sharing a post. open() builds the activity and
 * uses waitFor() to keep idling the main looper until the All list has rows, because posts arrive
 * from background loads. LoginManager.setSignInForTest decides how the next login ends, and the
 * @After method clears both that and the current token so one test's sign-in never reaches the
 * next. rows() reads any ListView and turns map rows into their title, so the same helper checks
 * posts and filter choices alike.
 */
package com.belrarix.gpsdrivingroute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belrarix.gpsdrivingroute.R;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SnapFeedActivityTest {

    @After
    public void signOut() {
        // Runs after each test, passed or failed; with no current token the next test starts
        // signed out.
        AccessToken.setCurrentAccessToken(null);
        LoginManager.setSignInForTest(null, null);
    }

    /** Lets the main looper and the background loads run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds. The condition is checked after idling and
        // before sleeping, so a condition that already holds returns without any sleep. On timeout
        // an AssertionError fails the test.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the screen as the host does and waits for the All tab's posts. */
    private static SnapFeedActivity open() throws InterruptedException {
        SnapFeedActivity activity = Robolectric.buildActivity(SnapFeedActivity.class).setup().get();
        // The lambda looks the list up again on every round, so it also works if the adapter is
        // only set after the load.
        waitFor(() -> rows(activity.findViewById(R.id.lvFeed_list)).size() > 0);
        return activity;
    }

    private static List<String> rows(View list) {
        ListAdapter adapter = ((ListView) list).getAdapter();
        List<String> rows = new ArrayList<>();
        // A null adapter yields an empty list rather than an exception, which waitFor relies on
        // while a list has no adapter yet.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // A map row gives its title value and any other row its toString; a map without a
            // title gives the text null.
            rows.add(row instanceof Map ? String.valueOf(((Map<?, ?>) row).get("title")) : String.valueOf(row));
        }
        return rows;
    }

    private static void back(Activity activity) {
        activity.onBackPressed();
        // Idling after the press lets the fragment and title changes it posts run before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(SnapFeedActivity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * Returns the first showing dialog that holds the terms OK button, or null, so other open
     * dialogs do not confuse the check.
     */
    private static Dialog terms() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.btBusiness_coupon_terms_conditions_ok) != null)
                return d;
        return null;
    }

    @Test
    public void allAndYouTabs() throws InterruptedException {
        SnapFeedActivity activity = open();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.feed_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("All", tabs.getTabAt(0).getText());
        assertEquals("You", tabs.getTabAt(1).getText());
        // The All tab is expected to list these four posts in this order.
        assertEquals(Arrays.asList("Lalbagh Garden", "Mysore Palace", "Marine Drive", "Brandenburg Gate"),
                rows(activity.findViewById(R.id.lvFeed_list)));
        // nobody is signed in: the You tab offers the login
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btMyFeed_fb_login).getVisibility());
    }

    @Test
    public void termsShowUntilAccepted() throws InterruptedException {
        // Each open() builds a new activity in the same test, so only stored state carries over
        // between them. Dismissing without OK leaves the terms unaccepted and the second open
        // shows them again. After OK, the third open shows no terms.
        open();
        assertEquals("Terms and conditions", String.valueOf(shadowOf(terms()).getTitle()));
        terms().dismiss();

        open();
        terms().findViewById(R.id.btBusiness_coupon_terms_conditions_ok).performClick();
        // Clicking OK also closes the dialog.
        assertNull(terms());

        open();
        assertNull(terms());
    }

    @Test
    public void locationFilterCountryStateCityAndBack() throws InterruptedException {
        SnapFeedActivity activity = open();
        View pages = activity.findViewById(R.id.feed_viewpager);
        View filters = activity.findViewById(R.id.fragment_layout);

        // The filter button hides the pager and puts a choice list into the fragment container;
        // the wait covers both the list appearing and the countries loading.
        activity.findViewById(R.id.btFeed_filter).performClick();
        waitFor(() -> filters.findViewById(R.id.lvFeed_filter) != null && rows(filters.findViewById(R.id.lvFeed_filter)).size() > 0);
        ListView choices = (ListView) filters.findViewById(R.id.lvFeed_filter);
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals("Choose a country", title(activity));
        assertEquals(Arrays.asList("India", "Germany"), rows(choices));

        // Position 0 picks India. The same ListView is then refilled with states and later cities,
        // so the choices reference stays valid at each level.
        choices.performItemClick(null, 0, 0);
        waitFor(() -> rows(choices).contains("Karnataka"));
        assertEquals("Choose a state", title(activity));
        assertEquals(Arrays.asList("Karnataka", "Maharashtra"), rows(choices));

        choices.performItemClick(null, 0, 0);
        waitFor(() -> rows(choices).contains("Mysuru"));
        assertEquals("Choose a city", title(activity));
        assertEquals(Arrays.asList("Bengaluru", "Mysuru"), rows(choices));

        // Position 1 picks Mysuru. The city's posts appear in a feed list inside the filter
        // container, and the title goes back to Snap Feed.
        choices.performItemClick(null, 1, 0);
        waitFor(() -> filters.findViewById(R.id.lvFeed_list) != null && rows(filters.findViewById(R.id.lvFeed_list)).size() > 0);
        assertEquals(Arrays.asList("Mysore Palace"), rows(filters.findViewById(R.id.lvFeed_list)));
        assertEquals("Snap Feed", title(activity));

        // Each back press goes up one level: feed to cities, cities to states, states to
        // countries, and the last press closes the filter and shows the pager again. The earlier
        // rows come back without any wait, and after four presses the activity is still not
        // finishing.
        back(activity);
        assertNull(filters.findViewById(R.id.lvFeed_list));
        assertEquals("Choose a city", title(activity));
        assertEquals(Arrays.asList("Bengaluru", "Mysuru"), rows(choices));
        back(activity);
        assertEquals("Choose a state", title(activity));
        assertEquals(Arrays.asList("Karnataka", "Maharashtra"), rows(choices));
        back(activity);
        assertEquals("Choose a country", title(activity));
        assertEquals(Arrays.asList("India", "Germany"), rows(choices));
        back(activity);
        assertNull(filters.findViewById(R.id.lvFeed_filter));
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals("Snap Feed", title(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginCancelAndErrorAreReportedAndSuccessLoadsMyFeed() throws InterruptedException {
        SnapFeedActivity activity = open();
        View login = activity.findViewById(R.id.btMyFeed_fb_login);

        // With no sign-in set, the click ends as a cancel: a toast appears and the login button
        // stays visible.
        login.performClick(); // nobody signs in: the user backs out
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Facebook login was cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.getVisibility());

        // An error message with no token makes the login fail with an alert; its positive button
        // closes it before the next attempt.
        LoginManager.setSignInForTest(null, "network error");
        login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Something went wrong. Please try again later.", String.valueOf(shadowOf(alert).getMessage()));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With a token supplied, login succeeds, the login button hides and the My Feed list fills
        // with two posts.
        LoginManager.setSignInForTest(new AccessToken("demo-fb-token", "100004411"), null);
        login.performClick();
        View myFeed = activity.findViewById(R.id.lvMyFeed_list);
        waitFor(() -> rows(myFeed).size() > 0);
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(Arrays.asList("Lalbagh Garden", "Brandenburg Gate"), rows(myFeed));
    }

    @Test
    public void sharedFeedLinkReadsBack() throws Exception {
        SnapFeedActivity activity = open();

        ((ListView) activity.findViewById(R.id.lvFeed_list)).performItemClick(null, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking the second post and confirming its dialog fires a chooser intent; the link sits
        // in the EXTRA_TEXT of the intent wrapped inside it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // read back as the app's link handler reads its target_url
        JSONObject data = new JSONObject(Uri.parse(URLDecoder.decode(link)).getQueryParameter("al_applink_data"));
        // The link is URL-decoded and its al_applink_data parameter parsed as JSON. The values
        // checked are the post's coordinates to within 1e-9, its address, and an image path ending
        // in palace.jpg.
        assertEquals("open_snap_feed", data.getString("paramName"));
        assertEquals(12.3052, data.getDouble("feedLat"), 1e-9);
        assertEquals(76.6552, data.getDouble("feedLng"), 1e-9);
        assertEquals("Sayyaji Rao Road, Mysuru, Karnataka, India", data.getString("placeDetails"));
        assertTrue(data.getString("placeImage").endsWith("/palace.jpg"));
    }
}
