package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rules of the About, places and favourites screens that a slip once broke. */
@RunWith(RobolectricTestRunner.class)
public class PlacesRulesTest {
	private final Host host = new Host();

	@After
	public void forgetPreferences() throws Exception {
		Host.freshPreferences();
	}

	@Test
	public void theLikeDialogOffersBothPageLinks() throws Exception {
		StandardRouteActivity main = ParkingNavigationActivityTest.mainScreenWithAFix(host);
		main.findViewById(R.id.menu_ll_infosetting).performClick();
		host.settle();
		AboutusActivity a = (AboutusActivity) host.top();
		a.findViewById(1341).performClick();
		Dialog likeRate = ShadowDialog.getLatestDialog();
		// the studio's page row, built like the app's page row below it, is in the dialog
		View page = likeRate.findViewById(34);
		assertNotNull(page);
		assertTrue(page.isShown());
		page.performClick();
		assertEquals(a.getString(R.string.fbPage_BelraRix_URL_ID_text), shadowOf(a).getNextStartedActivity().getDataString());
	}
}
