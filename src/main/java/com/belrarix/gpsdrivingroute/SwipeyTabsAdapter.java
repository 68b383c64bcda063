/*
 * Supplies SwipeyTabs with the tab count and the TextView for each tab position.
 */
package com.belrarix.gpsdrivingroute;

import android.widget.TextView;

public interface SwipeyTabsAdapter {
	public TextView getTab(final int position, SwipeyTabs root);
	public int getCount();
}
