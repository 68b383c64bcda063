/*
 * Builds an error-report form in a Dialog, entirely in code, and sends what the user enters to a
 * server. send_Reportdialog lays out a header with a close icon and a scrolling column of labelled
 * fields, and fills the device-model field from get_Device_model. On Send, the field texts are
 * copied into the static *_value fields. When name, model and message are non-blank, they are
 * packed into a JSONObject and handed to SendErrorReportAsyncTask, which posts it off the UI
 * thread and shows a progress dialog and then a result toast. Screen sizes are read from
 * StandardRouteActivity.mapObject, so that object must exist before the dialog opens.
 */
package com.belrarix.gpsdrivingroute;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Send_Report {
	/**
	 * These values are static, so every Send_Report instance shares them and they outlive the
	 * dialog. Each Send click overwrites them, even when validation then fails.
	 */
	public static String county_value,Name_value,mobile_model_value,Message_value;
	public static int dScreenSizeWidth = 0;
	public static int dScreenSizeHeight = 0;
	/**
	 * These are static references to the most recently built form. The Send listener reads these
	 * statics rather than locals, so opening a second dialog makes both listeners read the newer
	 * fields.
	 */
	public static EditText name_EditTextview,country_EditTextview,mobile_model_EditTextview,messsage_EditTextview;
	/**
	 * Set by send_Reportdialog. The validation messages and SendErrorReportAsyncTask use it for
	 * resources, the progress dialog and toasts, so the task depends on the dialog having been
	 * opened first.
	 */
	Context mContext;
	/**
	 * One parser is shared by every task this instance starts.
	 */
	JSONParser jsonParser=new JSONParser();

	/**
	 * Builds the view tree from the top down and calls show only at the end. No XML is inflated,
	 * so every size below is a fraction of the cached screen width or height.
	 */
	public void send_Reportdialog(Activity mActivity) {
		final Dialog dialog = new Dialog(mActivity,R.style.InstructionDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = mActivity;

		// Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size class. Large and
		// xlarge screens get text one step bigger: tLarge for the heading and tMedium for labels,
		// instead of tMedium and tSmall.
		boolean xlarge = ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

		// Copied into the statics so the margins below can use them. For example, a 1080 x 1920
		// screen gives side margins of 1080/25 = 43 px and top gaps of 1920/50 = 38 px.
		dScreenSizeWidth = StandardRouteActivity.mapObject.dScreenSizeWidth;
		dScreenSizeHeight = StandardRouteActivity.mapObject.dScreenSizeHeight;

		RelativeLayout MainRelative = new RelativeLayout(mActivity);
		// Fixed ids let RelativeLayout rules refer to sibling views, as the scroll view does with
		// the header's 9002.
		MainRelative.setId(9001);
		MainRelative.setBackgroundResource(R.drawable.bg_layout);
		LayoutParams mainrelativeParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		dialog.setContentView(MainRelative,mainrelativeParams);

		RelativeLayout header_relative = new RelativeLayout(mActivity);
		header_relative.setId(9002);
		// The header is one twelfth of the screen height, for example 1920/12 = 160 px.
		RelativeLayout.LayoutParams hRLParams=  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,StandardRouteActivity.mapObject.dScreenSizeHeight/12);
		MainRelative.addView(header_relative, hRLParams);

		TextView Heading_Textview = new TextView(mActivity);
		Heading_Textview.setId(1234);
		Heading_Textview.setText(mActivity.getResources().getString(R.string.text_ErrorReport_Title));
		if(large || xlarge ){
			Heading_Textview.setTextAppearance(mActivity,R.style.style_tLarge );
		}else{
			Heading_Textview.setTextAppearance(mActivity,R.style.style_tMedium );

		}
		Heading_Textview.setTextColor(Color.parseColor("#FFFFFF"));
		Heading_Textview.setTypeface(Typeface.SERIF,Typeface.BOLD);
		Heading_Textview.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams hRLParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		hRLParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		header_relative.addView(Heading_Textview, hRLParams1);


		ImageView close_imageview = new ImageView(mActivity);
		close_imageview.setId(9000);
		close_imageview.setBackgroundResource(R.drawable.cls);
		RelativeLayout.LayoutParams hRLParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		hRLParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The top, right and bottom margins are 1% of the screen width, truncated: 1080 * 0.01 =
		// 10.8 becomes 10 px.
		hRLParams2.setMargins(0, (int)((dScreenSizeWidth)*0.01), (int)((dScreenSizeWidth)*0.01), (int)((dScreenSizeWidth)*0.01));
		header_relative.addView(close_imageview, hRLParams2);
		close_imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the dialog discards the typed text without sending it. The static
				// *_value fields keep whatever the last Send stored.
				dialog.dismiss();
			}
		});

		ScrollView mScrollView = new ScrollView(mActivity);
		mScrollView.setId(9003);
		RelativeLayout.LayoutParams scrollview_LinearParams=  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		scrollview_LinearParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Placing the scroll view BELOW the header keeps the form out of the title bar. Scrolling
		// lets the fields stay reachable when the keyboard or a small screen leaves too little
		// room.
		scrollview_LinearParams.addRule(RelativeLayout.BELOW, header_relative.getId());
		MainRelative.addView(mScrollView, scrollview_LinearParams);

		LinearLayout Scrollview_mainLinear = new LinearLayout(mActivity);
		Scrollview_mainLinear.setId(9004);
		Scrollview_mainLinear.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams scrollview_LinearParams1=  new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mScrollView.addView(Scrollview_mainLinear, scrollview_LinearParams1);

		// One LayoutParams object is reused for every label and the first three fields, so
		// changing its margins moves all of them together.
		LinearLayout.LayoutParams Textview_editText_Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		Textview_editText_Params.setMargins(dScreenSizeWidth/25, dScreenSizeHeight/50, dScreenSizeWidth/25, 0);


		TextView name_Textview = new TextView(mActivity);
		name_Textview.setId(9005);
		name_Textview.setText(mActivity.getResources().getString(R.string.text_ErrorReport_Name));
		if(large || xlarge ){
			name_Textview.setTextAppearance(mActivity,R.style.style_tMedium );
		}else{
			name_Textview.setTextAppearance(mActivity,R.style.style_tSmall );

		}
		name_Textview.setTextColor(Color.BLACK);
		Scrollview_mainLinear.addView(name_Textview,Textview_editText_Params);

		name_EditTextview = new EditText(mActivity);
		name_EditTextview.setId(9006);
		name_EditTextview.setHint(mActivity.getResources().getString(R.string.text_ErrorReport_NameHint));
		// IME_ACTION_NEXT makes the keyboard's action key move focus onward. Only the message
		// field uses DONE.
		name_EditTextview.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		name_EditTextview.setBackgroundResource(R.drawable.shape_searchbox);
		// Horizontal padding is 1/25 of the width and vertical padding 1/100, for example 43 px
		// and 10 px at a width of 1080.
		name_EditTextview.setPadding(StandardRouteActivity.mapObject.dScreenSizeWidth/25, StandardRouteActivity.mapObject.dScreenSizeWidth/100, StandardRouteActivity.mapObject.dScreenSizeWidth/25, StandardRouteActivity.mapObject.dScreenSizeWidth/100);
		Scrollview_mainLinear.addView(name_EditTextview,Textview_editText_Params);



		TextView country_Textview = new TextView(mActivity);
		country_Textview.setId(9007);
		country_Textview.setText(mActivity.getResources().getString(R.string.text_ErrorReport_CountryName));
		if(large || xlarge ){
			country_Textview.setTextAppearance(mActivity,R.style.style_tMedium );
		}else{
			country_Textview.setTextAppearance(mActivity,R.style.style_tSmall );

		}
		country_Textview.setTextColor(Color.BLACK);
		Scrollview_mainLinear.addView(country_Textview,Textview_editText_Params);

		country_EditTextview = new EditText(mActivity);
		country_EditTextview.setId(9008);
		country_EditTextview.setHint(mActivity.getResources().getString(R.string.text_ErrorReport_CountryNameHint));
		country_EditTextview.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		country_EditTextview.setBackgroundResource(R.drawable.shape_searchbox);
		country_EditTextview.setPadding(StandardRouteActivity.mapObject.dScreenSizeWidth/25, StandardRouteActivity.mapObject.dScreenSizeWidth/100, StandardRouteActivity.mapObject.dScreenSizeWidth/25, StandardRouteActivity.mapObject.dScreenSizeWidth/100);
		Scrollview_mainLinear.addView(country_EditTextview,Textview_editText_Params);



		TextView mobile_model_Textview = new TextView(mActivity);
		mobile_model_Textview.setId(9009);
		mobile_model_Textview.setText(mActivity.getResources().getString(R.string.text_ErrorReport_MobileModel));
		if(large || xlarge ){
			mobile_model_Textview.setTextAppearance(mActivity,R.style.style_tMedium );
		}else{
			mobile_model_Textview.setTextAppearance(mActivity,R.style.style_tSmall );

		}
		mobile_model_Textview.setTextColor(Color.BLACK);
		Scrollview_mainLinear.addView(mobile_model_Textview,Textview_editText_Params);

		mobile_model_EditTextview = new EditText(mActivity);
		mobile_model_EditTextview.setId(9010);
		// Filled from get_Device_model, so this field passes the non-blank check unless the user
		// clears it.
		mobile_model_EditTextview.setText(get_Device_model());
		mobile_model_EditTextview.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mobile_model_EditTextview.setBackgroundResource(R.drawable.shape_searchbox);
		mobile_model_EditTextview.setPadding(StandardRouteActivity.mapObject.dScreenSizeWidth/25, StandardRouteActivity.mapObject.dScreenSizeWidth/100, StandardRouteActivity.mapObject.dScreenSizeWidth/25, StandardRouteActivity.mapObject.dScreenSizeWidth/100);
		Scrollview_mainLinear.addView(mobile_model_EditTextview,Textview_editText_Params);




		TextView message_Textview = new TextView(mActivity);
		message_Textview.setId(9011);
		message_Textview.setText(mActivity.getResources().getString(R.string.text_ErrorReport_Desc));
		if(large || xlarge ){
			message_Textview.setTextAppearance(mActivity,R.style.style_tMedium );
		}else{
			message_Textview.setTextAppearance(mActivity,R.style.style_tSmall );

		}
		message_Textview.setTextColor(Color.BLACK);
		Scrollview_mainLinear.addView(message_Textview,Textview_editText_Params);

		// The message field gets its own LayoutParams with the same margins as the shared set
		// above.
		LinearLayout.LayoutParams Textview_editText_Params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		Textview_editText_Params1.setMargins(dScreenSizeWidth/25, dScreenSizeHeight/50, dScreenSizeWidth/25, 0);

		messsage_EditTextview = new EditText(mActivity);
		messsage_EditTextview.setId(9012);
		messsage_EditTextview.setImeOptions(EditorInfo.IME_ACTION_DONE);
		messsage_EditTextview.setBackgroundResource(R.drawable.shape_searchbox);
		messsage_EditTextview.setHint(mActivity.getResources().getString(R.string.text_ErrorReport_DescHint));
		messsage_EditTextview.setPadding(StandardRouteActivity.mapObject.dScreenSizeWidth/25, StandardRouteActivity.mapObject.dScreenSizeWidth/100, StandardRouteActivity.mapObject.dScreenSizeWidth/25, StandardRouteActivity.mapObject.dScreenSizeWidth/100);
		Scrollview_mainLinear.addView(messsage_EditTextview,Textview_editText_Params1);


		Button send_button = new Button(mActivity);
		send_button.setId(9013);
		send_button.setGravity(Gravity.CENTER_HORIZONTAL);
		send_button.setText(mActivity.getResources().getString(R.string.text_ErrorReport_Send));
		send_button.setTextColor(Color.WHITE);
		send_button.setBackgroundResource(R.drawable.glass_button);
		LinearLayout.LayoutParams Textview_editText_Params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		Textview_editText_Params2.gravity = Gravity.CENTER_HORIZONTAL;
		Textview_editText_Params2.setMargins(dScreenSizeWidth/25, dScreenSizeHeight/50, dScreenSizeWidth/25, 0);
		Scrollview_mainLinear.addView(send_button,Textview_editText_Params2);

		send_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Concatenating with an empty string turns the Editable into a String. An empty
				// field yields "", which the trim checks below reject.
				Name_value = name_EditTextview.getText()+"";
				county_value = country_EditTextview.getText()+"";
				mobile_model_value = mobile_model_EditTextview.getText()+"";
				Message_value = messsage_EditTextview.getText()+"";

				// Name, mobile model and message must be non-blank after trimming. Country may be
				// empty. Values are sent as typed, untrimmed.
				if(Name_value!=null && Name_value.trim().length()!=0 &&  mobile_model_value!=null
						&&  mobile_model_value.trim().length()!=0 &&	 Message_value!=null && Message_value.trim().length()!=0) {


					JSONObject jObject_SedingValues = new JSONObject();
					try {
						// These four keys become the JSON text that doInBackground sends in one
						// form field.
						jObject_SedingValues.put("username",Name_value);
						jObject_SedingValues.put("countryname",county_value);
						jObject_SedingValues.put("mobilemodel",mobile_model_value);
						jObject_SedingValues.put("errormessage",Message_value);
						// execute returns at once and the network call runs on a worker thread, so
						// the form can be dismissed right after.
						new SendErrorReportAsyncTask().execute(jObject_SedingValues);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Reached only when validation passed, even if building the JSON threw. The
					// progress dialog is built on the Activity context, not on this dialog, so it
					// stays up.
					dialog.dismiss();

				}else {
					// Each blank required field gets its own error marker, so several markers can
					// show at once.
					if(Name_value==null || Name_value.trim().length()==0){
						name_EditTextview.setError(mContext.getResources().getString(R.string.text_ErrorReport_Name_errorMsg));
					}
					if(mobile_model_value==null || mobile_model_value.trim().length()==0){
						mobile_model_EditTextview.setError(mContext.getResources().getString(R.string.text_ErrorReport_MobileModel_errorMsg));
					}
					if( Message_value==null || Message_value.trim().length()==0){
						messsage_EditTextview.setError(mContext.getResources().getString(R.string.text_ErrorReport_Desc_errorMsg));
					}
				}
			}
		});



		dialog.show();
	}


	/**
	 * Joins Build.MANUFACTURER and Build.MODEL with " , ". For example, maker X and model Y give
	 * "X , Y".
	 */
	public String get_Device_model() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String Model = android.os.Build.MODEL;
		return manufacturer +" , " + Model;
	}


	/**
	 * Works in three stages. onPreExecute runs on the UI thread and shows a non-cancelable
	 * progress dialog. doInBackground posts the report on a worker thread. onPostExecute, back on
	 * the UI thread, dismisses the progress dialog and reports the outcome. As an inner class, it
	 * uses the outer instance's mContext and jsonParser.
	 */
	public class SendErrorReportAsyncTask extends AsyncTask<JSONObject, Void, JSONObject>{
		ProgressDialog mProgressDialog;
		@Override
		protected  void 	onPostExecute(JSONObject result){
			// The progress dialog is dismissed first, so the spinner goes away on every path,
			// including a null result or a parse failure.
			mProgressDialog.dismiss();
			try {
				// A null result means the request produced no JSON, and the user is asked to
				// resend.
				if(result == null){
					Toast.makeText(mContext, " Resend Report", Toast.LENGTH_SHORT).show();
				}else {
					if(result.toString() == null){
						Toast.makeText(mContext, " Resend Report", Toast.LENGTH_SHORT).show();
					}else{
						// The response is rebuilt from its text and must hold a string "status".
						// Only an exact, case-sensitive "SUCCESS" counts as success; any other
						// value means failure. A missing key throws JSONException, which also ends
						// in the failure toast.
						JSONObject jResult = new JSONObject(result.toString());
						String sResult = jResult.getString("status");
						if(sResult.equals("SUCCESS")){
							Toast.makeText(mContext, "Success message", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, "Failed message", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Failed message", Toast.LENGTH_SHORT).show();
			}
			

		}
		
		@Override
		protected  void 	onPreExecute(){
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage("Processing...");
			// Because it cannot be cancelled, back cannot close it; it stays until onPostExecute
			// runs.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	

		@Override
		protected JSONObject doInBackground(JSONObject... params) {

			Log.i("Json add friends Details : ", params[0].toString());
			String serverURL = "http://errorreports.example/iphone/gpsdrivingroute/errorreport.php";
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			// The whole JSON object is sent as its text in one form field named errorreport, not
			// as separate parameters.
			nameValuePair.add(new BasicNameValuePair("errorreport", params[0].toString()));
			// Whatever makeHttpRequest returns, including null, goes unchanged to onPostExecute.
			JSONObject jsonErrorReport = jsonParser.makeHttpRequest(serverURL, "POST", nameValuePair);
			return jsonErrorReport;
		}
	}
}
