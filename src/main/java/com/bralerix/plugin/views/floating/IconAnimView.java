/*
 * Masks a bitmap icon to a centered circle and animates that mask: at rest a soft shadow is drawn
 * under the icon, and while the animators run the circle grows from the center as a hole opens
 * inside it and then closes. Each frame draws into an offscreen layer in three steps. The circle
 * is painted first, then the bitmap is drawn with SRC_IN so only the part inside the circle
 * remains, then the hole is erased with DST_OUT. Both animators store their progress and
 * invalidate, so onDraw reads the current values.
 */
package com.bralerix.plugin.views.floating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

/**
 * 抠出Icon中心的圆，然后通过圆的放大消失，做淡出效果
 */
public class IconAnimView extends AppCompatImageView {

    private Paint mPaint;
    private Paint mShadowPaint;
    /**
     * Starting at 1 means the icon already shows inside the full-size circle before any animation
     * runs.
     */
    private float mOuterValue = 1;
    /**
     * Runs 0..2; clipInnerCircle folds it so the hole grows until value 1 and shrinks after that.
     */
    private float mInnerValue;
    private AnimatorSet mAnimationSet;
    private ValueAnimator mOuterAnim;
    private ValueAnimator mInnerAnim;
    private AnimListener mAnimListener;
    private ImageSetListener mSetListener;
    private PorterDuffXfermode mModeSrcIn;
    private PorterDuffXfermode mModeDstOut;

    public IconAnimView(Context context) {
        super(context);
        init();
    }

    public IconAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
	    mModeSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		mModeDstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mOuterAnim = ValueAnimator.ofFloat(0, 1);
        mOuterAnim.setDuration(500);
        mOuterAnim.setInterpolator(new AccelerateInterpolator());
        mOuterAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                mOuterValue = (float) anim.getAnimatedValue();
                invalidate();
            }
        });
        mInnerAnim = ValueAnimator.ofFloat(0, 2);
        mInnerAnim.setDuration(1500);
        mInnerAnim.setInterpolator(new AccelerateInterpolator());
        mInnerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                mInnerValue = (float) anim.getAnimatedValue();
                invalidate();
            }
        });
        mAnimationSet = new AnimatorSet();
        // The circle reaches full size after 500 ms while the hole keeps opening and closing until
        // 1500 ms, when the set ends and the listener is told.
        mAnimationSet.playTogether(mInnerAnim, mOuterAnim);
        mAnimationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimListener != null) {
                    mAnimListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void setAnimListener(AnimListener animListener) {
        mAnimListener = animListener;
    }

    public void setImageSetListener(ImageSetListener setListener) {
        mSetListener = setListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mSetListener != null) {
            mSetListener.onImageSet(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only bitmap drawables are drawn, because the mask relies on setting the xfermode on the
        // BitmapDrawable's own paint.
        if (!(getDrawable() instanceof BitmapDrawable)) {
            return;
        }

        // The shadow is drawn outside the layer and is skipped while either animator runs.
        if (!mInnerAnim.isRunning() && !mOuterAnim.isRunning()) {
            drawShadow(canvas);
        }

        // 8: full color layer save flag
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, 8);
        drawOuterCircle(canvas);
        BitmapDrawable dr = (BitmapDrawable) getDrawable();
        // Set once on the drawable's paint and never reset, so later draws of this drawable keep
        // SRC_IN.
        if (dr != null && dr.getPaint().getXfermode() == null) {
            dr.getPaint().setXfermode(mModeSrcIn);
        }
        super.onDraw(canvas);
        if (mInnerAnim.isRunning()) {
            clipInnerCircle(canvas);
        }
        // Pops the layer, compositing the masked icon onto the view canvas.
        canvas.restore();
    }

    private void drawShadow(Canvas canvas){
        canvas.save();
        int cx = getWidth()/2;
        if (mShadowPaint==null){
            mShadowPaint = new Paint();
            // Built once from the width at first draw: the gradient is centered at 1.1 half-widths
            // on both axes, so it sits below and right of the icon, with a radius of 0.9
            // half-widths, fading from black to transparent.
            mShadowPaint.setShader(new RadialGradient(1.1f*cx, 1.1f*cx, 0.9f*cx, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0,0,getWidth(),getHeight(),mShadowPaint);
        canvas.restore();
    }

    private void drawOuterCircle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // mPaint is shared with clipInnerCircle, which leaves DST_OUT on it; without this reset
        // the circle would erase instead of paint.
        mPaint.setXfermode(null);
        // For a 100 px wide view at outer value 0.5 the radius is 50 × 0.5 × 0.8 = 20 px; at full
        // size it is 40 px.
        canvas.drawCircle(width / 2, height / 2, width / 2 * mOuterValue * 0.8f, mPaint);
    }

    private void clipInnerCircle(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float innerScale;
        // Folds 0..2 into 0..1..0: value 1.5 gives scale 0.5, the same hole as value 0.5.
        if (mInnerValue < 1) {
            innerScale = mInnerValue;
        } else {
            innerScale = 2 - mInnerValue;
        }
        mPaint.setXfermode(mModeDstOut);
        canvas.drawCircle(width / 2, height / 2, (width / 2) * innerScale * 0.8f, mPaint);
    }

    public interface AnimListener {
        void onAnimEnd();
    }

    public interface ImageSetListener {
        void onImageSet(ImageView iv);
    }
}
