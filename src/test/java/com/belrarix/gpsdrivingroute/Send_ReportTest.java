/*
 * Opens the report dialog from the main screen's menu and submits it twice. The first submission
 * leaves the name and description empty and puts only a space in the model field. The name, model
 * and description fields each show their own error text, the country field shows none, and the
 * dialog stays open. After those three fields are filled, a second submission closes the dialog
 * and a toast follows.
 */
package com.belrarix.gpsdrivingroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The error report dialog, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class Send_ReportTest {
	private final Host host = new Host();

	@After
	public void forgetPreferences() throws Exception {
		// Runs after each test so that preferences saved while one test runs do not carry into the
		// next.
		Host.freshPreferences();
	}

	@Test
	public void reportRefusesMissingFieldsThenPostsAComplete() throws Exception {
		StandardRouteActivity main = ParkingNavigationActivityTest.mainScreenWithAFix(host);
		main.findViewById(R.id.menu_ll_send_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		// A lone space counts as a missing model, since the model error is asserted below just as
		// for the fields left empty.
		Send_Report.mobile_model_EditTextview.setText(" ");
		report.findViewById(9013).performClick();
		assertEquals(main.getString(R.string.text_ErrorReport_Name_errorMsg), Send_Report.name_EditTextview.getError().toString());
		assertEquals(main.getString(R.string.text_ErrorReport_MobileModel_errorMsg),
				Send_Report.mobile_model_EditTextview.getError().toString());
		assertEquals(main.getString(R.string.text_ErrorReport_Desc_errorMsg), Send_Report.messsage_EditTextview.getError().toString());
		// Country is the one field left blank that gets no error, so it is not required.
		assertNull(Send_Report.country_EditTextview.getError());
		assertTrue(report.isShowing());

		Send_Report.name_EditTextview.setText("Ann");
		Send_Report.mobile_model_EditTextview.setText("Pixel 8");
		Send_Report.messsage_EditTextview.setText("The route stops at the bridge");
		report.findViewById(9013).performClick();
		assertFalse(report.isShowing());
		// The toast is waited for through the host rather than read right after the click, because
		// it only arrives once the loop has run on.
		ParkingNavigationActivityTest.await(host, () -> "Success message".equals(ShadowToast.getTextOfLatestToast()));
	}
}
