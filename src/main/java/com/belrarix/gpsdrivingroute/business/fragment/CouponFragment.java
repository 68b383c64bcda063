/*
 * Builds a coupon for the business picked in the business list and posts it to the server. One
 * view holds three parts: the template list, the details form and the preview. show keeps one of
 * them visible, and each step reports its new ScreenState to the activity through
 * BusinessScreenListener. setTemplate and setCouponData must run before onCreateView if the check
 * and fields are to be prefilled. submitCoupon reads the selected business from the fragment
 * tagged business_list and sends the trimmed text on a background task. When that task ends, it
 * either closes this screen and refreshes the list or shows an error alert.
 */
package com.belrarix.gpsdrivingroute.business.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.activity.BusinessManagementActivity.ScreenState;
import com.belrarix.gpsdrivingroute.business.listener.BusinessScreenListener;
import com.belrarix.gpsdrivingroute.business.model.AlternativeRoute;
import com.belrarix.gpsdrivingroute.business.model.CouponTemplate;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.util.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a coupon for the business selected in the list: choose a template, give the offer's
 * details, preview it and send it to the business server.
 */
public class CouponFragment extends Fragment {

	static final String COUPON_URL = "http://api.routeservice.example/mybusiness/addcoupon.php";

	/**
	 * Set in onAttach; the cast there throws ClassCastException if the activity does not implement
	 * BusinessScreenListener.
	 */
	BusinessScreenListener listener;
	/**
	 * Row i of lvTemplates is templates.get(i), which is how selectTemplate turns a checked
	 * position into a template.
	 */
	List<CouponTemplate> templates = new ArrayList<>();
	CouponTemplate template;
	/**
	 * Null unless setCouponData ran; name, description, code, start and end in that order, copied
	 * index by index into etName, etDesc, etCode, etStart and etEnd.
	 */
	String[] couponData;
	ListView lvTemplates;
	View formView;
	View previewView;
	EditText etName, etDesc, etCode, etStart, etEnd;

	public void setCouponData(String couponName, String couponDesc, String couponCode, String expireStartDate,
			String expireEndDate) {
		couponData = new String[] {couponName, couponDesc, couponCode, expireStartDate, expireEndDate};
	}

