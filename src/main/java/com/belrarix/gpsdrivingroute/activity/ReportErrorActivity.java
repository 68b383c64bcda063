/*
 * Collects a user's error report from a form, checks that the required fields are filled in, and
 * posts it to a server as JSON in the background. The click listener built in onCreate validates
 * the input and builds the JSON object, then hands it to a new ErrorReportTask. The task shows a
 * blocking progress dialog, sends the request off the main thread, and reports the server's
 * answer. Depending on that answer, it either shows a toast or shows a dialog whose OK button
 * closes the activity. The toolbar's Up button also closes the activity.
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.util.AppInfo;
import com.belrarix.gpsdrivingroute.utils.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportErrorActivity extends AppCompatActivity {
    /**
     * Set in setupToolbar, which onCreate calls last.
     */
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_error);

        TextInputLayout textInputLayout_Name;
        TextInputLayout textInputLayout_country;
        TextInputLayout textInputLayout_errorDesc;
        TextInputLayout textInputLayout_model;
        textInputLayout_Name = (TextInputLayout) findViewById(R.id.textInputLayout_ErrorReport_Name);
        textInputLayout_country = (TextInputLayout) findViewById(R.id.textInputLayout_ErrorReport_CountryName);
        textInputLayout_errorDesc = (TextInputLayout) findViewById(R.id.textInputLayout_ErrorReport_Error_Description);
        textInputLayout_model = (TextInputLayout) findViewById(R.id.textInputLayout_ErrorReport_MobileModel);

        // Declared final so the anonymous click listener below can read them when the button is
        // pressed.
        final EditText nameEdit = (EditText) findViewById(R.id.etErrorReport_Name);
        final EditText countryEdit = (EditText) findViewById(R.id.etErrorReport_CountryName);
        final EditText modelEdit = (EditText) findViewById(R.id.etErrorReport_MobileModel);
        final EditText descEdit = (EditText) findViewById(R.id.etErrorReport_Error_Description);
        final EditText emailEdit = (EditText) findViewById(R.id.etErrorReport_email);

        // The model field is pre-filled with the device name, so it usually passes validation
        // untouched, but the user can still edit or clear it.
        String mobileModel = NetworkUtils.getDeviceName();

        modelEdit.setText(mobileModel);

        Button button_sendReport = (Button) findViewById(R.id.button_sendError);

        assert button_sendReport != null;
        button_sendReport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                String country = countryEdit.getText().toString();
                String model = modelEdit.getText().toString();
                String description = descEdit.getText().toString();
                String email = emailEdit.getText().toString();
                // Errors from an earlier attempt are cleared first, so a field the user has since
                // fixed loses its message. The country field is not validated, so its layout is
                // never given an error.
                textInputLayout_Name.setError(null);
                textInputLayout_model.setError(null);
                textInputLayout_errorDesc.setError(null);
                // Name, model and description must contain something other than whitespace; for
                // example "   " trims to length 0 and is rejected. Country and email are optional
                // and are sent exactly as typed, even if empty.
                if (name == null || name.trim().length() == 0 || model == null || model.trim().length() == 0 || description == null || description.trim().length() == 0) {
                    // Each blank field gets its own message, so several errors can show at once.
                    // In this branch nothing is sent.
                    if (name == null || name.trim().length() == 0) {
                        textInputLayout_Name.setError(getResources().getString(R.string.text_ErrorReport_Name_errorMsg));
                    }
                    if (model == null || model.trim().length() == 0) {
                        textInputLayout_model.setError(getResources().getString(R.string.text_ErrorReport_MobileModel_errorMsg));
                    }
                    if (description == null || description.trim().length() == 0) {
                        textInputLayout_errorDesc.setError(getResources().getString(R.string.text_ErrorReport_Desc_errorMsg));
                    }


                } else {

                    // Besides the five form values, the app version and app name are added, so the
                    // server receives seven keys in one object.
                    JSONObject errorReportjson = new JSONObject();
                    try {
                        errorReportjson.put("username", name);
                        errorReportjson.put("countryname", country);
                        errorReportjson.put("mobilemodel", model);
                        errorReportjson.put("errormessage", description);
                        errorReportjson.put("email", email);
                        errorReportjson.put("version", NetworkUtils.getAppVersion(ReportErrorActivity.this));
                        errorReportjson.put("appname", AppInfo.getAppName(ReportErrorActivity.this));

                        // A new task is created on every valid click because an AsyncTask instance
                        // can be executed only once.
                        new ErrorReportTask().execute(errorReportjson);
                    } catch (JSONException e) {
                        // If building the JSON fails, no request is made and the failure is only
                        // printed to the log.
                        e.printStackTrace();
                    }
                }
            }
        });

        setupToolbar();
    }

    /**
     * Installs the layout's Toolbar as the support action bar with an Up button and a title. The
     * Up press itself is handled in onOptionsItemSelected.
     */
    private void setupToolbar() {

        Toolbar toolbar_page = (Toolbar) findViewById(R.id.toolbar_ReportError);
        setSupportActionBar(toolbar_page);

        actionBar = getSupportActionBar();
        // Enable the Up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.drawer_LeftPanel_ReportError));

    }

    /**
     * The Up button arrives as android.R.id.home and simply finishes the activity, returning true
     * to mark it handled. Any other item goes to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Inner (non-static) class, so it can use the activity's resources, dialogs and finish().
     */
    public class ErrorReportTask extends AsyncTask<JSONObject, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(JSONObject... params) {
            // Runs on a worker thread; the returned string is passed to onPostExecute on the main
            // thread.
            return sendReport(params);
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request starts and made non-cancelable, so the user cannot dismiss
            // it while the report is in flight. It is dismissed in showResult.
            progressDialog = new ProgressDialog(ReportErrorActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.text_ProgressBar_Processing));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {

            showResult(result);

        }

        /**
         * The whole report is serialized into a single form field named "errorreport" rather than
         * one field per value. The raw response string is returned unchanged; a null result is
         * treated as a failure by showResult.
         */
        protected String sendReport(JSONObject... params) {
            Log.i("Json report details : ", params[0].toString());

            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("errorreport", params[0].toString());
            HttpClient jsonParser = new HttpClient();
            String json = jsonParser.sendRequest("https://api.reports.example/user/errorreport.php", postData);

            return json;
        }

        /**
         * Runs on the main thread after the request. Three cases produce the same failure toast: a
         * null response, a status other than "SUCCESS", and a response that cannot be parsed.
         */
        protected void showResult(String result) {
            progressDialog.dismiss();
            try {
                if (result == null) {
                    Toast.makeText(ReportErrorActivity.this, getResources().getString(R.string.text_reportsendFailed), Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonobject = new JSONObject(result.toString());

                    // The match is exact and case-sensitive. getString throws JSONException if
                    // "status" or "message" is missing, and the catch below turns that into the
                    // failure toast.
                    if (jsonobject.getString("status").equals("SUCCESS")) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReportErrorActivity.this);
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(jsonobject.getString("message"));
                        // Because the dialog cannot be cancelled, OK is the only way out of it,
                        // and pressing it also closes the report screen.
                        alertDialog.setNeutralButton(getResources().getString(R.string.text_AlertOption_Ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alertDialog.show();
                    } else {
                        Toast.makeText(ReportErrorActivity.this, getResources().getString(R.string.text_reportsendFailed), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ReportErrorActivity.this, getResources().getString(R.string.text_reportsendFailed), Toast.LENGTH_LONG).show();
            }


        }
    }


}
