/*
 * Hosts the business-management screens: a list of the user's businesses, an add/edit form and a
 * coupon flow. Each screen is a fragment tagged "business_list", "add_business" or
 * "create_coupon", placed in one shared container. The static currentTag names the fragment on
 * top, and currentState chooses the menu and title built in onCreateOptionsMenu; back presses are
 * routed by both values. Fragments report changes through the BusinessScreenListener callbacks,
 * which update these values and rebuild the menu. At startup the accounts permission is checked
 * first, and the list or add screen opens only once it is granted, with the device's e-mail
 * account names passed to the fragments.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.application.VMMapApplication;
import com.belrarix.gpsdrivingroute.business.fragment.AddBusinessFragment;
import com.belrarix.gpsdrivingroute.business.fragment.BusinessListFragment;
import com.belrarix.gpsdrivingroute.business.fragment.CouponFragment;
import com.belrarix.gpsdrivingroute.business.listener.BusinessScreenListener;
import com.belrarix.gpsdrivingroute.business.model.AlternativeRoute;
import com.belrarix.gpsdrivingroute.business.model.CouponTemplate;
import com.belrarix.gpsdrivingroute.helper.LocalDataLoader;
import com.belrarix.gpsdrivingroute.util.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the BusinessScreenListener for its fragments, so they can switch screens, change the
 * screen state or log analytics events through it.
 */
public class BusinessManagementActivity extends AppCompatActivity implements BusinessScreenListener {

	// A variable to hold current open fragment tag, refreshing should happen
	// preserving this name variable.
	public static String currentTag = "business_list";
	// Reference for current class
	private static BusinessManagementActivity instance;
	/**
	 * The toolbar from the activity layout; setupToolbar reinstalls it after a fragment has
	 * installed its own toolbar through setToolbar.
	 */
	Toolbar toolbar;
	/**
	 * Made visible when the list is brought up and hidden when the add or coupon fragment is
	 * added.
	 */
	FloatingActionButton addButton;
	/**
	 * Re-read on every setupToolbar call, so titles and subtitles go to whichever toolbar was
	 * installed last.
	 */
	ActionBar actionBar;
	/**
	 * Filled in onCreate from the business category display-name string array.
	 */
	List<String> categoryNames;
	List<String> categoryIds;
	/**
	 * Stays null until loadAccountEmails runs with the accounts permission granted; it then holds
	 * only account names that match the e-mail pattern.
	 */
	List<String> accountEmails;
	/**
	 * Set by the refresh callbacks; refreshListView asks the list fragment to reload only while
	 * this is set, then clears it.
	 */
	boolean needsListRefresh;
	// Screen states
	public ScreenState currentState = ScreenState.BUSINESS_LIST_VIEW;
	public Tracker tracker;
	/**
	 * Read from the launch intent for an add_my_business request. A value of 0 means no location,
	 * so a point at exactly 0 latitude or 0 longitude is treated as absent.
	 */
	double latitude, longitude;
	String[] requiredPermissions = {Manifest.permission.GET_ACCOUNTS};
	/**
	 * Rebuilt from scratch on each checkPermissions call.
	 */
	List<String> missingPermissions;
	
	/**
	 * Returns the most recently created instance, or null before the first onCreate or after it is destroyed.
	 */
	public static BusinessManagementActivity getInstance() {

		return instance;
	}

	/**
	 * Screen states used to restore the menu and views.
	 *
	 */
	public enum ScreenState {
		BUSINESS_ADD,
		BUSINESS_CHOOSE_CATEGORY,
		BUSINESS_SELECT_COUPON_TEMPLATE,
		BUSINESS_GET_COUPON_DATA,
		BUSINESS_PREVIEW_COUPON_DATA,
		BUSINESS_EDIT,
		BUSINESS_EDIT_LOCATION_MAP,
		BUSINESS_LIST_VIEW,
		BUSINESS_DETAIL_VIEW,
		BUSINESS_PLACE_IMAGES_GRID_VIEW,
		BUSINESS_PLACES_IMAGE_FULLSCREEN,
		BUSINESS_PLACE_IMAGE_UPLOAD_PREVIEW;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_ma);

