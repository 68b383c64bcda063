package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules of the parking screen and its reminder that the job tests do not look at. */
@RunWith(RobolectricTestRunner.class)
public class ParkingRulesTest {
	private final Host host = new Host();

	@After
	public void forgetPreferences() throws Exception {
		Host.freshPreferences();
	}

	@Test
	public void theMapsMyLocationButtonSaysWhenThereIsNoFix() {
		ParkingNavigationActivity.currentUserLocation = null; // a static an earlier test may have set
		StandardRouteActivity main = host.mainScreen();
		main.findViewById(R.id.menu_ll_parking).performClick();
		host.settle();
		ParkingNavigationActivity p = (ParkingNavigationActivity) host.top();
		View map = p.getSupportFragmentManager().findFragmentByTag("map").getView();
		float x = map.getWidth() - 28 * p.getResources().getDisplayMetrics().density, y = 28 * p.getResources().getDisplayMetrics().density;
		int toasts = ShadowToast.shownToastCount();
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.settle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(p.getString(R.string.text_MyLocationNotFound), ShadowToast.getTextOfLatestToast());

		ParkingNavigationActivityTest.fix(host); // the first fix on a phone without a compass sensor
		assertEquals(View.GONE, p.rl_CompassNavigationLayout.getVisibility());
	}
}