	public void setTemplate(CouponTemplate template) {
		this.template = template;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (BusinessScreenListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon, container, false);
		lvTemplates = (ListView) view.findViewById(R.id.lvBusiness_coupon_templates);
		formView = view.findViewById(R.id.llBusiness_coupon_form);
		previewView = view.findViewById(R.id.llBusiness_coupon_preview);
		etName = (EditText) view.findViewById(R.id.etBusiness_coupon_name);
		etDesc = (EditText) view.findViewById(R.id.etBusiness_coupon_desc);
		etCode = (EditText) view.findViewById(R.id.etBusiness_coupon_code);
		etStart = (EditText) view.findViewById(R.id.etBusiness_coupon_start);
		etEnd = (EditText) view.findViewById(R.id.etBusiness_coupon_end);

		// The three arrays are read in step, so entry i of each makes one template; ids sets the
		// count, so names and colors need at least as many entries.
		String[] ids = getResources().getStringArray(R.array.business_coupon_template_ids);
		String[] names = getResources().getStringArray(R.array.business_coupon_template_names);
		String[] colors = getResources().getStringArray(R.array.business_coupon_template_colors);
		for (int i = 0; i < ids.length; i++) {
			templates.add(new CouponTemplate(ids[i], names[i], colors[i]));
		}
		lvTemplates.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
		// A template given earlier is matched by id, not by reference, because templates holds new
		// objects built from the resources.
		if (template != null) {
			for (int i = 0; i < templates.size(); i++) {
				if (templates.get(i).getTemplateId().equals(template.getTemplateId())) {
					lvTemplates.setItemChecked(i, true);
				}
			}
		}
		if (couponData != null) {
			EditText[] fields = {etName, etDesc, etCode, etStart, etEnd};
			for (int i = 0; i < fields.length; i++) {
				fields[i].setText(couponData[i]);
			}
		}
		view.findViewById(R.id.btnBusiness_coupon_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreview();
			}
		});
		return view;
	}

	/** Takes the checked template and asks for the offer's details. */
	public void selectTemplate() {
		// A single-choice list gives INVALID_POSITION when no row is checked; the user is only
		// reminded and the list stays shown.
		int position = lvTemplates.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION) {
			Toast.makeText(getActivity(), R.string.text_Business_Coupon_ChooseTemplate, Toast.LENGTH_SHORT).show();
			return;
		}
		template = templates.get(position);
		show(formView);
		listener.onScreenStateChanged(ScreenState.BUSINESS_GET_COUPON_DATA);
	}

	void showPreview() {
		// Color.parseColor throws IllegalArgumentException on text it cannot read, so each colour
		// resource must be in a form such as #RRGGBB.
		previewView.setBackgroundColor(Color.parseColor(template.getBackgroundColor()));
		((TextView) previewView.findViewById(R.id.tvBusiness_coupon_preview_title)).setText(text(etName));
		((TextView) previewView.findViewById(R.id.tvBusiness_coupon_preview_desc)).setText(text(etDesc));
		((TextView) previewView.findViewById(R.id.tvBusiness_coupon_preview_code)).setText(text(etCode));
		((TextView) previewView.findViewById(R.id.tvBusiness_coupon_preview_dates)).setText(text(etStart) + " – " + text(etEnd));
		show(previewView);
		listener.onScreenStateChanged(ScreenState.BUSINESS_PREVIEW_COUPON_DATA);
	}

	static String text(EditText field) {
		return field.getText().toString().trim();
	}

	void show(View part) {
		// The passed view becomes VISIBLE and the other two GONE, so hidden parts take no space.
		for (View v : new View[] {lvTemplates, formView, previewView}) {
			v.setVisibility(v == part ? View.VISIBLE : View.GONE);
		}
	}

	/** Back from the details shows the templates again, back from the preview the details. */
	public void handleBackPressed(ScreenState state) {
		// Back from BUSINESS_PREVIEW_COUPON_DATA returns to the form; any other state returns to
		// the template list.
		show(state == ScreenState.BUSINESS_PREVIEW_COUPON_DATA ? formView : lvTemplates);
	}

	public void submitCoupon() {
		// Without the list fragment or a selection in it, nothing is sent and an alert explains
		// why.
		Fragment list = getFragmentManager().findFragmentByTag("business_list");
		AlternativeRoute business = list == null ? null : ((BusinessListFragment) list).getSelectedBusiness();
		if (business == null) {
			new AlertDialogHelper().showAlert(getActivity(), null,
					getResources().getString(R.string.text_Business_Coupon_NoBusiness), false);
			return;
		}
		Map<String, String> request = new HashMap<>();
		request.put("email", String.valueOf(AppPreferences.getSelectedAccount(getActivity())));
		request.put("storeuniqueid", business.getBusinessId());
		request.put("templateid", template.getTemplateId());
		request.put("offertitle", text(etName));
		request.put("description", text(etDesc));
		request.put("couponcode", text(etCode));
		request.put("startdate", text(etStart));
		request.put("enddate", text(etEnd));
		new SendCouponTask(request).execute();
	}

	class SendCouponTask extends AsyncTask<Void, Void, String> {
		final Map<String, String> request;

		SendCouponTask(Map<String, String> request) {
			this.request = request;
		}

		@Override
		protected String doInBackground(Void... params) {
			return new HttpClient().sendRequest(COUPON_URL, request);
		}

		@Override
		protected void onPostExecute(String result) {
			// The request can finish after the fragment has left its activity, when getActivity
			// would be null; such a result is dropped.
			if (!isAdded()) {
				return;
			}
			try {
				// Success needs a body that parses as JSON with "error" equal to ok in any case; a
				// null body, another value or unparsable text all reach the alert below.
				if (result != null && new JSONObject(result).optString("error").equalsIgnoreCase("ok")) {
					Toast.makeText(getActivity(), R.string.text_Business_Coupon_Sent, Toast.LENGTH_SHORT).show();
					listener.trackEvent("Business", "Coupon", request.get("offertitle"));
					getFragmentManager().popBackStack();
					listener.onRefreshRequested();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new AlertDialogHelper().showAlert(getActivity(), null,
					getResources().getString(R.string.text_ErrorTryLater), false);
		}
	}
}
