/*
 * Image view that keeps its content area at a fixed width-to-height ratio, read from the ratio
 * attribute or given by setRatio. When exactly one side is fixed by the parent, onMeasure derives
 * the other from it before the ImageView measures.
 */
package com.elrotix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrotix.app.R;

public class RatioImageView extends ImageView {

	private float ratio = 0f;

	public RatioImageView(Context context) {
		this(context, null);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RatioImageView);
		ratio = a.getFloat(R.styleable.RatioImageView_ratio, 0);
		a.recycle();
	}

	/**
	 * Like the attribute value, this applies only from the next measure pass.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);

		int w = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight();
		int h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom();

		if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY
				&& ratio != 0) {
			heightMeasureSpec = MeasureSpec
					.makeMeasureSpec((int) (w / ratio + 0.5f) + getPaddingTop()
							+ getPaddingBottom(), MeasureSpec.EXACTLY);
		} else if (wMode != MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY
				&& ratio != 0) {
			// Height exact, width open: width = height × ratio, rounded by adding 0.5 before
			// truncating. Example: a 100 px height with no padding and ratio 1.78 gives 178.5, so
			// the width becomes exactly 178.
			widthMeasureSpec = MeasureSpec
					.makeMeasureSpec((int) (h * ratio + 0.5f) + getPaddingLeft()
							+ getPaddingRight(), MeasureSpec.EXACTLY);
		}
		// When both or neither side is exact, or ratio is 0, the original specs pass through
		// unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
