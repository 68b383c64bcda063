/*
 * View group that places one handle child and one content child against a chosen edge, showing or
 * hiding the content without animation. The constructor reads the direction and both child ids
 * from XML attributes, and onFinishInflate finds the children and starts closed. onMeasure gives
 * the content the room the handle leaves along the sliding axis, and onLayout places both from
 * mExpanded. open, close and toggle only flip that flag and the content's visibility, then request
 * a new layout.
 */
package com.belrarix.gpsdrivingroute.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belrarix.gpsdrivingroute.R;

/**
 * Drawer that slides in from one edge of its area (direction: topToBottom, bottomToTop,
 * leftToRight or rightToLeft). The handle always stays on screen at that edge; while open, the
 * content lies against the edge and the handle sits next to it. A tap on the handle opens or
 * closes the drawer. Touches outside the handle and the open content pass to the views below.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	// the values of the direction attribute's enum
	public static final int ORIENTATION_RTL = 0;
	public static final int ORIENTATION_BTT = 1;
	public static final int ORIENTATION_LTR = 2;
	public static final int ORIENTATION_TTB = 3;

	private final int mHandleId;
	private final int mContentId;
	private final int mDirection;
	private final boolean mAllowSingleTap;
	private View mHandle;
	private View mContent;
	private boolean mExpanded = false;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		// Direction defaults to bottom-to-top; a missing handle or content id reads as 0, which
		// the check below rejects.
		mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		a.recycle();
		if (mHandleId == 0 || mContentId == 0) {
			throw new IllegalArgumentException("The handle and content attributes are required");
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		// findViewById searches this drawer's own views, so both ids must belong to views inside
		// it, or inflation fails with IllegalArgumentException.
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("The handle and content must be children of the drawer");
		}
		if (mAllowSingleTap) {
			mHandle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle();
				}
			});
		}
		// Starts hidden to match mExpanded being false.
		mContent.setVisibility(View.GONE);
	}

	private boolean isVertical() {
		return mDirection == ORIENTATION_TTB || mDirection == ORIENTATION_BTT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The handle is measured first, with the drawer's own specs, because the content's room is
		// worked out from its size.
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		// The content gets what the handle leaves along the sliding axis.
		int contentWidth = isVertical() ? width : width - mHandle.getMeasuredWidth();
		int contentHeight = isVertical() ? height - mHandle.getMeasuredHeight() : height;
		LayoutParams lp = mContent.getLayoutParams();
		mContent.measure(
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), 0, lp.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST), 0, lp.height));
		// The drawer always takes the full size of both specs, whatever its children need.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;
		int hw = mHandle.getMeasuredWidth(), hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth(), ch = mContent.getMeasuredHeight();
		// 0 when closed, 1 when open, so multiplying by it moves the handle past the content only
		// while open. For example, bottom-to-top with height 800, a 50-high handle and 300-high
		// content: closed, the handle top is 750; open, it is 450 and the content spans 500 to
		// 800.
		int open = mExpanded ? 1 : 0;
		int handleLeft, handleTop, contentLeft, contentTop;
		switch (mDirection) {
		case ORIENTATION_TTB:
			contentLeft = (width - cw) / 2;
			contentTop = 0;
			handleLeft = (width - hw) / 2;
			handleTop = open * ch;
			break;
		case ORIENTATION_LTR:
			contentLeft = 0;
			contentTop = (height - ch) / 2;
			handleLeft = open * cw;
			handleTop = (height - hh) / 2;
			break;
		case ORIENTATION_RTL:
			contentLeft = width - cw;
			contentTop = (height - ch) / 2;
			handleLeft = width - hw - open * cw;
			handleTop = (height - hh) / 2;
			break;
		default: // ORIENTATION_BTT
			contentLeft = (width - cw) / 2;
			contentTop = height - ch;
			handleLeft = (width - hw) / 2;
			handleTop = height - hh - open * ch;
			break;
		}
		mContent.layout(contentLeft, contentTop, contentLeft + cw, contentTop + ch);
		mHandle.layout(handleLeft, handleTop, handleLeft + hw, handleTop + hh);
	}

	public void open() {
		mExpanded = true;
		mContent.setVisibility(View.VISIBLE);
		// requestLayout reruns onLayout with the new flag so the handle moves, and invalidate
		// redraws.
		requestLayout();
		invalidate();
	}

	public void close() {
		mExpanded = false;
		mContent.setVisibility(View.GONE);
		requestLayout();
		invalidate();
	}

	public void toggle() {
		if (mExpanded) {
			close();
		} else {
			open();
		}
	}
}
