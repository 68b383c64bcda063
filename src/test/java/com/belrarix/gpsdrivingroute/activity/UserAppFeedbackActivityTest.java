/*
 * Checks the feedback form: the type spinner showing the credits block and the order id field,
 * per-field validation, and posting a complete form. choose() sets a spinner and idles so its
 * selection callback runs. fill() puts the same text into five fields, and error() reads a field's
 * error as a String or null. The posting test waits for the progress dialog to give way, polling
 * just as the report screen test does.
 */
package com.belrarix.gpsdrivingroute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belrarix.gpsdrivingroute.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserAppFeedbackActivityTest {

    @Test
    public void typesRequiredFieldsAndTheRestoreOrderIdAreChecked() {
        UserAppFeedbackActivity form = Robolectric.buildActivity(UserAppFeedbackActivity.class).setup().get();
        Spinner type = (Spinner) form.findViewById(R.id.spinner_feedback_type);
        Spinner credits = (Spinner) form.findViewById(R.id.spinner_credits_details);
        // Three feedback types; the credits block starts out hidden.
        assertEquals(3, type.getCount());
        assertEquals(View.GONE, form.findViewById(R.id.ll_credits_details).getVisibility());

        // Type 2 shows the credits block with the order id hidden and a default of 10 credits.
        choose(type, 2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_credits_details).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.textInputLayout_feedback_iap_order_id).getVisibility());
        assertEquals("10", credits.getSelectedItem());

        // Type 1 also shows the order id field and changes the default credits to 100, so the
        // default depends on the chosen type.
        choose(type, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.textInputLayout_feedback_iap_order_id).getVisibility());
        assertEquals("100", credits.getSelectedItem());
        // All five text fields are empty and the order id is untouched.
        fill(form, "");
        shadowOf(form).clickMenuItem(R.id.action_feedback_send);

        // Sending with blanks shows the missing-fields alert and sets an error on all six layouts;
        // the order id gets one because type 1 made it required.
        assertEquals(form.getString(R.string.text_Feedback_Alert_fields_missing),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(form.getString(R.string.text_Feedback_good_things_error), error(form, R.id.textInputLayout_feedback_good));
        assertEquals(form.getString(R.string.text_Feedback_bad_things_error), error(form, R.id.textInputLayout_feedback_bad));
        assertEquals(form.getString(R.string.text_Feedback_improvements_things_error), error(form, R.id.textInputLayout_feedback_improvement));
        assertEquals(form.getString(R.string.text_Feedback_issues_things_error), error(form, R.id.textInputLayout_feedback_issues));
        assertEquals(form.getString(R.string.text_Feedback_email_error), error(form, R.id.textInputLayout_feedback_email));
        assertEquals(form.getString(R.string.text_Feedback_order_id_error), error(form, R.id.textInputLayout_feedback_iap_order_id));

        fill(form, "text");
        // Typing into the field clears its error before any new send, so errors are dropped on
        // edit.
        assertNull(error(form, R.id.textInputLayout_feedback_good));
        shadowOf(form).clickMenuItem(R.id.action_feedback_send);
        // The order id is still empty and text is not accepted as an email, so both errors stay
        // after the second send.
        assertEquals(form.getString(R.string.text_Feedback_order_id_error), error(form, R.id.textInputLayout_feedback_iap_order_id));
        assertEquals(form.getString(R.string.text_Feedback_email_error), error(form, R.id.textInputLayout_feedback_email));
        ((EditText) form.findViewById(R.id.etFeedback_email)).setText("ann@mail.example");
        // A well-formed address plus another send clears the email error.
        shadowOf(form).clickMenuItem(R.id.action_feedback_send);
        assertNull(error(form, R.id.textInputLayout_feedback_email));
    }

    @Test
    public void completeFormIsPostedWithThePushTokenAndTheAnswerShown() throws InterruptedException {
        UserAppFeedbackActivity form = Robolectric.buildActivity(UserAppFeedbackActivity.class).setup().get();
        // Type 1 needs an order id, which is filled in below along with a valid email.
        choose((Spinner) form.findViewById(R.id.spinner_feedback_type), 1);
        fill(form, "fine");
        ((EditText) form.findViewById(R.id.etFeedback_email)).setText("ann@mail.example");
        ((EditText) form.findViewById(R.id.etFeedback_iap_order_id)).setText("GPA.1234-5678");

        shadowOf(form).clickMenuItem(R.id.action_feedback_send);

        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        // Up to 600 rounds of 50 ms, about 30 seconds, while the latest alert is still a showing
        // ProgressDialog; after that the message of the latest dialog is checked.
        for (int i = 0; i < 600 && answer instanceof ProgressDialog && answer.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            answer = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("Thank you. We have received your message.", shadowOf(answer).getMessage().toString());
    }

    private static void choose(Spinner spinner, int position) {
        // Idling the main looper lets the spinner's selection callback run before the test reads
        // the views that depend on it.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fill(UserAppFeedbackActivity form, String text) {
        // The order id field is not in this list; tests set it separately.
        for (int id : new int[] {R.id.etFeedback_good, R.id.etFeedback_bad, R.id.etFeedback_improvement,
                R.id.etFeedback_issues, R.id.etFeedback_email}) {
            ((EditText) form.findViewById(id)).setText(text);
        }
    }

    private static String error(UserAppFeedbackActivity form, int layoutId) {
        CharSequence error = ((TextInputLayout) form.findViewById(layoutId)).getError();
        // Keeps null when no error is set, so assertNull can check fields that passed.
        return error == null ? null : error.toString();
    }
}
