/*
 * Collects a feedback form of four free-text answers and an email, plus a type spinner for general
 * feedback, restoring credits or requesting credits, and posts it to a server as one JSON string.
 * onCreate builds the spinner options and attaches a watcher to each text field that clears that
 * field's error once it is edited. It also shows or hides the order-id field and the credits row
 * when the type changes. The send menu item validates every field and either marks the failures or
 * builds the JSON and hands it to FeedbackSendTask. The task shows a modal progress dialog, posts
 * off the main thread, then parses the reply, and the flag set in onDestroy stops it from building
 * dialogs or toasts once the activity is finished.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.util.AppInfo;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAppFeedbackActivity extends AppCompatActivity {

    ActionBar actionBar;
    /**
     * Each layout wraps the EditText of the same topic and shows its validation error; errors are
     * raised in onOptionsItemSelected and cleared by EditTextWatcher.
     */
    TextInputLayout orderIdLayout;
    TextInputLayout goodLayout;
    TextInputLayout badLayout;
    TextInputLayout improvementLayout;
    TextInputLayout issuesLayout;
    TextInputLayout emailLayout;
    EditText orderIdEdit;
    EditText goodEdit;
    EditText badEdit;
    EditText improvementEdit;
    EditText issuesEdit;
    EditText emailEdit;

    /**
     * The typeSpinner position drives both the visible fields and the "type" value sent: 0 is
     * general, 1 is restore credits, 2 is request credits.
     */
    Spinner typeSpinner;
    /**
     * creditsSpinner gets a fresh adapter each time the type switches to 1 or 2, and has none
     * until then.
     */
    Spinner creditsSpinner;

    /**
     * Shared by FeedbackSendTask and onDestroy, and either one may dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Set only in onDestroy; showResult checks it after dismissing the progress dialog and returns
     * without showing anything.
     */
    private boolean activityDestroyed;

    /**
     * The order of typeOptions must match the position cases 0, 1 and 2 used in the selection
     * listener and in the send checks.
     */
    ArrayList<String> typeOptions;
    ArrayList<String> restoreCreditOptions;
    ArrayList<String> requestCreditOptions;

    private Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\%/?^`{|}-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);

        typeOptions = new ArrayList<>();
        typeOptions.add(getResources().getString(R.string.text_Feedback_type_general));
        typeOptions.add(getResources().getString(R.string.text_Feedback_type_restore_credits));
        typeOptions.add(getResources().getString(R.string.text_Feedback_type_request_credits));

        // The amounts are kept as strings and are sent unchanged as the "credits" value; restore
        // offers 100 to 300, request offers 10 to 40.
        restoreCreditOptions = new ArrayList<>();
        restoreCreditOptions.add("100");
        restoreCreditOptions.add("200");
        restoreCreditOptions.add("300");

        requestCreditOptions = new ArrayList<>();
        requestCreditOptions.add("10");
        requestCreditOptions.add("20");
        requestCreditOptions.add("30");
        requestCreditOptions.add("40");

        orderIdLayout = (TextInputLayout) findViewById(R.id.textInputLayout_feedback_iap_order_id);
        goodLayout = (TextInputLayout) findViewById(R.id.textInputLayout_feedback_good);
        badLayout = (TextInputLayout) findViewById(R.id.textInputLayout_feedback_bad);
        improvementLayout = (TextInputLayout) findViewById(R.id.textInputLayout_feedback_improvement);
        issuesLayout = (TextInputLayout) findViewById(R.id.textInputLayout_feedback_issues);
        emailLayout = (TextInputLayout) findViewById(R.id.textInputLayout_feedback_email);
        orderIdEdit = (EditText) findViewById(R.id.etFeedback_iap_order_id);
        goodEdit = (EditText) findViewById(R.id.etFeedback_good);
        badEdit = (EditText) findViewById(R.id.etFeedback_bad);
        improvementEdit = (EditText) findViewById(R.id.etFeedback_improvement);
        issuesEdit = (EditText) findViewById(R.id.etFeedback_issues);
        emailEdit = (EditText) findViewById(R.id.etFeedback_email);

        // Each watcher keeps its own EditText so afterTextChanged can choose the matching layout
        // by view id.
        orderIdEdit.addTextChangedListener(new EditTextWatcher(orderIdEdit));
        goodEdit.addTextChangedListener(new EditTextWatcher(goodEdit));
        badEdit.addTextChangedListener(new EditTextWatcher(badEdit));
        improvementEdit.addTextChangedListener(new EditTextWatcher(improvementEdit));
        issuesEdit.addTextChangedListener(new EditTextWatcher(issuesEdit));
        emailEdit.addTextChangedListener(new EditTextWatcher(emailEdit));

        typeSpinner = (Spinner) findViewById(R.id.spinner_feedback_type);
        creditsSpinner = (Spinner) findViewById(R.id.spinner_credits_details);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeOptions);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(spinnerArrayAdapter);
        // Starting at position 0 means general feedback; the order-id layout and credits row are
        // hidden only by the listener's case 0.
        typeSpinner.setSelection(0);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Case 1 shows the order id and credits, and case 2 shows only credits. Each of
                // these cases resets the credits adapter, so switching from restore with 200
                // selected to request leaves 10 selected.
                switch (position){
                    case 0:
                        orderIdLayout.setVisibility(View.GONE);
                        findViewById(R.id.ll_credits_details).setVisibility(View.GONE);
                        break;
                    case 1:
                        orderIdLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_credits_details).setVisibility(View.VISIBLE);
                        showRestoreCreditsOptions();
                        break;
                    case 2:
                        orderIdLayout.setVisibility(View.GONE);
                        findViewById(R.id.ll_credits_details).setVisibility(View.VISIBLE);
                        showRequestCreditsOptions();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setupToolbar();
    }

    /**
     * Enabling home-as-up makes the up arrow arrive in onOptionsItemSelected as android.R.id.home,
     * which finishes the activity.
     */
    private void setupToolbar(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_feedback);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.text_Feedback_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The inflated menu supplies action_feedback_send, the only route to validation and
        // sending.
        menuInflater.inflate(R.menu.feedback_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_feedback_send:
                String goodTxt = goodEdit.getText().toString().trim();
                String badTxt = badEdit.getText().toString().trim();
                String improvementTxt = improvementEdit.getText().toString().trim();
                String issuesTxt = issuesEdit.getText().toString().trim();
                String emailTxt = emailEdit.getText().toString().trim();
                String orderIdTxt = orderIdEdit.getText().toString().trim();
                // Stays null when creditsSpinner has no selection, for example when the type was
                // never switched to 1 or 2, so it has no adapter.
                String creditsTxt = null;
                if(creditsSpinner.getSelectedItem() != null) {
                    creditsTxt = (String) creditsSpinner.getSelectedItem();
                }
                int feedbackType = typeSpinner.getSelectedItemPosition();

                // All four answers and a pattern-matching email are required, and the order id
                // only for restore credits. Each check below runs on its own, so an empty good
                // field and an empty bad field both get errors along with a single alert.
                if (goodTxt.isEmpty() || badTxt.isEmpty() || improvementTxt.isEmpty()
                        || issuesTxt.isEmpty() || emailTxt.isEmpty() || !emailPattern.matcher(emailTxt).matches()
                        || (feedbackType == 1 && orderIdTxt.isEmpty())) {
                    if (goodTxt.isEmpty()) {
                        goodLayout.setErrorEnabled(true);
                        goodLayout.setError(getResources().getString(R.string.text_Feedback_good_things_error));
                    }
                    if (badTxt.isEmpty()) {
                        badLayout.setErrorEnabled(true);
                        badLayout.setError(getResources().getString(R.string.text_Feedback_bad_things_error));
                    }
                    if (improvementTxt.isEmpty()) {
                        improvementLayout.setErrorEnabled(true);
                        improvementLayout.setError(getResources().getString(R.string.text_Feedback_improvements_things_error));
                    }
                    if (issuesTxt.isEmpty()) {
                        issuesLayout.setErrorEnabled(true);
                        issuesLayout.setError(getResources().getString(R.string.text_Feedback_issues_things_error));
                    }
                    // The email is flagged whether it is empty or just fails the pattern, and both
                    // cases use the same message.
                    if (emailTxt.isEmpty() || !emailPattern.matcher(emailTxt).matches()) {
                        emailLayout.setErrorEnabled(true);
                        emailLayout.setError(getResources().getString(R.string.text_Feedback_email_error));
                    }
                    if (feedbackType == 1 && orderIdTxt.isEmpty()) {
                        orderIdLayout.setErrorEnabled(true);
                        orderIdLayout.setError(getResources().getString(R.string.text_Feedback_order_id_error));
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setMessage(getResources().getString(R.string.text_Feedback_Alert_fields_missing));
                    // A null listener means OK only closes the alert; nothing is sent.
                    alertDialog.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok), null);
                    alertDialog.show();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Without a device token no request is made, and the else branch shows a
                        // try-again toast instead.
                        String deviceToken = FirebaseInstanceId.getInstance().d();
                        // Credit feedback types need a selected credit amount
                        if(deviceToken != null && ((feedbackType != 1 && feedbackType != 2) || creditsTxt != null)) {
                            // The type starts as 0 and is replaced with 1 or 2 below, since
                            // JSONObject.put overwrites an existing key.
                            jsonObject.put("type", 0);
                            jsonObject.put("token", deviceToken);
                            jsonObject.put("goodthings", goodTxt);
                            jsonObject.put("badthings", badTxt);
                            jsonObject.put("improvements", improvementTxt);
                            jsonObject.put("issues", issuesTxt);
                            jsonObject.put("email", emailTxt);
                            jsonObject.put("version", NetworkUtils.getAppVersion(this));
                            jsonObject.put("appname", AppInfo.getAppName(this));
                            // Restore requests carry credits and the order id, while
                            // request-credit requests carry credits only.
                            if(feedbackType == 1) {
                                jsonObject.put("type", 1);
                                jsonObject.put("credits", creditsTxt);
                                jsonObject.put("credits", creditsTxt);
                                jsonObject.put("orderid", orderIdTxt);
                            } else if (feedbackType == 2){
                                jsonObject.put("type", 2);
                                jsonObject.put("credits", creditsTxt);
                                jsonObject.put("credits", creditsTxt);
                            }
                            // A new task instance is created for each send because an AsyncTask
                            // instance can be executed only once.
                            new FeedbackSendTask().execute(jsonObject);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.toastMsg_tryagain), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A JSONException here can come only from building the payload; nothing is
                        // sent and the user sees no message.
                        e.printStackTrace();
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Asynchronous task for submitting feedback.
    public class FeedbackSendTask extends AsyncTask<JSONObject, Integer, String> {

        /**
         * Runs on the UI thread before the request; making it non-cancelable keeps the dialog up
         * until showResult or onDestroy dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(UserAppFeedbackActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on a worker thread, so the network call does not block the UI.
         */
        @Override
        protected String doInBackground(JSONObject... jsonObjects) {
            return sendFeedback(jsonObjects);
        }

        /**
         * Runs back on the UI thread, where showResult may touch views and dialogs.
         */
        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * Only jsonObjects[0] is used; it is serialized into a single "feedback" parameter.
         * Whatever HttpClient.sendRequest returns is passed straight on, and showResult treats
         * null as a failed send.
         */
        protected String sendFeedback(JSONObject... jsonObjects) {
            String feedbackUrl = "https://api.routeapp.example/user/feedback.php";

            HashMap<String, String> urlparams = new HashMap<>();
            urlparams.put("feedback", jsonObjects[0].toString());

            HttpClient httpClient = new HttpClient();
            String result = httpClient.sendRequest(feedbackUrl, urlparams);

            return result;
        }

        /**
         * The progress dialog is dismissed before the destroyed check, so it closes even when the
         * activity is gone. The reply must be JSON: "status" equal to "SUCCESS" opens a
         * non-cancelable alert with the server's "message", and its OK button finishes the
         * activity. Any other status gives a failure toast, and so does malformed JSON or a
         * missing key, through the catch.
         */
        protected void showResult(String result) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (activityDestroyed) {
                return;
            }

            try {

                if (result == null) {
                    Toast.makeText(UserAppFeedbackActivity.this, getResources().getString(R.string.text_FeedBacksendFailed), Toast.LENGTH_SHORT).show();
                } else {
                    // A missing "status" or "message" key makes getString throw, which lands in
                    // the catch below.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.getString("status").equals("SUCCESS")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserAppFeedbackActivity.this);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(jsonObject.getString("message"));
                        alertDialog.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        });
                        alertDialog.show();
                    } else {
                        Toast.makeText(UserAppFeedbackActivity.this, getResources().getString(R.string.text_FeedBacksendFailed), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(UserAppFeedbackActivity.this, getResources().getString(R.string.text_FeedBacksendFailed), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDestroyed = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * One instance is attached to each field; it holds that field's view so a single switch can
     * route to the matching layout.
     */
    private class EditTextWatcher implements TextWatcher {

        private View view;

        private EditTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Any edit, including a deletion, clears that field's error; errors come back only on the
         * next send attempt.
         */
        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {
                case R.id.etFeedback_iap_order_id:
                    orderIdLayout.setError(null);
                    orderIdLayout.setErrorEnabled(false);
                    break;
                case R.id.etFeedback_good:
                    goodLayout.setError(null);
                    goodLayout.setErrorEnabled(false);
                    break;
                case R.id.etFeedback_bad:
                    badLayout.setError(null);
                    badLayout.setErrorEnabled(false);
                    break;
                case R.id.etFeedback_improvement:
                    improvementLayout.setError(null);
                    improvementLayout.setErrorEnabled(false);
                    break;
                case R.id.etFeedback_issues:
                    issuesLayout.setError(null);
                    issuesLayout.setErrorEnabled(false);
                    break;
                case R.id.etFeedback_email:
                    emailLayout.setError(null);
                    emailLayout.setErrorEnabled(false);
                    break;
            }
        }
    }

    /**
     * Called from the type listener for restore; replacing the adapter and selecting index 0 makes
     * 100 the default amount.
     */
    private void showRestoreCreditsOptions(){
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, restoreCreditOptions);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        creditsSpinner.setAdapter(spinnerArrayAdapter);
        creditsSpinner.setSelection(0);
    }

    /**
     * Called from the type listener for request; replacing the adapter and selecting index 0 makes
     * 10 the default amount.
     */
    private void showRequestCreditsOptions(){
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, requestCreditOptions);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        creditsSpinner.setAdapter(spinnerArrayAdapter);
        creditsSpinner.setSelection(0);
    }
}
