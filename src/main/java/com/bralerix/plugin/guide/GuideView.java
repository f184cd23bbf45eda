/*
 * Lays out and animates the finger, lock and text images inside the guide container for step one
 * or step two. layoutAndAnim is the entry point: it sets margins and gravity, swaps the drawables,
 * then runs a looping finger animation. Only one animator lives in mAnimator at a time. Each anim
 * method cancels the previous one, and destroyAnimator ends the loop. The three views are looked
 * up once in the constructor, so the container must already hold their ids.
 */
package com.bralerix.plugin.guide;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.funnydental.R;

public class GuideView {
    private ObjectAnimator mAnimator;
    private ImageView mFingerView;
    private ImageView mLockView;
    private ImageView mGuideTxtView;
    private View mView;
    /**
     * Each duration covers one leg of the motion; with REVERSE repeat a full back-and-forth takes
     * twice as long, 1800 ms for step one and 800 ms for step two.
     */
    private int mAnimStepOneDuration = 900;
    private int mAnimStepTwoDuration = 400;

    /**
     * Protected, so it is built from this package or a subclass; GuideHelper builds one per
     * inflated container.
     */
    protected GuideView(FrameLayout frameLayout) {
        mView = frameLayout;
        mFingerView = (ImageView) mView.findViewById(R.id.guide_step_finger);
        mLockView = (ImageView) mView.findViewById(R.id.guide_lock);
        mGuideTxtView = (ImageView) mView.findViewById(R.id.guide_step_txt);
    }

    public void layoutAndAnim(int currentStep, Context context) {
        // Any other step value changes nothing and leaves the current animation running.
        switch (currentStep) {
            case 1:
                layoutStepOne(context);
                setGuideStepOneContent();
                animStepOne();
                break;
            case 2:
                layoutStepTwo(context);
                setGuideStepTwoContent();
                animStepTwo();
                break;
        }
    }

    private void layoutStepOne(Context context) {
        mLockView.setVisibility(View.GONE);
        // The cast assumes the text view's parent gives it margin layout params; other params
        // would make it throw.
        ViewGroup.MarginLayoutParams lpTxt =  (ViewGroup.MarginLayoutParams) mGuideTxtView.getLayoutParams();
        // getDimension already returns pixels, so applyDimension with COMPLEX_UNIT_PX passes the
        // value through and the int cast only drops the fraction, e.g. 24.6 becomes 24.
        lpTxt.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guide_step_one_txt_margin_top), context.getResources().getDisplayMetrics());
        mGuideTxtView.setLayoutParams(lpTxt);
        // Fresh params pin the finger to the container's top end corner; both side margins get one
        // value, so the inset from the end edge holds in either layout direction.
        ViewGroup.MarginLayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.END);
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guide_step_one_finger_margin_top), context.getResources().getDisplayMetrics());
        lp.rightMargin = lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guide_step_one_finger_margin_horizontal), context.getResources().getDisplayMetrics());
        mFingerView.setLayoutParams(lp);
    }

    private void setGuideStepOneContent() {
        mGuideTxtView.setImageResource(R.drawable.guide_step_one_txt);
        mFingerView.setImageResource(R.drawable.guide_step_one_finger);
    }

    private void setGuideStepTwoContent() {
        mGuideTxtView.setImageResource(R.drawable.guide_step_two_txt);
        mFingerView.setImageResource(R.drawable.guide_step_two_finger);
    }

    private void layoutStepTwo(Context context) {
        mLockView.setVisibility(View.VISIBLE);
        // Reused for the text view's right margin and the finger's side margins so both sit at the
        // same distance from the edge.
        int fingerMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_horizontal), context.getResources().getDisplayMetrics());
        ViewGroup.MarginLayoutParams lpTxt =  (ViewGroup.MarginLayoutParams) mGuideTxtView.getLayoutParams();
        lpTxt.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guide_step_two_txt_margin_top), context.getResources().getDisplayMetrics());
        lpTxt.rightMargin = fingerMarginRight;
        mGuideTxtView.setLayoutParams(lpTxt);
        ViewGroup.MarginLayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.END);
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.guide_step_two_finger_margin_top), context.getResources().getDisplayMetrics());
        lp.rightMargin = lp.leftMargin = fingerMarginRight;
        mFingerView.setLayoutParams(lp);
    }

    public void animStepTwo() {
        if(mAnimator != null){
            mAnimator.cancel();
        }
        // clearAnimation only stops view Animation objects, not property animators, which is why
        // the animator is cancelled first.
        mFingerView.clearAnimation();
        // The finger moves 40 px up and 40 px right together, a diagonal stroke that plays forward
        // and back without end.
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -40);
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, 40);
        mAnimator = ObjectAnimator.ofPropertyValuesHolder(mFingerView, holderX, holderY);
        mAnimator.setDuration(mAnimStepTwoDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.start();
    }

    public void animStepOne() {
        if(mAnimator != null){
            mAnimator.cancel();
        }
        mFingerView.clearAnimation();
        // The finger slides 200 px to the left and back, looping until cancelled.
        mAnimator = ObjectAnimator.ofFloat(mFingerView, View.TRANSLATION_X, 0, -200);
        mAnimator.setDuration(mAnimStepOneDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.start();
    }

    public void destroyAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFingerView.clearAnimation();
        // Clearing the field means the next anim call has no old animator to cancel.
        mAnimator = null;
    }
}
