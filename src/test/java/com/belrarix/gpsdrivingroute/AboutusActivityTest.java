/*
 * Walks the About screen through Host from the main screen's menu: its texts and like count, the
 * intents its icons start, and the remove-ads purchase. The purchase runs for an unpaid and a paid
 * user, switched with InAppBillingService.setPaid. In both cases it ends back on the main screen
 * with a dialog telling the outcome.
 */
package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.vending.billing.InAppBillingService;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The About screen, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest {
	private final Host host = new Host();

	/**
	 * Preferences live in a static and the paid flag is set by a static call, so both are reset
	 * after each test to keep the next one fresh and unpaid.
	 */
	@After
	public void forgetPreferencesAndThePayment() throws Exception {
		Host.freshPreferences();
		InAppBillingService.setPaid(false);
	}

	@Test
	public void aboutShowsTheAppLinksLikesAndStartsTheUnpaidPurchase() throws Exception {
		StandardRouteActivity main = ParkingNavigationActivityTest.mainScreenWithAFix(host);
		main.findViewById(R.id.menu_ll_infosetting).performClick();
		host.settle();
		AboutusActivity a = (AboutusActivity) host.top();
		assertTrue(host.visibleTexts().contains(a.getString(R.string.appName)));
		assertTrue(host.visibleTexts().contains(
				a.getString(R.string.appVersion) + " " + a.getString(R.string.appVersionName)));
		// The like count appears after the screen has opened, so the test waits for its view to
		// show before reading it.
		ParkingNavigationActivityTest.await(host, () -> a.likeCountTextView.getVisibility() == View.VISIBLE);
		assertEquals("1284" + a.getString(R.string.text_Facebook_Likes), a.likeCountTextView.getText().toString());

		// Each icon starts an activity. The share one starts a chooser whose wrapped intent
		// carries the share text; the others start an intent whose data is the link string.
		a.findViewById(1344).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(a.getString(R.string.share_all_text), share.getStringExtra(Intent.EXTRA_TEXT));
		a.findViewById(1361).performClick();
		assertEquals(a.getString(R.string.moreapp_play_text), shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(138).performClick();
		assertEquals(a.getString(R.string.fbPage_BelraRix_URL_ID_text), shadowOf(a).getNextStartedActivity().getDataString());

		assertEquals(View.VISIBLE, a.removeadd_Button.getVisibility());
		a.removeadd_Button.performClick();
		// Settling lets the About screen finish and the main screen come back on top, where the
		// unpaid purchase's error dialog shows.
		host.settle();
		assertSame(main, host.top());
		assertFalse(main.mIsPremium);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Error: Error purchasing"));
	}

	@Test
	public void aStoreWithNoShareLinkHidesTheShareIcon() throws Exception {
		ParkingNavigationActivityTest.mainScreen(host).findViewById(R.id.menu_ll_infosetting).performClick();
		host.settle();
		AboutusActivity a = (AboutusActivity) host.top();
		// The store name is set after the screen was built, so the content view is rebuilt for the
		// new name to take effect.
		a.sAppStoreName = "amazonApps";
		a.setContentView(a.contentAboutUs());
		assertEquals(View.GONE, a.findViewById(1344).getVisibility());
	}

	@Test
	public void aPaidRemoveAdsMakesTheUserPremiumAndTheAdViewGoes() throws Exception {
		StandardRouteActivity main = ParkingNavigationActivityTest.mainScreen(host);
		// The ad view is a private field, read by reflection to check it is shown before the
		// purchase and hidden after it.
		Field adField = StandardRouteActivity.class.getDeclaredField("adView_CUSTOM_SIZE");
		adField.setAccessible(true);
		View ad = (View) adField.get(main);
		assertEquals(View.VISIBLE, ad.getVisibility());
		main.findViewById(R.id.menu_ll_infosetting).performClick();
		host.settle();

		InAppBillingService.setPaid(true); // the one branch only a paying user takes
		((AboutusActivity) host.top()).removeadd_Button.performClick();
		host.settle();
		assertSame(main, host.top());
		assertTrue(main.mIsPremium);
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals("Thank you for upgrading to Ad removal!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
