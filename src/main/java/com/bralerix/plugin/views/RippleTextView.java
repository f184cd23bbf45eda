package com.bralerix.plugin.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button that spreads a fading circle from a point over itself (SplashInstallView ripples
 * it where the finger taps).
 */
public class RippleTextView extends TextView {
    /**
     * Milliseconds.
     */
    private static final int RIPPLE_DURATION = 600;

    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mRippleAnimator;
    private float mRippleX;
    private float mRippleY;
    private float mRippleFraction;

    public RippleTextView(Context context) {
        super(context);
    }

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts a ripple centred on (x, y), in this view's coordinates; a running one restarts there.
     */
    public void startRipple(float x, float y) {
        mRippleX = x;
        mRippleY = y;
        // Cancelling stops the old animator from writing its fraction over the new ripple's.
        if (mRippleAnimator != null) {
            mRippleAnimator.cancel();
        }
        mRippleAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(RIPPLE_DURATION);
        mRippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs from 0 to 1 over RIPPLE_DURATION.
                mRippleFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mRippleAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn only while running. At 0 and at the final 1 nothing is drawn, so a finished ripple
        // disappears.
        if (mRippleFraction > 0f && mRippleFraction < 1f) {
            // The circle grows to the view's diagonal, so it covers the view from any point.
            float radius = (float) Math.hypot(getWidth(), getHeight()) * mRippleFraction;
            // The alpha falls from 120 to 0. Halfway it is 60, and on a 300 by 400 view the radius
            // is then 250.
            mRipplePaint.setColor(Color.argb((int) (120 * (1f - mRippleFraction)), 255, 255, 255));
            canvas.drawCircle(mRippleX, mRippleY, radius, mRipplePaint);
        }
        // The circle is drawn first so the text stays on top of it.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops redrawing a view that is no longer shown.
        if (mRippleAnimator != null) {
            mRippleAnimator.cancel();
        }
    }
}
