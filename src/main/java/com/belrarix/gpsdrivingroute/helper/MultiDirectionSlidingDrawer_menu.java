package com.belrarix.gpsdrivingroute.helper;

import android.content.Context;
import android.util.AttributeSet;

import com.belrarix.gpsdrivingroute.StandardRouteActivity;

/**
 * The side menu's sliding drawer. drawer_opened tells the main screen whether the menu is open;
 * opening it shows the menu panel with the saved settings.
 */
public class MultiDirectionSlidingDrawer_menu extends MultiDirectionSlidingDrawer {

	public static boolean drawer_opened = false;

	public MultiDirectionSlidingDrawer_menu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void open() {
		super.open();
		drawer_opened = true;
		((StandardRouteActivity) getContext()).Define_LeftMenu_SlidingDrawer();
	}

	@Override
	public void close() {
		super.close();
		drawer_opened = false;
	}
}
