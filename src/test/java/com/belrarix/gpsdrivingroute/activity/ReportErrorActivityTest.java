/*
 * Tests the error report form in two ways. An incomplete form must set a separate error on each
 * empty required field and open no dialog. A complete form must be sent, and the reply shown once
 * the progress dialog is gone. error() reads a field's error as a String or null, and the second
 * test polls the main looper until the sending dialog gives way.
 */
package com.belrarix.gpsdrivingroute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.belrarix.gpsdrivingroute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportErrorActivityTest {

    @Test
    public void missingFieldsAreRefusedEachWithItsOwnError() {
        ReportErrorActivity report = Robolectric.buildActivity(ReportErrorActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.etErrorReport_MobileModel)).setText(" ");

        // Name and description are empty and the model holds only a space, and all three get their
        // own error, so a blank value counts as missing.
        report.findViewById(R.id.button_sendError).performClick();

        assertEquals(report.getString(R.string.text_ErrorReport_Name_errorMsg), error(report, R.id.textInputLayout_ErrorReport_Name));
        assertEquals(report.getString(R.string.text_ErrorReport_MobileModel_errorMsg), error(report, R.id.textInputLayout_ErrorReport_MobileModel));
        assertEquals(report.getString(R.string.text_ErrorReport_Desc_errorMsg), error(report, R.id.textInputLayout_ErrorReport_Error_Description));
        // Country gets no error, so it is not a required field.
        assertNull(error(report, R.id.textInputLayout_ErrorReport_CountryName));
        // No alert dialog at all: validation stops before any progress or reply dialog opens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void completeReportIsPostedAndTheServersMessageShown() throws InterruptedException {
        ReportErrorActivity report = Robolectric.buildActivity(ReportErrorActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.etErrorReport_Name)).setText("Ann");
        ((EditText) report.findViewById(R.id.etErrorReport_Error_Description)).setText("The route is not drawn");

        // Only name and description are typed; the other fields keep their starting values.
        report.findViewById(R.id.button_sendError).performClick();

        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        // Up to 600 rounds of 50 ms, about 30 seconds. While the latest alert is still a showing
        // ProgressDialog the post is in progress. The loop ends once a different dialog replaces
        // it or it closes, and the message of whatever dialog is latest is then checked.
        for (int i = 0; i < 600 && answer instanceof ProgressDialog && answer.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            answer = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("Thank you. We have received your message.", shadowOf(answer).getMessage().toString());
    }

    private static String error(ReportErrorActivity report, int layoutId) {
        CharSequence error = ((TextInputLayout) report.findViewById(layoutId)).getError();
        // Keeps null when no error is set, so assertNull can check fields that passed.
        return error == null ? null : error.toString();
    }
}
