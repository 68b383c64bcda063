/*
 * Exercises the main screen's route and place features for a returning user. These are: adding,
 * dragging and activating map places; the saved-locations and favourites tabs; travel modes with
 * alternative routes; step navigation and speech; search; nearby places by km or mile radius;
 * sharing; and the update check. Each test may seed the database, then calls start(), which opens
 * the screen and feeds one GPS reading. Map gestures are touch events at the map's middle after
 * its camera is moved, and background results are awaited by polling in real time.
 */
package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.publicplaces.Places_Constant;
import com.belrarix.maprouteview.Preferences;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Routes, saved locations, search, nearby places and favourites on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private StandardRouteActivity main;

    /**
     * Only marks the user as returning; start() opens the screen later, so a test can seed places
     * first.
     */
    @Before
    public void returningUserWithAFix() throws Exception {
        host.returningUser();
    }

    private void start() {
        main = host.mainScreen();
        // One reading at (51.5, -0.12); the shared current place uses these coordinates.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(51.5);
        l.setLongitude(-0.12);
        l.setAccuracy(12);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        host.settle();
    }

    private View map() {
        return main.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** Centres the map on {@code at} and touches its middle: a tap, or a long press. */
    private void touch(LatLng at, boolean longPress) {
        touch(at, longPress, 0);
    }

    /**
     * The camera is centred on the point first, so a touch at the view's middle lands on it.
     */
    private void touch(LatLng at, boolean longPress, float moveX) {
        main.mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(at, 15));
        press(0, longPress, moveX);
    }

    /** Touches the map {@code up} px above its middle; a long press then moves {@code moveX} px. */
    private void press(float up, boolean longPress, float moveX) {
        View map = map();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f - up;
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper for the long-press timeout plus 100 ms lets the view's pending
        // long-press check run while the finger is still down.
        if (longPress)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        if (moveX != 0)
            map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + moveX, y, 0));
        // The up event lands at x + moveX, so after a drag it ends where the move left off.
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + moveX, y, 0));
        host.settle();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 400 × 50 ms = 20 s of real time, settling the host each pass; the final
        // assert fails the test on timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            host.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        host.settle();
    }

    private LocationTable stored(String name) {
        // Linear scan by name over every stored row; the first match wins, and null means no such
        // place.
        for (LocationTable t : main.db.getAllLocationsData())
            if (t.getLocationName().equals(name))
                return t;
        return null;
    }

    @Test
    public void aLongPressAddsAPlaceOrAddsAndActivatesItAndADragMovesIt() {
        start();
        LatLng home = new LatLng(51.51, -0.13);
        touch(home, true);
        Dialog add = ShadowDialog.getLatestDialog();
        // Adding with an empty name sets an error on the name field, keeps the dialog open and
        // stores nothing.
        click(add, R.id.addPoint_button_add);
        assertNotNull(((EditText) add.findViewById(R.id.addPoint_edittext_placeName)).getError());
        assertTrue(add.isShowing());
        assertEquals(0, main.db.getLocationDataCount());

        ((EditText) add.findViewById(R.id.addPoint_edittext_placeName)).setText("Home");
        click(add, R.id.addPoint_button_add);
        assertTrue(!add.isShowing());
        // A plain add stores status 0, inactive, at the pressed latitude.
        assertEquals(0, stored("Home").getLocationStatusId());
        assertEquals(51.51, Double.parseDouble(stored("Home").getLocationLatitude()), 1e-6);
        // A long press on the pin plus a 100 px move east drags it: the latitude stays 51.51 and
        // the longitude rises from -0.13 past -0.129.
        touch(home, true, 100); // drags the pin east
        assertEquals(51.51, Double.parseDouble(stored("Home").getLocationLatitude()), 1e-6);
        assertTrue(Double.parseDouble(stored("Home").getLocationLongitude()) > -0.129);

        touch(new LatLng(51.52, -0.14), true);
        add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.addPoint_edittext_placeName)).setText("Work");
        // Add & activate stores status 1 for the new place and leaves the earlier one at 0. It
        // also opens the travel mode dialog and makes the new point the active target.
        click(add, R.id.addPoint_button_addactivate);
        assertEquals(1, stored("Work").getLocationStatusId());
        assertEquals(0, stored("Home").getLocationStatusId());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup_TravelMode));
        assertEquals(51.52, StandardRouteActivity.activeTargetLatLng.latitude, 1e-6);
    }

    private void seedLocation(String name, double lat, double lng, int status) {
        // Coordinates are stored as strings built with "" + double, e.g. "51.51"; status 1 marks
        // the active target.
        new DatabaseHandler(app).addLocationData(new LocationTable(name, "" + lat, "" + lng, status));
    }

    /** Starts with an active target near the fix and waits for the route the fix asks for. */
    private void routed() throws InterruptedException {
        seedLocation("Station", 51.508, -0.1247, 1);
        start();
        // The route is ready once placeal is set and isRFProgress is false.
        waitFor(() -> main.placeal != null && !main.isRFProgress);
    }

    @Test
    public void myLocationsTabActivatesDeletesAfterAskingAndSharesARow() {
        seedLocation("Home", 51.51, -0.13, 0);
        seedLocation("Work", 51.52, -0.14, 0);
        start();
        // Each place takes four rows, so Home owns children 0 to 3 and Work 4 to 7; clicking
        // Home's first row activates it.
        assertEquals(8, main.t1.getChildCount()); // four rows a place
        main.t1.getChildAt(0).performClick();
        host.settle();
        assertEquals(1, stored("Home").getLocationStatusId());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup_TravelMode));

        ((android.view.ViewGroup) main.t1.getChildAt(5)).getChildAt(2).performClick(); // Work's delete
        host.settle();
        assertNotNull(stored("Work"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertNull(stored("Work"));
        assertEquals(4, main.t1.getChildCount());

        Address a = new Address(Locale.UK);
        a.setAddressLine(0, "1 Strand");
        a.setAddressLine(1, "London");
        a.setAddressLine(2, "UK");
        shadowOf(StandardRouteActivity.gcd).setFromLocation(Arrays.asList(a));
        ((android.view.ViewGroup) main.t1.getChildAt(2)).getChildAt(2).performClick(); // Home's share
        String text = sharedText();
        assertTrue(text, text.contains("1 Strand,London,UK"));
        assertTrue(text, text.contains("https://maps.google.com/maps?q=51.51,-0.13(Home)"));
    }

    /** The text of the send intent in the chooser the app just opened. */
    private String sharedText() {
        // Read from the application's started activities: the app opens a chooser whose
        // EXTRA_INTENT is the ACTION_SEND carrying the text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theTravelModeDialogFindsWalkingRoutesWithAlternativesAndTheArrowsSwitchThem() throws Exception {
        routed();
        main.findViewById(R.id.imageView_travelmode).performClick();
        host.settle();
        Dialog mode = ShadowDialog.getLatestDialog();
        // The alternatives option shows in the dialog; walking with it checked must come back as
        // three routes in placeal.
        assertEquals(View.VISIBLE, mode.findViewById(R.id.alternative_RelativeLayout).getVisibility());
        ((RadioButton) mode.findViewById(R.id.radiobutton_Walking)).setChecked(true);
        ((CheckBox) mode.findViewById(R.id.checkbox_EnableAlternative)).setChecked(true);
        click(mode, R.id.button_FindRoute);
        assertTrue(!mode.isShowing());
        waitFor(() -> !main.isRFProgress && main.placeal.size() == 3);
        assertEquals("walking", Preferences.get_TravelMode(app));
        // One polyline is drawn for each step of the first route.
        assertEquals(main.placeal.get(0).steps.size(), main.polyLine_Route.size());
        // The route distance is in metres: e.g. "1234" gives 1.234 km, which
        // DecimalFormat("##.##") prints as 1.23, so the text ends "1.23 Km".
        float km = Float.parseFloat(main.placeal.get(0).getRoute().distance) / 1000;
        assertTrue(main.textviewDistance.getText().toString().endsWith(new DecimalFormat("##.##").format(km) + " Km"));
        assertEquals(View.VISIBLE, main.route_options_LinearLayout.getVisibility());
        assertEquals("1", main.route_Not_TextView.getText().toString());

        // Route_No counts from zero while the label counts from one: the right arrow gives 1 and
        // "2", the left arrow 0 and "1".
        main.findViewById(R.id.route_Right_arrow).performClick();
        assertEquals(1, StandardRouteActivity.Route_No);
        assertEquals("2", main.route_Not_TextView.getText().toString());
        km = Float.parseFloat(main.placeal.get(1).getRoute().distance) / 1000;
        assertTrue(main.textviewDistance.getText().toString().endsWith(new DecimalFormat("##.##").format(km) + " Km"));
        main.findViewById(R.id.route_Left_arrow).performClick();
        assertEquals(0, StandardRouteActivity.Route_No);
        assertEquals("1", main.route_Not_TextView.getText().toString());
    }

    @Test
    public void stepsMoveByArrowsAndTheStepListSpeakAndSwitchBetweenStepAndRoute() throws Exception {
        routed();
        String first = main.textviewRouteIns.getText().toString();
        // Step texts start with their number counted from one, so the arrows move between "1." and
        // "2.".
        assertTrue(first, first.startsWith("1."));
        main.findViewById(R.id.iv_RightArrow).performClick();
        assertTrue(main.textviewRouteIns.getText().toString().startsWith("2."));
        main.findViewById(R.id.iv_LeftArrow).performClick();
        assertEquals(first, main.textviewRouteIns.getText().toString());

        main.textviewRouteIns.performClick();
        host.settle();
        Dialog steps = ShadowDialog.getLatestDialog();
        ListView list = steps.findViewById(R.id.listview_RouteInfo);
        assertEquals(main.placeal.get(0).steps.size(), list.getAdapter().getCount());
        // Picking position 2 in the step list closes it and shows the third step, "3.".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        host.settle();
        assertTrue(!steps.isShowing());
        assertTrue(main.textviewRouteIns.getText().toString().startsWith("3."));

        boolean soundWasOn = Preferences.getSound_volume_on(app);
        // The speaker icon toggles the sound setting. If sound started on, a second click turns it
        // back on, so either way it ends on and speaks the current instruction.
        main.iconTextToSpeech.performClick();
        if (soundWasOn)
            main.iconTextToSpeech.performClick();
        assertTrue(Preferences.getSound_volume_on(app));
        assertEquals(main.Speak_instruction, shadowOf(main.mTextToSpeech).getLastSpokenText());

        // The step type icon keeps its state in the tag: "1" tilts the camera, and a second click
        // returns it to "0".
        main.imageView_stepType.performClick();
        assertEquals("1", main.imageView_stepType.getTag());
        assertTrue(main.mapView.getCameraPosition().tilt > 0);
        main.imageView_stepType.performClick();
        assertEquals("0", main.imageView_stepType.getTag());
    }

    @Test
    public void aTapRoutesThereAskingFirstWhenATargetIsActive() throws Exception {
        routed(); // the fix's route to the active target is done before the tap
        LatLng there = new LatLng(51.503, -0.1132);
        main.mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(there, 15));
        // Example: a screen height of 800 gives (int) 120 / 2 = 60 px above the view's middle.
        press((int) (main.dScreenSizeHeight * 0.15) / 2f, false, 0); // the route's bottom padding lifts the centre
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.text_Marker_ChangeQuickRoute), shadowOf(ask).getMessage().toString());
        // With a target active, a tap asks first. Agreeing deactivates the stored target, sets the
        // id to "-1" and routes to the tapped point.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertNull(main.db.getLocationDataUsingStatusId(1));
        assertEquals("-1", StandardRouteActivity.activeTargetLocationId);
        waitFor(() -> !main.isRFProgress && main.markerEnd != null
                && Math.abs(main.markerEnd.getPosition().latitude - there.latitude) < 1e-4);
        // The last step's end must lie within 1e-4 degrees of the tapped point, about 11 m of
        // latitude, while the end marker sits exactly on it.
        LatLng end = main.placeal.get(0).steps.get(main.placeal.get(0).steps.size() - 1).endLocation;
        assertEquals(there.latitude, end.latitude, 1e-4);
        assertEquals(there.longitude, end.longitude, 1e-4);
        assertEquals(there, main.markerEnd.getPosition());
    }

    @Test
    public void aSearchSuggestsPlacesFindsThePickedOneAndItsMarkerOffersToAddIt() throws Exception {
        start();
        AutoCompleteTextView search = main.findViewById(R.id.search);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the start's hint
        host.settle();
        host.stack.get(0).windowFocusChanged(true); // the host gives the screen its focus back
        search.setFocusableInTouchMode(true); // as its touch listener does
        search.requestFocus();
        search.setText("Charing Cross");
        // Suggestions come from a background lookup, so the wait polls the adapter's count.
        waitFor(() -> search.getAdapter().getCount() > 0);
        assertEquals(3, search.getAdapter().getCount()); // the places whose names hold the text
        assertEquals("Charing Cross Police Station, Agar Street, London", search.getAdapter().getItem(1));
        // picking the first suggestion, as the drop-down does (it does not open in this host)
        search.setText((CharSequence) search.getAdapter().getItem(0), false);
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        host.settle();
        waitFor(() -> main.markerSearch != null);
        assertTrue(main.markerSearch.getTitle(), main.markerSearch.getTitle().startsWith("Charing Cross"));
        assertEquals(51.508, main.markerSearch.getPosition().latitude, 1e-3);

        touch(main.markerSearch.getPosition(), false); // opens its info window
        // The info window opens above the marker, so a tap 50 dp above the middle lands on it.
        press(50 * main.getResources().getDisplayMetrics().density, false, 0); // taps the window
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.text_Places_AddMyLocation), shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // add & activate
        host.settle();
        // The positive answer stores the place as the active location named after the marker and
        // opens the travel mode dialog.
        LocationTable added = main.db.getLocationDataUsingStatusId(1);
        assertEquals(main.markerSearch.getTitle(), added.getLocationName());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup_TravelMode));
    }

    @Test
    public void nearbyPlacesTakeACategoryAndARadiusInKmOrMilesAndAResultBecomesAFavourite() throws Exception {
        start();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        host.settle();
        // 2 km shows as 1.24 mi (2 / 1.609 ≈ 1.243). Switching units makes it 2 miles, shown as
        // 3.22 km (2 × 1.609 ≈ 3.218), and stores false for the km setting.
        main.radius_value.setText("2");
        assertEquals("1.24", main.radius_value_miles.getText().toString());
        main.radius_interchange.performClick();
        assertEquals(" Mi ", main.km_text.getText().toString());
        assertEquals("3.22", main.radius_value_miles.getText().toString());
        assertTrue(!Preferences.get_radius_in_km_mi(app));

        int airport = Arrays.asList(Places_Constant.Plces).indexOf("airport");
        main.Places_ListView.performItemClick(null, airport, airport); // none within 2 mi
        // A category with no result inside the radius ends in the not-found alert, matched by its
        // message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.getString(R.string.text_Places_NotFound)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        int hospital = Arrays.asList(Places_Constant.Plces).indexOf("hospital");
        main.Places_ListView.performItemClick(null, hospital, hospital);
        // The radius handed to the search is metres as a string: 2 miles × 1609.0 gives "3218.0".
        assertEquals("" + 2 * 1609.0, main.Radius_value);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.Places_List) != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        ListView results = shown.findViewById(R.id.Places_List);
        assertEquals(2, results.getAdapter().getCount()); // 2 mi reach UCH too, 2 km would not
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("St Thomas' Hospital", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Westminster Bridge Road, London", ((TextView) row.findViewById(R.id.address)).getText().toString());
        // The add button on a result row stores the result as a favourite under the category
        // searched.
        row.findViewById(R.id.add_imagebutton).performClick();
        host.settle();
        FAVORITE_PLACES fav = main.db.getAllFavoriteplacesData().get(0);
        assertEquals("St Thomas' Hospital", fav.getPlacename());
        assertEquals("hospital", fav.getcategory());

        // The map button shows the dialog's map layout; after closing, a new search must open a
        // different dialog.
        click(shown, R.id.mapview_button);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.mapview_relativelayout).getVisibility());
        click(shown, R.id.closeImageview);
        main.Places_ListView.performItemClick(null, hospital, hospital); // the map opens again
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.Places_List) != null
                && ShadowDialog.getLatestDialog() != shown);
    }

    @Test
    public void favouritesTabHidesShowsActivatesSharesAndDeletesAfterAsking() {
        new DatabaseHandler(app).addfavourteplacesdata(
                new FAVORITE_PLACES("cafe", "Blue Cup", "1 High St", "51.51", "-0.13", "cafe.png", 1));
        start();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        host.settle();
        int id = main.db.getAllFavoriteplacesData().get(0).getlocationid();
        assertEquals(1, main.mFavPlacesMarker.size());
        // The visibility button flips the stored flag and the marker list together: 1 to 0 with no
        // marker, then back to 1 with one.
        favouriteRow(R.id.visibility_button);
        assertEquals(0, main.db.getsingleFavouritePlaceVisiblity(id));
        assertEquals(0, main.mFavPlacesMarker.size());
        favouriteRow(R.id.visibility_button);
        assertEquals(1, main.db.getsingleFavouritePlaceVisiblity(id));
        assertEquals(1, main.mFavPlacesMarker.size());

        // Activating a favourite gives it status 1 and opens the travel mode dialog, as for saved
        // locations.
        favouriteRow(R.id.active_IN_Togglebutton);
        assertEquals(id, main.db.getFavouritePlaceDataUsingStatusId(1).getlocationid());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.radiogroup_TravelMode));

        favouriteRow(R.id.share_button);
        String text = sharedText();
        assertTrue(text, text.contains("Blue Cup\n\t 1 High St"));
        // A favourite's share puts the address on an indented second line and the name in spaced
        // parentheses in the maps link.
        assertTrue(text, text.contains("https://maps.google.com/maps?q=51.51,-0.13 ( Blue Cup )"));

        // Delete only asks at first; the row leaves the database and the list after the positive
        // answer.
        favouriteRow(R.id.delete_button);
        assertEquals(1, main.db.getAllFavoriteplacesData().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(0, main.db.getAllFavoriteplacesData().size());
        assertEquals(0, main.fav_places_List.getAdapter().getCount());
    }

    /** Taps a button of the favourites tab's first row. */
    private void favouriteRow(int button) {
        ListView list = main.fav_places_List;
        // getView builds a fresh row for position 0 on each call, and the click goes to the button
        // in that row.
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        if (button != R.id.share_button) // the host would take the chooser
            host.settle();
    }

    @Test
    public void theMenuSharesTheCurrentPlaceWithItsAddress() {
        start();
        Address a = new Address(Locale.UK);
        a.setAddressLine(0, "Whitehall");
        a.setAddressLine(1, "London");
        a.setAddressLine(2, "UK");
        shadowOf(StandardRouteActivity.gcd).setFromLocation(Arrays.asList(a));
        main.findViewById(R.id.menu_ll_share_currentPlace).performClick();
        String text = sharedText();
        assertTrue(text, text.contains("Whitehall,London,UK"));
        // The current place is shared with the geocoder's address and the reading's coordinates,
        // labelled Current Location.
        assertTrue(text, text.contains("https://maps.google.com/maps?q=51.5,-0.12 ( Current Location )"));
    }

    @Test
    public void theUpdateCheckAfterStartAndFromTheMenuOffersTheStoresNewerVersion() throws Exception {
        start();
        // Thirty seconds after start, the screen checks for an update on its own; the alert offers
        // a version ending in " 3.2".
        host.advance(30000);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && main.getString(R.string.text_Title_UpdateAvailable).equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getMessage().toString().endsWith(" 3.2"));
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.settle();

        main.findViewById(R.id.menu_ll_updatestatus).performClick();
        host.settle();
        // A new alert must replace the one dismissed above before its title is checked.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != update // past the progress dialog
                && main.getString(R.string.text_Title_UpdateAvailable).equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" 3.2"));
    }
}
