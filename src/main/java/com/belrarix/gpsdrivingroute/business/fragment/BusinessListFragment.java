/*
 * The list is held in memory in businesses and mirrored per account in AppPreferences.
 * showStoredList rebuilds both the in-memory list and its rows from the stored copy, and storeList
 * writes the in-memory list back. updateBusiness and DeleteBusinessTask therefore edit businesses,
 * store it, then redraw. onActivityCreated picks the account first: a valid saved one, the only
 * one, or one chosen from a dialog. The list and the detail panel share the screen, toggled by
 * showDetail and showListViews. Each switch is reported to the host through
 * BusinessScreenListener, which the host activity must implement.
 */
package com.belrarix.gpsdrivingroute.business.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.activity.BusinessManagementActivity.ScreenState;
import com.belrarix.gpsdrivingroute.business.listener.BusinessScreenListener;
import com.belrarix.gpsdrivingroute.business.model.AlternativeRoute;
import com.belrarix.gpsdrivingroute.helper.AlertDialogHelper;
import com.belrarix.gpsdrivingroute.helper.LocalDataLoader;
import com.belrarix.gpsdrivingroute.network.HttpClient;
import com.belrarix.gpsdrivingroute.util.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The businesses of the chosen device account, as the business server lists them (kept in
 * AppPreferences by LocalDataLoader), and the details of the one tapped.
 */
public class BusinessListFragment extends Fragment {

	/**
	 * Endpoint that DeleteBusinessTask posts to.
	 */
	static final String DELETE_URL = "http://api.routeservice.example/mybusiness/deletemybusiness.php";

	BusinessScreenListener listener;
	List<String> accountEmails;
	/**
	 * Kept in the same order as the list rows, so a row position indexes this list directly.
	 */
	List<AlternativeRoute> businesses = new ArrayList<>();
	/**
	 * Stays set after the list is shown again, so the edit and delete actions still target the
	 * last business viewed.
	 */
	AlternativeRoute selectedBusiness;
	ListView lvBusinesses;
	TextView tvEmpty;
	View detailView;
	TextView tvDetails;

