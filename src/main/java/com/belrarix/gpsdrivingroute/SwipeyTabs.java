package com.belrarix.gpsdrivingroute;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles above a ViewPager. The tabs come from a SwipeyTabsAdapter; the current tab is
 * marked selected and underlined by an indicator that follows the pager while it scrolls. A bar
 * of bottomBarColor runs along the bottom edge.
 */
public class SwipeyTabs extends LinearLayout implements ViewPager.OnPageChangeListener {

	private SwipeyTabsAdapter mAdapter;
	private int mCurrentPos = 0;
	private float mPositionOffset = 0f;

	private final Paint mBarPaint = new Paint();
	private int mBottomBarHeight;
	private int mTabIndicatorHeight;

	public SwipeyTabs(Context context) {
		this(context, null);
	}

	public SwipeyTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);

		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeyTabs);
		mBarPaint.setColor(a.getColor(R.styleable.SwipeyTabs_bottomBarColor, Color.WHITE));
		mBottomBarHeight = a.getDimensionPixelSize(R.styleable.SwipeyTabs_bottomBarHeight,
				(int) (2 * density));
		mTabIndicatorHeight = a.getDimensionPixelSize(R.styleable.SwipeyTabs_tabIndicatorHeight,
				(int) (4 * density));
		a.recycle();
	}

	/** Replaces the tabs with one view per adapter position, each an equal share of the width. */
	public void setAdapter(SwipeyTabsAdapter adapter) {
		mAdapter = adapter;
		removeAllViews();
		if (mAdapter == null)
			return;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			TextView tab = mAdapter.getTab(i, this);
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		markCurrent(Math.min(mCurrentPos, Math.max(0, mAdapter.getCount() - 1)));
	}

	private void markCurrent(int position) {
		mCurrentPos = position;
		mPositionOffset = 0f;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPos = position;
		mPositionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		markCurrent(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = getHeight();
		canvas.drawRect(0, height - mBottomBarHeight, getWidth(), height, mBarPaint);
		if (getChildCount() == 0)
			return;
		float tabWidth = (float) getWidth() / getChildCount();
		float left = (mCurrentPos + mPositionOffset) * tabWidth;
		canvas.drawRect(left, height - mTabIndicatorHeight, left + tabWidth, height, mBarPaint);
	}
}