		// Set first so getInstance already returns this activity while the rest of setup runs.
		instance = this;
		tracker = ((VMMapApplication) getApplication()).getTracker(VMMapApplication.TrackerType.APP_TRACKER);
		tracker.setScreenName("GDR_MyBusinessManagementActivity");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Only affects reporting through this tracker; the handler installed below is what catches
		// uncaught exceptions.
		tracker.enableExceptionReporting(true);

		categoryNames = Arrays.asList(getResources().getStringArray(R.array.business_category_display_name));
		categoryIds = Arrays.asList(getResources().getStringArray(R.array.business_category_unique_id));

		addButton = (FloatingActionButton) findViewById(R.id.fabBusiness_add_business);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showAddBusiness(null);
			}
		});

		//Setting toolbar for user interaction
		toolbar = ((Toolbar) findViewById(R.id.toolbar));
		setupToolbar(toolbar);

		// The location is read only for paramName add_my_business. The extras are then cleared, so
		// a later read of this intent finds none and the location is used only once.
		Bundle params = getIntent().getExtras();
		if (params != null) {
			String paramName = params.getString("paramName");

			if (paramName != null && paramName.equals("add_my_business")) {
				latitude = getIntent().getExtras().getDouble("latitude");
				longitude = getIntent().getExtras().getDouble("longitude");
				getIntent().replaceExtras((Bundle) null);
			}
		}

		// Must come after the location is read, because showBusinessList uses the location to
		// choose between the add screen and the list.
		checkPermissions();
		
		// The handler is given the previous default handler so that one stays in the chain; it is
		// installed only once.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(
				tracker, // Currently used Tracker.
				Thread.getDefaultUncaughtExceptionHandler(), // Current default
																// uncaught
																// exception
																// handler.
				getApplicationContext())); // Context of the application.

	}

	@Override
	protected void onDestroy() {

		// Checks identity so that a late destroy of an older instance does not clear a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Cleared first so the account subtitle appears only in the list state, where
		// updateAccountSubtitle sets it again.
		actionBar.setSubtitle(null);
		// States with no case here (choose category, edit, image grid, fullscreen image) add no
		// actions and keep the previous title. The edit-location map and offer-details states set
		// a title but add no actions.
		switch (currentState) {
		case BUSINESS_ADD:
			inflater.inflate(R.menu.send_menu, menu);
			actionBar.setTitle(getResources().getString(R.string.text_Business_Add_MyBusiness));
			break;
		case BUSINESS_LIST_VIEW:
			inflater.inflate(R.menu.business_my_list_menu, menu);
			actionBar.setTitle(getResources().getString(R.string.text_Business_Title));
			updateAccountSubtitle();
			break;
		case BUSINESS_EDIT_LOCATION_MAP:
			actionBar.setTitle(getResources().getString(R.string.text_Business_edit_place_map_title));
			break;
		case BUSINESS_DETAIL_VIEW:
			inflater.inflate(R.menu.business_my_details_menu, menu);
			break;
		case BUSINESS_PLACE_IMAGE_UPLOAD_PREVIEW:
			inflater.inflate(R.menu.upload_menu, menu);
			break;
		case BUSINESS_SELECT_COUPON_TEMPLATE:
			inflater.inflate(R.menu.select_menu, menu);
			actionBar.setTitle(getResources().getString(R.string.text_Business_Select_Coupon_Template));
			break;
		case BUSINESS_GET_COUPON_DATA:

			actionBar.setTitle(getResources().getString(R.string.text_Business_Offer_Details));
			break;
		case BUSINESS_PREVIEW_COUPON_DATA:
			inflater.inflate(R.menu.send_menu, menu);

			actionBar.setTitle(getResources().getString(R.string.text_Business_Coupon_Preview));
			break;
		default: break;
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows the saved account only if it is still among the loaded e-mail accounts. If the
	 * accounts are not loaded yet, or the saved account is gone, the subtitle is cleared.
	 */
	private void updateAccountSubtitle() {
		String savedAccount = AppPreferences.getSelectedAccount(this);
		if( savedAccount != null && accountEmails != null && accountEmails.contains(savedAccount)) {
			actionBar.setSubtitle(savedAccount);
		}else {
			actionBar.setSubtitle(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each action looks up its fragment by tag and does nothing if that fragment is not
		// attached. The item still counts as handled.
		switch (item.getItemId()) {
		// The up arrow follows the same state-by-state path as the system back key.
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.action_business_choose_account:
			// Choose account dialog from my business list fragment
			if(getFragmentManager().findFragmentByTag("business_list") != null) {
				BusinessListFragment fragment = (BusinessListFragment) getFragmentManager().findFragmentByTag("business_list");
				fragment.showAccountChooser(true);
			}
			return true;
		// One send item serves both the add/edit form and the coupon preview; currentState picks
		// which fragment submits.
		case R.id.action_business_send:
			// Action available in business add page for sending data to server
			if(currentState == ScreenState.BUSINESS_ADD ||
					currentState == ScreenState.BUSINESS_EDIT) {
				if(getFragmentManager().findFragmentByTag("add_business") != null) {
					AddBusinessFragment fragment = (AddBusinessFragment) getFragmentManager().findFragmentByTag("add_business");
					fragment.submitBusiness();
				}
			}else if (currentState == ScreenState.BUSINESS_PREVIEW_COUPON_DATA) {
				if(getFragmentManager().findFragmentByTag("create_coupon") != null) {
					CouponFragment fragment = (CouponFragment) getFragmentManager().findFragmentByTag("create_coupon");
					fragment.submitCoupon();
				}
			}

			return true;
		case R.id.action_business_select_coupon:
			// Action available at coupon template page, for getting user selected item
			if(getFragmentManager().findFragmentByTag("create_coupon") != null) {
				CouponFragment fragment = (CouponFragment) getFragmentManager().findFragmentByTag("create_coupon");
				fragment.selectTemplate();
			}
			return true;
		case R.id.action_business_edit:
			// Action available at business list detail page, for refreshing detail page to edit mode.
			if(getFragmentManager().findFragmentByTag("business_list") != null) {
				BusinessListFragment fragment = (BusinessListFragment) getFragmentManager().findFragmentByTag("business_list");
				fragment.editSelectedBusiness();
			}
			return true;
		case R.id.action_business_delete:
			// Action available at business list detail page, for deleting selected business
			if(getFragmentManager().findFragmentByTag("business_list") != null) {
				BusinessListFragment fragment = (BusinessListFragment) getFragmentManager().findFragmentByTag("business_list");
				fragment.deleteSelectedBusiness();
			}
			return true;
		case R.id.action_business_image_upload:
			// Action available at business images detail page, for opening upload fragment
			if(getFragmentManager().findFragmentByTag("business_list") != null) {
				BusinessListFragment fragment = (BusinessListFragment) getFragmentManager().findFragmentByTag("business_list");
				fragment.openImageUpload();
			}
			return true;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// Routes first by the fragment on top, then by the state inside it. Example in the coupon
		// flow: back from preview goes to offer details, the next back goes to template selection,
		// and the next one returns to the list and pops the coupon fragment.
		switch (currentTag) {
		case "create_coupon":
			if(currentState == ScreenState.BUSINESS_SELECT_COUPON_TEMPLATE) {
				// Runs before the pop, so currentTag and currentState already point at the list
				// when the coupon fragment leaves.
				refreshListView();
				super.onBackPressed();
			}else if(currentState == ScreenState.BUSINESS_GET_COUPON_DATA ) {
				if(getFragmentManager().findFragmentByTag("create_coupon") != null) {
					CouponFragment fragment = (CouponFragment) getFragmentManager().findFragmentByTag("create_coupon");
					// The fragment steps its own view back, and the activity mirrors that step in
					// currentState and the menu.
					fragment.handleBackPressed(currentState);
					currentState = ScreenState.BUSINESS_SELECT_COUPON_TEMPLATE;
					invalidateOptionsMenu();
				}
			}else if(currentState == ScreenState.BUSINESS_PREVIEW_COUPON_DATA) {
				CouponFragment fragment = (CouponFragment) getFragmentManager().findFragmentByTag("create_coupon");
				fragment.handleBackPressed(currentState);
				currentState = ScreenState.BUSINESS_GET_COUPON_DATA;
				invalidateOptionsMenu();
			}
			break;
		case "business_list":
			// The base handler pops a stacked fragment if one exists; otherwise it closes the
			// activity.
			if (currentState == ScreenState.BUSINESS_LIST_VIEW) {

				//Perform back press action of the parent class at the list view
				super.onBackPressed();
			} else if(currentState == ScreenState.BUSINESS_DETAIL_VIEW) {
				if(getFragmentManager().findFragmentByTag("business_list") != null) {
					BusinessListFragment fragment = (BusinessListFragment) getFragmentManager().findFragmentByTag("business_list");
					fragment.handleBackPressed(currentState);

					currentState = ScreenState.BUSINESS_LIST_VIEW;

					//Setting toolbar after a fragment replacement.
					setupToolbar(toolbar);
					invalidateOptionsMenu();
				}
			} else if(currentState == ScreenState.BUSINESS_PLACE_IMAGES_GRID_VIEW ||
					currentState == ScreenState.BUSINESS_PLACES_IMAGE_FULLSCREEN  ||
					currentState == ScreenState.BUSINESS_PLACE_IMAGE_UPLOAD_PREVIEW) {
				if(getFragmentManager().findFragmentByTag("business_list") != null) {
					BusinessListFragment fragment = (BusinessListFragment) getFragmentManager().findFragmentByTag("business_list");
					fragment.handleBackPressed(currentState);
				}
			}
			break;
		case "add_business":
			//Action when back press is called at business add fragment
			if (currentState == ScreenState.BUSINESS_ADD) {
				// Going back to list view
				refreshListView();
				// Pops the back-stack entry that showAddBusiness pushed for the add fragment.
				super.onBackPressed();
			} else if(currentState == ScreenState.BUSINESS_EDIT_LOCATION_MAP) {
				if(getFragmentManager().findFragmentByTag("add_business") != null) {
					AddBusinessFragment fragment = (AddBusinessFragment) getFragmentManager().findFragmentByTag("add_business");
					fragment.closeLocationMap();
					// Updating currentstate after closing edit location map 
					currentState = ScreenState.BUSINESS_ADD;
				}
			}
			break;
		default:
			// A tag that matches no case gets plain system back behavior.
			super.onBackPressed();
			break;
		}
	}

	/**
	 * Installs the given toolbar as the action bar with an up arrow and a title. It also re-reads
	 * actionBar, so later title changes reach the new toolbar.
	 */
	private void setupToolbar(Toolbar targetToolbar) {

		setSupportActionBar(targetToolbar);
		actionBar = getSupportActionBar();
		assert actionBar != null;
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	/**
	 * Each call re-checks every permission, so the Retry button in the dialog starts over. If
	 * nothing is missing the list opens at once; otherwise a request is made and its result
	 * arrives in onRequestPermissionsResult.
	 */
	private void checkPermissions() {

		missingPermissions = new ArrayList<>();
		for (String permission : requiredPermissions) {
			int status = ContextCompat.checkSelfPermission(this, permission);
			if (status != PackageManager.PERMISSION_GRANTED) {
				missingPermissions.add(permission);
			}
		}

		if (missingPermissions == null || missingPermissions.isEmpty()) {
			// Proceed fetching other details
			showBusinessList();
		} else {
			requestMissingPermissions();
		}
	}

	private void requestMissingPermissions() {

		// Copies the list into an exactly sized array, because requestPermissions takes an array.
		String[] permissions_arr = new String[missingPermissions.size()];
		missingPermissions.toArray(permissions_arr);

		// Request code 1 must match the check in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(BusinessManagementActivity.this, permissions_arr,
				1);

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			boolean isAllGranted = true;
			boolean buttonStatus = true;
			int i = 0;
			// permissions[i] pairs with grantResults[i]. On API 23 and above, a denial for which
			// no rationale may be shown (for example after "never ask again") sets buttonStatus to
			// false and ends the scan.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					isAllGranted = false;
					if (Build.VERSION.SDK_INT >= 23) {
						buttonStatus = shouldShowRequestPermissionRationale(permissions[i]);
						if (!buttonStatus) {
							break;
						}
					}

				}
				i++;
			}

			// An empty result array, which happens when the request is interrupted, is not treated
			// as a grant. In that case buttonStatus stays true and the retry dialog appears.
			if (isAllGranted && grantResults.length != 0) {
				// User granted permissions
				showBusinessList();
				// Runs a LocalDataLoader only on this path, after a fresh grant; the direct path
				// in checkPermissions does not run it.
				fetchBusinessList();

			} else if (buttonStatus) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(BusinessManagementActivity.this);
				// Not cancelable, so the user must press Retry or Dismiss; Dismiss closes the
				// screen.
				builder.setCancelable(false);
				builder.setMessage(getResources().getString(R.string.text_permission_needed));
				builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Retry),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								checkPermissions();
							}
						});
				builder.setNegativeButton(getResources().getString(R.string.text_AlertOption_Dismiss),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								BusinessManagementActivity.this.finish();
							}
						});
				builder.show();
			} else {

				// Reached only on API 23 and above, because buttonStatus never turns false below
				// that level. The user can then grant the permission only from the system
				// settings.
				final AlertDialog.Builder builder = new AlertDialog.Builder(BusinessManagementActivity.this);
				builder.setCancelable(false);
				builder.setMessage(getResources().getString(R.string.text_permission_needed_with_never_ask));
				builder.setPositiveButton(getResources().getString(R.string.text_AlertOption_Settings),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								// A "package" Uri with this app's package name opens this app's
								// own details page; the activity then finishes, so the permission
								// is checked again on the next visit.
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								intent.setData(uri);
								startActivity(intent);
								finish();
							}
						});
				builder.setNegativeButton(getResources().getString(R.string.text_AlertOption_Dismiss),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								finish();
							}
						});
				builder.show();
			}
		}
	}

	
	@Override
	public void onScreenStateChanged(ScreenState newState) {

		// Invalidating the menu makes onCreateOptionsMenu rebuild the menu and title for the new
		// state.
		this.currentState = newState;
		invalidateOptionsMenu();
	}

	@Override
	public void onReloadRequested() {

		// Refreshes only the account subtitle; the list itself is reloaded through the refresh
		// callbacks.
		updateAccountSubtitle();
	}

	@Override
	public void setToolbar(Toolbar tb) {

		this.setupToolbar(tb);
	}

	@Override
	public void onRefreshRequested() {

		// Sets the flag so refreshListView reloads the list rather than just bringing it back to
		// the front.
		needsListRefresh = true;
		refreshListView();
	}

	@Override
	public void onBusinessSelected(AlternativeRoute route) {

		// Reinstalls the activity's toolbar before the add screen opens, in case the list had
		// installed its own.
		setupToolbar(toolbar);
		// Opening the add business screen
		showAddBusiness(route);

	}

	@Override
	public void onBusinessListOpened(AlternativeRoute route) {

		// If the list already exists, it is brought back to list state and given the route;
		// otherwise a new list is created.
		if(getFragmentManager().findFragmentByTag("business_list") != null) {
			addButton.setVisibility(View.VISIBLE);
			currentTag = "business_list";
			currentState = ScreenState.BUSINESS_LIST_VIEW;
			invalidateOptionsMenu();
			BusinessListFragment fragment = (BusinessListFragment) getFragmentManager().findFragmentByTag("business_list");
			fragment.updateBusiness(route);

		}else {

			showBusinessList();
		}
	}

	@Override
	public void onCouponRequested(String couponName, String couponDesc, String couponCode, String expireStartDate, String expireEndDate, CouponTemplate template, boolean isFromList) {

		// Reinstalls the activity's toolbar before the coupon flow opens.
		setupToolbar(toolbar);

		showCreateCoupon (couponName, couponDesc, couponCode, expireStartDate, expireEndDate, template);
	}

	@Override
	public void onBusinessListRefreshed() {

		needsListRefresh = true;
		refreshListView();
	}

	@Override
	public void trackEvent(String category, String action, String label) {

		// Sends one analytics event with the given category, action and label.
		tracker.send(
				new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());

	}


	private void showBusinessList() {

		// On the UI thread, runOnUiThread runs the loader immediately, so accountEmails is filled
		// before it is passed to a fragment below.
		loadAccountEmails();
		// Both coordinates must be non-zero to open the add screen. Example: 12.5 and 77.6 open
		// it; 12.5 and 0 show the list.
		if (latitude != 0 && longitude != 0) {
			showAddBusiness(null);
		} else {

			// The tag check stops a repeat call, such as a permission retry, from adding a second
			// list.
			if(getFragmentManager().findFragmentByTag("business_list") == null) {
				BusinessListFragment listFragment = new BusinessListFragment();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.add(R.id.fragment_layout, listFragment, "business_list");
				// commitAllowingStateLoss does not throw if state was already saved, but the
				// transaction can then be lost.
				transaction.commitAllowingStateLoss();
				// commit only schedules the transaction, so the fragment object receives the
				// accounts before it is attached.
				listFragment.setAccountEmails(accountEmails);

				addButton.setVisibility(View.VISIBLE);

				currentTag = "business_list";
				currentState = ScreenState.BUSINESS_LIST_VIEW;
				invalidateOptionsMenu();
			}
		}
	}

	/**
	 * Brings an existing list back to list state and reloads it only when needsListRefresh is set;
	 * if there is no list yet, one is created.
	 */
	private void refreshListView() {

		if(getFragmentManager().findFragmentByTag("business_list") != null) {


			addButton.setVisibility(View.VISIBLE);

			currentTag = "business_list";
			currentState = ScreenState.BUSINESS_LIST_VIEW;
			invalidateOptionsMenu();
			if(needsListRefresh) {
				BusinessListFragment fragment = (BusinessListFragment) getFragmentManager().findFragmentByTag("business_list");
				fragment.refreshList();
				needsListRefresh = false;
			}
		}else {

			showBusinessList();
		}
	}

	public void showAddBusiness(AlternativeRoute route) {

		// While an add fragment is attached, further calls (for example repeated taps on the add
		// button) are ignored.
		if(getFragmentManager().findFragmentByTag("add_business") == null) {

			AddBusinessFragment addBusinessFragment = new AddBusinessFragment();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_layout, addBusinessFragment, "add_business");
			// The back-stack entry lets the base back handler remove this fragment when returning
			// to the list.
			transaction.addToBackStack("add_business");
			transaction.commitAllowingStateLoss();
			addBusinessFragment.setAccountEmails(accountEmails);
			// Either coordinate being non-zero is enough here. Both are reset to 0 afterwards, so
			// the location goes only to this add screen.
			if (latitude != 0 || longitude != 0) {
				addBusinessFragment.setLocation(latitude, longitude);
				latitude = 0;
				longitude = 0;
			}

			if(route!=null) {
				addBusinessFragment.setBusiness(route);
			}

			addButton.setVisibility(View.GONE);

			currentTag = "add_business";
			currentState = ScreenState.BUSINESS_ADD;
			invalidateOptionsMenu();
		}
	}

	public void showCreateCoupon(String couponName, String couponDesc, String couponCode, String expireStartDate, String expireEndDate, CouponTemplate template) {

		// Only one coupon fragment can be attached at a time.
		if(getFragmentManager().findFragmentByTag("create_coupon") == null) {

			CouponFragment couponFragment = new CouponFragment();
			FragmentTransaction couponTransaction = getFragmentManager().beginTransaction();
			couponTransaction.add(R.id.fragment_layout, couponFragment, "create_coupon");
			couponTransaction.addToBackStack("create_coupon");
			couponTransaction.commitAllowingStateLoss();
			// The coupon text is passed only when all five strings are non-null; otherwise none of
			// them is passed.
			if(couponName != null && couponDesc != null && couponCode != null &&
					expireStartDate != null && expireEndDate != null) {
				couponFragment.setCouponData(couponName,couponDesc,couponCode,expireStartDate,expireEndDate);
			}

			if(template != null) {
				couponFragment.setTemplate(template);
			}
			addButton.setVisibility(View.GONE);
			currentTag = "create_coupon";
			// The coupon flow starts at template selection even when data or a template is
			// supplied.
			currentState = ScreenState.BUSINESS_SELECT_COUPON_TEMPLATE;
			invalidateOptionsMenu();

		}
	}

	/**
	 * Without the accounts permission, accountEmails is left unchanged, and may stay null. With
	 * it, a new list is built on each call.
	 */
	private void loadAccountEmails() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Collect the device accounts whose names are e-mail addresses
				Pattern emailPattern = Patterns.EMAIL_ADDRESS;
				if (ActivityCompat.checkSelfPermission(BusinessManagementActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
					return;
				}else {
					Account[] accounts = AccountManager.get(BusinessManagementActivity.this).getAccounts();
					accountEmails = new ArrayList<>();
					for (Account account : accounts) {
						if (emailPattern.matcher(account.name).matches()) {
							accountEmails.add(account.name);
						}
					}
				}
			}
		});
	}

	private void fetchBusinessList () {

		LocalDataLoader loader = new LocalDataLoader(this);
		loader.execute(new String[0]);
	}

}
