package net.valleto.lockerview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import net.valleto.lockerbase.R;

/**
 * The slide-to-unlock handle: an icon followed by its text with a light band sweeping across it;
 * while pressed the sweep stops and the text takes the slide colour.
 */
public class GradientView extends View {

    private String mText;
    private int mTextColor;
    private int mSlideColor;
    private Drawable mSlideIcon;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mSweep;
    private boolean mPressedColor;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientView);
        mText = a.getString(R.styleable.GradientView_StringToShow);
        // The default text size is 20 sp.
        mPaint.setTextSize(a.getDimension(R.styleable.GradientView_TextSize, 20 * getResources().getDisplayMetrics().scaledDensity));
        mTextColor = a.getColor(R.styleable.GradientView_TextColor, 0x99FFFFFF);
        mSlideColor = a.getColor(R.styleable.GradientView_SlideColor, 0xFFFFFFFF);
        mSlideIcon = a.getDrawable(R.styleable.GradientView_SlideIcon);
        a.recycle();
        if (mText == null) {
            mText = "";
        }
        // The sweep runs from construction, before the view is attached.
        startAnimator();
    }

    public void startAnimator() {
        // Clears the pressed colour, so startAnimator also undoes stopAnimatorAndChangeColor.
        mPressedColor = false;
        // The animator is created once and reused. After onDestroy, a new one is created here.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mSweep = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // The check keeps repeated calls from restarting the sweep at 0.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
        invalidate();
    }

    public void stopAnimatorAndChangeColor() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mPressedColor = true;
        invalidate();
    }

    public void onDestroy() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        float left = 0;
        if (mSlideIcon != null) {
            // The icon takes its intrinsic height, capped at the view height, or the full height
            // when it reports none.
            int size = Math.min(h, mSlideIcon.getIntrinsicHeight() > 0 ? mSlideIcon.getIntrinsicHeight() : h);
            // The icon is centred vertically. With h = 60 and size 48, the bounds are 0, 6, 48,
            // 54.
            mSlideIcon.setBounds(0, (h - size) / 2, size, (h + size) / 2);
            mSlideIcon.draw(canvas);
            // The text starts half an icon's width past the icon: 72 px for a 48 px icon.
            left = size * 1.5f;
        }
        float textWidth = mPaint.measureText(mText);
        // Empty text would give a gradient of zero length, so it is drawn in a flat colour
        // instead.
        if (mPressedColor || textWidth == 0) {
            mPaint.setShader(null);
            mPaint.setColor(mPressedColor ? mSlideColor : mTextColor);
        } else {
            // The band's centre moves across the text. With left 72, width 200 and sweep 0.5, it
            // is at 172 and spans 122 to 222.
            float band = left + mSweep * textWidth;
            mPaint.setShader(new LinearGradient(band - textWidth / 4, 0, band + textWidth / 4, 0,
                    new int[]{mTextColor, mSlideColor, mTextColor}, null, Shader.TileMode.CLAMP));
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Ascent is negative, so this baseline centres the glyph box vertically.
        canvas.drawText(mText, left, (h - fm.ascent - fm.descent) / 2, mPaint);
    }
}