	public void setAccountEmails(List<String> accountEmails) {
		this.accountEmails = accountEmails;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (BusinessScreenListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_business_list, container, false);
		lvBusinesses = (ListView) view.findViewById(R.id.lvBusiness_list);
		tvEmpty = (TextView) view.findViewById(R.id.tvBusiness_list_empty);
		detailView = view.findViewById(R.id.llBusiness_detail);
		tvDetails = (TextView) view.findViewById(R.id.tvBusiness_detail);
		lvBusinesses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showDetail(businesses.get(position));
			}
		});
		((Button) view.findViewById(R.id.btnBusiness_create_coupon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The coupon screen goes back to the list, so the list shows under it.
				showListViews();
				listener.onCouponRequested(null, null, null, null, null, null, true);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getAccount also returns null when the saved account is no longer on the device, so that
		// case falls through to choosing again.
		String account = getAccount();
		if (account != null) {
			showStoredList();
			refreshList();
		} else if (accountEmails == null || accountEmails.isEmpty()) {
			tvEmpty.setText(R.string.text_Business_NoAccount);
		} else if (accountEmails.size() == 1) {
			// A single account is chosen without asking.
			chooseAccount(accountEmails.get(0));
		} else {
			// Not cancelable here, so the first visit cannot continue without picking an account.
			showAccountChooser(false);
		}
	}

	/** The saved account while it is one of the device's, else null. */
	String getAccount() {
		String saved = AppPreferences.getSelectedAccount(getActivity());
		// Worked example: if "a@x" was saved but has since been removed from the device, the
		// result is null and the fragment behaves as if nothing were chosen.
		return saved != null && accountEmails != null && accountEmails.contains(saved) ? saved : null;
	}

	public void showAccountChooser(boolean cancelable) {
		if (accountEmails == null || accountEmails.isEmpty()) {
			new AlertDialogHelper().showAlert(getActivity(), null,
					getResources().getString(R.string.text_Business_NoAccount), false);
			return;
		}
		final String[] emails = accountEmails.toArray(new String[0]);
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.text_Business_ChooseAccount_Title)
				.setCancelable(cancelable)
				.setItems(emails, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						chooseAccount(emails[which]);
					}
				}).show();
	}

	void chooseAccount(String email) {
		// The account is saved before showStoredList and refreshList run, because both read it
		// back through getAccount.
		AppPreferences.setSelectedAccount(getActivity(), email);
		listener.onReloadRequested();
		showStoredList();
		refreshList();
	}

	/** Loads the chosen account's list from the server again; the list shows it once stored. */
	public void refreshList() {
		showListViews();
		// Without a chosen account, no load is started.
		if (getAccount() != null) {
			new LocalDataLoader(getActivity()).execute(new String[0]);
		}
	}

	/** Shows the list stored for the chosen account. */
	public void showStoredList() {
		// A fresh list each time, so in-memory changes not yet written by storeList are dropped.
		businesses = new ArrayList<>();
		String stored = AppPreferences.getMyBusinessList(getActivity(), getAccount());
		if (stored != null) {
			try {
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					businesses.add(AlternativeRoute.fromJson(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		List<Map<String, String>> rows = new ArrayList<>();
		for (AlternativeRoute business : businesses) {
			Map<String, String> row = new HashMap<>();
			row.put("name", business.getName());
			row.put("place", business.getStreet() + ", " + business.getCity() + ", " + business.getCountry());
			rows.add(row);
		}
		lvBusinesses.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] {"name", "place"}, new int[] {android.R.id.text1, android.R.id.text2}));
		// The empty-list text is blank whenever there is at least one row.
		tvEmpty.setText(businesses.isEmpty() ? getResources().getString(R.string.text_Business_ListEmpty) : "");
	}

	/**
	 * Overwrites the whole stored list for the current account with the in-memory one.
	 */
	void storeList() {
		JSONArray array = new JSONArray();
		try {
			for (AlternativeRoute business : businesses) {
				array.put(business.toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppPreferences.setMyBusinessList(getActivity(), getAccount(), array.toString());
	}

	void showDetail(AlternativeRoute business) {
		selectedBusiness = business;
		String[] categoryIds = getResources().getStringArray(R.array.business_category_unique_id);
		String[] categoryNames = getResources().getStringArray(R.array.business_category_display_name);
		String category = business.getCategoryId();
		// There is no break, so the last matching id wins. An unknown id is shown as the raw id
		// instead of a name.
		for (int i = 0; i < categoryIds.length; i++) {
			if (categoryIds[i].equals(business.getCategoryId())) {
				category = categoryNames[i];
			}
		}
		tvDetails.setText(business.getName() + "\n" + category + "\n" + business.getStreet() + "\n"
				+ business.getLandmark() + "\n" + business.getCity() + ", " + business.getState() + ", "
				+ business.getCountry() + "\n" + business.getPhone());
		lvBusinesses.setVisibility(View.GONE);
		tvEmpty.setVisibility(View.GONE);
		detailView.setVisibility(View.VISIBLE);
		listener.onScreenStateChanged(ScreenState.BUSINESS_DETAIL_VIEW);
	}

	void showListViews() {
		detailView.setVisibility(View.GONE);
		lvBusinesses.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.VISIBLE);
	}

	/** The business whose details show (or showed last); null before one is tapped. */
	public AlternativeRoute getSelectedBusiness() {
		return selectedBusiness;
	}

	/** Every inner state of the list goes back to the list itself. */
	public void handleBackPressed(ScreenState state) {
		showListViews();
		// Leaving the detail view reports no state change; from any other inner state, the
		// list-view state is reported.
		if (state != ScreenState.BUSINESS_DETAIL_VIEW) {
			listener.onScreenStateChanged(ScreenState.BUSINESS_LIST_VIEW);
		}
	}

	public void editSelectedBusiness() {
		if (selectedBusiness != null) {
			showListViews();
			// The list views are restored first, so the list shows when the edit screen returns.
			listener.onBusinessSelected(selectedBusiness);
		}
	}

	public void deleteSelectedBusiness() {
		if (selectedBusiness == null) {
			return;
		}
		// Captured so that a later change of selectedBusiness does not change which business this
		// dialog deletes.
		final AlternativeRoute business = selectedBusiness;
		new AlertDialog.Builder(getActivity())
				.setMessage(getResources().getString(R.string.text_Business_Delete_Confirm, business.getName()))
				.setPositiveButton(R.string.text_AlertOption_Yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The account is read when Yes is tapped, not when the dialog opened.
						new DeleteBusinessTask(business, getAccount()).execute();
					}
				})
				.setNegativeButton(R.string.text_AlertOption_No, null)
				.show();
	}

	/** The upload screen is opened from the images views, which this list does not show. */
	public void openImageUpload() {
	}

	/** A business saved by the add screen: it replaces the one with its id, or joins the list. */
	public void updateBusiness(AlternativeRoute route) {
		showListViews();
		if (route == null || getAccount() == null) {
			return;
		}
		boolean replaced = false;
		// There is no break, so every entry with the route's id is replaced. The route is appended
		// only when none matched.
		for (int i = 0; i < businesses.size(); i++) {
			if (businesses.get(i).getBusinessId().equals(route.getBusinessId())) {
				businesses.set(i, route);
				replaced = true;
			}
		}
		if (!replaced) {
			businesses.add(route);
		}
		storeList();
		showStoredList();
	}

	class DeleteBusinessTask extends AsyncTask<Void, Void, String> {
		final AlternativeRoute business;
		final String account;

		DeleteBusinessTask(AlternativeRoute business, String account) {
			this.business = business;
			this.account = account;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> request = new HashMap<>();
			// String.valueOf turns a null account into the text "null" instead of passing null
			// into the map.
			request.put("email", String.valueOf(account));
			request.put("storeuniqueid", business.getBusinessId());
			return new HttpClient().sendRequest(DELETE_URL, request);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isAdded()) {
				return;
			}
			try {
				if (result != null && new JSONObject(result).optString("error").equalsIgnoreCase("ok")) {
					// Walks backwards so that removing an entry does not shift the indexes still
					// to be visited.
					for (int i = businesses.size() - 1; i >= 0; i--) {
						if (businesses.get(i).getBusinessId().equals(business.getBusinessId())) {
							businesses.remove(i);
						}
					}
					// Cleared so that edit and delete do nothing until another business is tapped.
					selectedBusiness = null;
					storeList();
					showStoredList();
					showListViews();
					listener.onScreenStateChanged(ScreenState.BUSINESS_LIST_VIEW);
					listener.trackEvent("Business", "Delete", business.getName());
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Shown for a null reply, a reply that is not JSON, or an "error" value other than ok.
			// The list is left unchanged.
			new AlertDialogHelper().showAlert(getActivity(), null,
					getResources().getString(R.string.text_ErrorTryLater), false);
		}
	}
}
