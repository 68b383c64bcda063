package com.belrarix.gpsdrivingroute.business.listener;

import android.support.v7.widget.Toolbar;

import com.belrarix.gpsdrivingroute.activity.BusinessManagementActivity.ScreenState;
import com.belrarix.gpsdrivingroute.business.model.AlternativeRoute;
import com.belrarix.gpsdrivingroute.business.model.CouponTemplate;

/**
 * What the business screen's fragments (and the data loader) tell the screen that holds them.
 */
public interface BusinessScreenListener {

	/** A fragment moved to another state: the screen rebuilds its menu and title for it. */
	void onScreenStateChanged(ScreenState newState);

	/** The chosen account changed. */
	void onReloadRequested();

	void setToolbar(Toolbar tb);

	/** Something the list shows was changed on the server: the list is reloaded. */
	void onRefreshRequested();

	/** A business of the list is to be edited. */
	void onBusinessSelected(AlternativeRoute route);

	/** A business was saved: the list shows again, with it. */
	void onBusinessListOpened(AlternativeRoute route);

	/** A coupon is to be made for the selected business. */
	void onCouponRequested(String couponName, String couponDesc, String couponCode, String expireStartDate,
			String expireEndDate, CouponTemplate template, boolean isFromList);

	/** The stored business list was loaded again. */
	void onBusinessListRefreshed();

	void trackEvent(String category, String action, String label);
}
