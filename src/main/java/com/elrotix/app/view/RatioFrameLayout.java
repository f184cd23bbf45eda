/*
 * Frame layout that keeps its content area at a fixed width-to-height ratio, set from the
 * layout_ratio attribute or setRatio. onMeasure fixes the side the parent leaves open from the
 * side it sets exactly; with a ratio of 0 it measures like a plain FrameLayout.
 */
package com.elrotix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elrotix.app.R;

public class RatioFrameLayout extends FrameLayout {

	private float ratio = 0f;

	public RatioFrameLayout(Context context) {
		this(context, null);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RatioFrameLayout);
		ratio = a.getFloat(R.styleable.RatioFrameLayout_layout_ratio, 0);
		a.recycle();
	}

	/**
	 * Takes effect at the next measure pass; this method does not request one.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);

		// Padding is taken off first so the ratio applies to the inner area, and it is added back
		// onto the computed side.
		int w = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		int h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom();

		// Width exact, height open: height = width / ratio, rounded. Example: a 320 px spec with
		// 10 px padding on each side and ratio 1.5 gives 300 / 1.5 = 200, so the height spec
		// becomes exactly 220.
		if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY
				&& ratio != 0) {
			heightMeasureSpec = MeasureSpec
					.makeMeasureSpec((int) (w / ratio + 0.5f) + getPaddingTop()
							+ getPaddingBottom(), MeasureSpec.EXACTLY);
		} else if (wMode != MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY
				&& ratio != 0) {
			widthMeasureSpec = MeasureSpec
					.makeMeasureSpec((int) (h * ratio + 0.5f) + getPaddingLeft()
							+ getPaddingRight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
