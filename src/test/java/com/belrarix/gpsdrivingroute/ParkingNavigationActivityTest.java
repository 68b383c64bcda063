/*
 * Drives the parking screen end to end under Robolectric. Each test starts the main screen through
 * Host and feeds it one simulated GPS reading at (LAT, LNG). It then opens the parking screen from
 * the menu or the map icon and clicks its buttons, dialogs and sensor callbacks. Spots, notes,
 * timer start and travel mode are read back through Preferences, and markers and polylines are
 * read from the map object by reflection. The static helpers mainScreenWithAFix, fix and await are
 * shared with other test classes. Preferences are reset after every test because they outlive the
 * activity.
 */
package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrarix.maprouteview.Preferences;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** The parking screen's jobs, reached from the main screen as the program reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ParkingNavigationActivityTest {
	/**
	 * The simulated position every parking test starts from; the expected spot string is built as
	 * LAT + "," + LNG, which gives "51.508,-0.1281".
	 */
	static final double LAT = 51.508, LNG = -0.1281;
	private Host host;
	private StandardRouteActivity main;
	/**
	 * Registered with the shadow SensorManager before the launch, so this screen has a compass
	 * sensor; ParkingRulesTest runs without one and expects the compass layout hidden.
	 */
	private Sensor orientation;

	/** The angle, in -180..180, that a compass view was last turned to by setRotation (any release since 3.0). */
	static float turned(View v) {
		// Example: a rotation of 270 stays 270 after % 360, which is above 180, so -90 is
		// returned; a rotation of 90 is returned unchanged.
		float angle = v.getRotation() % 360;
		return angle > 180 ? angle - 360 : angle;
	}

	@Before
	public void startMainScreenWithAFix() throws Exception {
		host = new Host();
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
		main = mainScreenWithAFix(host);
	}

	/** Leaves no parking spot or settings behind in the app's static preferences for the next test. */
	@After
	public void forgetPreferences() throws Exception {
		Host.freshPreferences();
	}

	/** The bearing from the fix to a point east of it, measured from magnetic north. */
	static float magneticBearingEastTo(double lng) {
		Location here = new Location(""), there = new Location("");
		here.setLatitude(LAT);
		here.setLongitude(LNG);
		there.setLatitude(LAT);
		there.setLongitude(lng);
		// bearingTo gives a bearing from true north. Subtracting the declination of a
		// GeomagneticField at the same point, 35 m up (the altitude fix sets) and the current
		// time, turns it into a bearing from magnetic north, which is what the needle is checked
		// against.
		return here.bearingTo(there) - new GeomagneticField((float) LAT, (float) LNG, 35, System.currentTimeMillis()).getDeclination();
	}

	/** Starts the program as the host does and gives it a GPS fix at (LAT, LNG). */
	static StandardRouteActivity mainScreenWithAFix(Host host) throws Exception {
		StandardRouteActivity main = mainScreen(host);
		fix(host);
		return main;
	}

	static StandardRouteActivity mainScreen(Host host) throws Exception {
		// Reset first, so a spot or setting saved by an earlier test cannot change what the launch
		// shows.
		Host.freshPreferences();
		host.launch();
		host.advance(1000);
		// the main screen builds its map fields 7 s after it starts
		return (StandardRouteActivity) host.advance(8000);
	}

	static void fix(Host host) {
		// Stamped with the current time and 5 m accuracy; its 35 m altitude is what the target
		// text later shows as "35 M".
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(LAT);
		l.setLongitude(LNG);
		l.setAltitude(35);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		// The shadow LocationManager hands the reading to the app's location listeners; settling
		// afterwards lets the screens react before the caller reads them.
		shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		host.settle();
	}

	/** Waits for the app's background work (web requests) to end in what the test looks for. */
	static void await(Host host, BooleanSupplier done) throws InterruptedException {
		// up to a minute of real time: the requests run on background threads
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			// Each pass sleeps 20 ms of real time, then settles the host so results from
			// background threads are handled.
			Thread.sleep(20);
			host.settle();
		}
		// Asserting once more after the loop turns a minute without success into a test failure
		// rather than a silent pass.
		assertTrue(done.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> shapes(GoogleMap map, String kind) throws Exception {
		// Reads the map object's own field named kind, such as "markers" or "polylines"; the cast
		// is unchecked, so the element type is whatever the caller names.
		Field f = GoogleMap.class.getDeclaredField(kind);
		f.setAccessible(true);
		return (List<T>) f.get(map);
	}

	private ParkingNavigationActivity openFromMenu() {
		// Opens the parking screen the way a user does, from the main screen's menu entry, and
		// returns whichever activity is then on top.
		main.findViewById(R.id.menu_ll_parking).performClick();
		host.settle();
		return (ParkingNavigationActivity) host.top();
	}

	private ParkingNavigationActivity openWithSpot() {
		ParkingNavigationActivity p = openFromMenu();
		// With no spot saved, this button saves the current position as the spot, as
		// saveLocateAndDeleteTheSpot checks.
		p.ib_ParkingSaveDelete.performClick();
		host.settle();
		return p;
	}

	private void answer(int button) {
		// Clicks the given button of the most recent alert dialog, then settles so its handler has
		// run before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		host.settle();
	}

	private static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void mapIconWithoutSpotOffersToParkHereThenOpensTheScreen() {
		// With no spot saved, the map icon asks whether to park here; once the spot is saved, a
		// second click opens the parking screen instead.
		main.findViewById(R.id.imageview_Icon_parking).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LAT + "," + LNG, Preferences.getActiveParkingLatLng(main));
		main.findViewById(R.id.imageview_Icon_parking).performClick();
		host.settle();
		ParkingNavigationActivity p = (ParkingNavigationActivity) host.top();
		assertEquals(new LatLng(LAT, LNG), p.markerParked.getPosition());
	}

	@Test
	public void saveLocateAndDeleteTheSpot() {
		ParkingNavigationActivity p = openWithSpot();
		assertEquals(LAT + "," + LNG, Preferences.getActiveParkingLatLng(p));
		assertEquals(new LatLng(LAT, LNG), p.markerParked.getPosition());

		// Moves the camera far away, to (0, 0) at zoom 3, so the locate button's move back to the
		// spot shows in the camera target.
		p.parkingMapView.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
		p.ib_LocateParking.performClick();
		assertEquals(new LatLng(LAT, LNG), p.parkingMapView.getCameraPosition().target);

		p.ib_ParkingSaveDelete.performClick();
		// Deleting asks first: the negative button keeps the spot, then the positive one clears it
		// and removes its marker.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(Preferences.getActiveParkingLatLng(p));
		p.ib_ParkingSaveDelete.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(Preferences.getActiveParkingLatLng(p));
		assertTrue(p.markerParked.isRemoved());
	}

	@Test
	public void longPressOnTheParkingMapParksThere() {
		ParkingNavigationActivity p = openFromMenu();
		View map = p.getSupportFragmentManager().findFragmentByTag("map").getView();
		LatLng centre = p.parkingMapView.getCameraPosition().target;
		// A down and an up 1000 ms apart at the map centre, with the host clock advanced between
		// them, make a long press; the saved spot must equal the camera target read before it.
		long t = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		host.advance(1000);
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(centre.latitude + "," + centre.longitude, Preferences.getActiveParkingLatLng(p));
	}

	@Test
	public void viewsCycleAndTheNeedleTurnsTowardTheSpot() {
		ParkingNavigationActivity p = openFromMenu();
		// the spot 1 km due east of the fix
		p.AlertParkingAddPlace(new LatLng(LAT, LNG + 0.01443));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, p.rl_CompassNavigationLayout.getVisibility());
		assertEquals(View.VISIBLE, p.rl_MapNavigationLayout.getVisibility());
		// The view button cycles its states: first both layouts, then the map is gone, then only
		// the map shows with the compass gone, then the compass again.
		p.ib_ParkedPlaceViewOption.performClick();
		assertEquals(View.GONE, p.rl_MapNavigationLayout.getVisibility());
		p.ib_ParkedPlaceViewOption.performClick();
		assertEquals(View.GONE, p.rl_CompassNavigationLayout.getVisibility());
		assertEquals(View.VISIBLE, p.rl_MapNavigationLayout.getVisibility());
		p.ib_ParkedPlaceViewOption.performClick();
		assertEquals(View.VISIBLE, p.rl_CompassNavigationLayout.getVisibility());

		// An orientation event's first value is the azimuth, and 0 means facing magnetic north.
		// The needle's angle alone is then the magnetic bearing to the spot, about 90° minus the
		// local declination.
		p.onSensorChanged(SensorEventBuilder.newBuilder(orientation, new float[] { 0, 0, 0 }).build());
		float facingNorth = turned(p.needle_imageview);
		assertEquals(magneticBearingEastTo(LNG + 0.01443), facingNorth, 0.2f);
		// Facing east (azimuth 90) turns the compass dial to -90 and the needle 90° less than
		// before, so the needle keeps pointing at the spot; the heading texts then read east.
		p.onSensorChanged(SensorEventBuilder.newBuilder(orientation, new float[] { 90, 0, 0 }).build());
		assertEquals(-90f, turned(p.outerLayer_compass), 0.5f);
		assertEquals(facingNorth - 90, turned(p.needle_imageview), 0.5f);
		assertTrue(p.TargetHeading_TextValue.getText().toString().endsWith("\u00b0 E"));
		assertEquals("90\u00b0 E", p.MyHeading_TextValue.getText().toString());
		// The distance text ends in the rounded 1 km. The coordinate text starts with 51°30',
		// since 0.508° × 60 = 30.48'. The target text carries the 35 m altitude.
		assertTrue(p.gpsvalueTextView.getText().toString().endsWith(" / 1 Km"));
		assertTrue(p.latlanValueTextView.getText().toString().startsWith("51\u00b030'"));
		assertTrue(p.targetValueTextView.getText().toString().contains("35 M"));
	}

	@Test
	public void timerArmsTheAlarmWhoseReceiverPostsTheReminder() {
		ParkingNavigationActivity p = openWithSpot();
		// The timer dialog counts up from when the spot was saved; two seconds on, it reads
		// 00:00:0 followed by one digit.
		p.ib_ParkingTimer.performClick();
		Dialog timer = latestDialog();
		host.advance(2000);
		assertTrue(((TextView) timer.findViewById(R.id.tvParkingTimer_DisplayTime)).getText().toString()
				.startsWith("00:00:0"));
		EditText minutes = timer.findViewById(R.id.etParkeredTime);
		// A fractional minute count is refused with the alarm message as the field's error.
		minutes.setText("1.5");
		timer.findViewById(R.id.btParkingTimer_set).performClick();
		assertEquals(p.getString(R.string.text_ParkingMode_ParkingAlarm), minutes.getError().toString());
		minutes.setText("30");
		long before = System.currentTimeMillis();
		// A valid count arms an alarm 30 × 60000 = 1,800,000 ms after the click; the check allows
		// one second of slack.
		timer.findViewById(R.id.btParkingTimer_set).performClick();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) p.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(before + 30 * 60000, alarm.triggerAtTime, 1000);
		// Firing the alarm runs the app's receiver, which posts the reminder notification read
		// below.
		alarms.fireAlarm(alarm);
		host.settle();
		// Backdating the start by 2 × 86,400,000 + 3,600,000 = 176,400,000 ms makes the timer show
		// 2 days and 1 hour, with the days on their own line.
		Preferences.saveAlertParkingStartTime(p, System.currentTimeMillis() - 2 * 86400000L - 3600000L);
		p.ib_ParkingTimer.performClick();
		host.advance(1000);
		assertTrue(((TextView) latestDialog().findViewById(R.id.tvParkedTimer_ParkedTime)).getText().toString()
				.startsWith("2 Days\n01:00:0"));
		Notification n = shadowOf((NotificationManager) p.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(22);
		assertEquals(System.currentTimeMillis(), n.when, 60000); // stamped with the time it is posted
		assertEquals(p.getString(R.string.text_ParkingNotification_message),
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's tap intent carries paramName "open_parking"; starting it through the
		// host must bring the parking screen to the top.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("open_parking", tap.getStringExtra("paramName"));
		host.start(tap);
		assertTrue(host.top() instanceof ParkingNavigationActivity);
	}

	@Test
	public void notesAreSavedAndAnEmptyNoteIsRefused() {
		ParkingNavigationActivity p = openWithSpot();
		p.ib_ParkingNotes.performClick();
		Dialog notes = latestDialog();
		EditText text = notes.findViewById(R.id.etParkingNotes_InputNotes);
		// Saving an empty note shows the hint text as the field's error and keeps the dialog open.
		notes.findViewById(R.id.btParkingNotes_Save).performClick();
		assertEquals(p.getString(R.string.text_ParkingMode_ParkingNotesHint), text.getError().toString());
		assertTrue(notes.isShowing());
		text.setText("Level 2, row C");
		notes.findViewById(R.id.btParkingNotes_Save).performClick();
		assertEquals("Level 2, row C", Preferences.getActiveParkingNotes(p));
	}

	private void more(ParkingNavigationActivity p, int item) {
		p.ib_ParkingMore.performClick();
		ListView list = latestDialog().findViewById(R.id.listview_ParkingMoreData);
		// Every call checks that the more dialog still lists eight items; getView builds a row to
		// pass as the clicked view.
		assertEquals(8, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
	}

	private static String sharedText(ParkingNavigationActivity p) {
		Intent chooser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void moreDialogItems() throws Exception {
		ParkingNavigationActivity p = openWithSpot();
		more(p, 0);
		String page = shadowOf((WebView) latestDialog().findViewById(R.id.wvParkingHelp_HelpText))
				.getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains(p.getString(R.string.text_ParkingHelp_HowToUseIns)));
		Matcher img = Pattern.compile("file:///android_res/drawable/(\\w+)\\.png").matcher(page);
		while (img.find())
			assertTrue(img.group(1), p.getResources().getIdentifier(img.group(1), "drawable", p.getPackageName()) != 0);

		more(p, 1);
		// Position 1 of the map type list picks the hybrid map. Item 2 then turns traffic on, and
		// the first choice of item 3 stores travel mode "driving".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, p.parkingMapView.getMapType());
		more(p, 2);
		assertTrue(p.parkingMapView.isTrafficEnabled());
		more(p, 3);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("driving", Preferences.getParkingTravelMode(p));

		Address a = new Address(Locale.UK);
		a.setAddressLine(0, "Trafalgar Square");
		a.setAddressLine(1, "London WC2N 5DN");
		a.setAddressLine(2, "UK");
		List<Address> found = new ArrayList<>();
		found.add(a);
		// The shadow geocoder returns this three-line address; the share text joins its lines with
		// commas.
		shadowOf(ParkingNavigationActivity.mGeocoder).setFromLocation(found);
		more(p, 4);
		assertTrue(sharedText(p).contains("Trafalgar Square,London WC2N 5DN,UK"));
		more(p, 5);
		// Items 5 and 6 open the URLs held in app_play_text and moreapp_play_text; item 7 shares
		// text starting with share_play_text.
		assertEquals(p.getString(R.string.app_play_text), shadowOf(p).getNextStartedActivity().getDataString());
		more(p, 6);
		assertEquals(p.getString(R.string.moreapp_play_text), shadowOf(p).getNextStartedActivity().getDataString());
		more(p, 7);
		assertTrue(sharedText(p).startsWith(p.getString(R.string.share_play_text)));
	}

	@Test
	public void nearbyParkingSearchPinsSavedAndUnsavedPlacesThenClears() throws Exception {
		ParkingNavigationActivity p = openFromMenu();
		// A saved favourite of category "parking" near the reading; the search must mark it as
		// saved while its other results stay unsaved.
		new DatabaseHandler(p).addfavourteplacesdata(new FAVORITE_PLACES("parking", "Q-Park Trafalgar",
				"Spring Gardens, London", "51.507", "-0.129", "", 1));
		p.ib_SearchParking.performClick();
		// The clear button shows once the results are pinned, so its visibility is the sign that
		// the background search has ended.
		await(host, () -> p.ib_ClearSearchParkingMarkers.getVisibility() == View.VISIBLE);
		Map<String, String> saved = new HashMap<>();
		for (Marker m : ParkingNavigationActivityTest.<Marker>shapes(p.parkingMapView, "markers"))
			saved.put(m.getTitle(), m.getSnippet().split("@##@")[1]);
		assertEquals("1", saved.get("Q-Park Trafalgar"));
		assertEquals("0", saved.get("Waterloo Station Car Park"));
		p.ib_ClearSearchParkingMarkers.performClick();
		assertTrue(shapes(p.parkingMapView, "markers").isEmpty());
	}

	@Test
	public void navigateToTheSpotDrawsTheRoute() throws Exception {
		ParkingNavigationActivity p = openFromMenu();
		p.AlertParkingAddPlace(new LatLng(51.5025, -0.1125));
		answer(DialogInterface.BUTTON_POSITIVE);
		p.ib_NavigateParking.performClick();
		// The wait ends once the map holds a polyline; reflection's checked exception is rethrown
		// unchecked because BooleanSupplier cannot throw.
		await(host, () -> {
			try {
				return !shapes(p.parkingMapView, "polylines").isEmpty();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
