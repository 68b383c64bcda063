/*
 * Opens the compass from the main screen's compass icon and feeds it orientation readings by hand.
 * It checks that the ring turns against the heading and that the needle keeps pointing at the
 * active saved location. Without a location, or without an active saved one, the compass does not
 * open.
 */
package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The compass screen, opened from the main screen's compass. */
@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
	private final Host host = new Host();

	@After
	public void forgetPreferences() throws Exception {
		Host.freshPreferences();
	}

	@Test
	public void compassPointsTheNeedleAtTheActiveLocation() throws Exception {
		// The orientation sensor is registered first so the compass screen finds one when it
		// starts listening.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
		// the active location: 1 km due east of the fix
		new DatabaseHandler(host.app).addLocationData(new LocationTable("Office", "51.508", "-0.11367", 1));
		StandardRouteActivity main = ParkingNavigationActivityTest.mainScreenWithAFix(host);
		main.findViewById(R.id.iv_compass_img).performClick();
		host.settle();
		CompassActivity c = (CompassActivity) host.top();
		assertEquals("Office", ((TextView) c.findViewById(1001)).getText().toString());

		// With heading 0 the needle's turn should equal the magnetic bearing to the target, within
		// 0.2 degrees. A heading of 90 then turns the ring by -90 and the needle to 90 less than
		// before.
		c.onSensorChanged(SensorEventBuilder.newBuilder(orientation, new float[] { 0, 0, 0 }).build());
		float facingNorth = ParkingNavigationActivityTest.turned(c.needle_imageview);
		assertEquals(ParkingNavigationActivityTest.magneticBearingEastTo(-0.11367), facingNorth, 0.2f);
		c.onSensorChanged(SensorEventBuilder.newBuilder(orientation, new float[] { 90, 0, 0 }).build());
		assertEquals(-90f, ParkingNavigationActivityTest.turned(c.outerLayer_compass), 0.5f);
		assertEquals(facingNorth - 90, ParkingNavigationActivityTest.turned(c.needle_imageview), 0.5f);
		assertEquals("90\u00b0 E", c.MyHeading_TextValue.getText().toString());
		// 1 km is about 0.62 miles, and both are shown in one text.
		assertEquals("0.62 Mi / 1 Km", CompassActivity.gpsvalueTextView.getText().toString());
	}

	@Test
	public void withoutAFixOrAnActiveLocationTheCompassStaysShut() throws Exception {
		StandardRouteActivity main = ParkingNavigationActivityTest.mainScreen(host);
		main.findViewById(R.id.iv_compass_img).performClick();
		// The first click has no location yet and only shows a toast. Once one arrives there is
		// still no saved location marked active, so an alert shows and the main screen stays on
		// top.
		assertEquals(main.getString(R.string.text_MyLocationNotAvailable), ShadowToast.getTextOfLatestToast());
		ParkingNavigationActivityTest.fix(host);
		main.findViewById(R.id.iv_compass_img).performClick();
		host.settle();
		assertSame(main, host.top());
		assertEquals(main.getString(R.string.text_LocationActivationAlert),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
