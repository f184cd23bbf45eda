/*
 * A slide-to-unlock bar whose dragged child must be a GradientView, because every override casts
 * it. Pressing stops the child's animator and changes its colour. An unlock notifies the trigger
 * listener before the exit animation, and a failed release restarts the animator while the base
 * class slides the child back.
 */
package net.valleto.lockerview.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 解锁右滑动界面
 */
public class UnlockSlideView extends SlideBar {

    public UnlockSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重置
     */
    protected void resetControls() {
        ((GradientView) mGradientView).startAnimator();
        super.resetControls();
    }

    @Override
    public void setChildView(View childView) {
        mGradientView = childView;
    }

    @Override
    protected void unlockSuccess() {
        if (mOnTriggerListener != null) {
            // The listener is told of the unlock before any exit animation starts.
            mOnTriggerListener.onTrigger(292);
        }
        animRightMoveAnimator = ObjectAnimator.ofFloat(mGradientView, "x", mGradientView.getX(), 600)
                .setDuration(mRightAnimationDuration);
        animRightMoveAnimator.start();

        super.unlockSuccess();
    }

    @Override
    protected void handleDown(MotionEvent event) {
        super.handleDown(event);
        ((GradientView) mGradientView).stopAnimatorAndChangeColor();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Routing through the base handler with true makes this view consume every touch it
        // receives.
        return handleTouchEvent(true, ev);
    }

}
