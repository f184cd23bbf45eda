/*
 * Turns a horizontal drag on a child view into either an unlock or a snap-back to its resting
 * place. handleTouchEvent feeds every event to a shared VelocityTracker and sends down, move and
 * up events to handleDown, handleMove and handleUp. The down X is kept so that each move can place
 * the child relative to its start margin. On release, handleUp unlocks if the child has gone far
 * enough; otherwise velocityTrigUnlock checks whether the fling was fast enough, and if it was
 * not, the child is animated back. Subclasses must supply mGradientView through setChildView
 * before any touch or onDestroy, because move, unlock, reset and teardown all use it.
 */
package net.valleto.lockerview.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

import net.valleto.lockerbase.R;

public abstract class SlideBar extends RelativeLayout {

    private VelocityTracker mVelocityTracker = null;// 追踪速度
    private int mMinVelocityXToUnlock;// 最小x轴速度，超过速度进入解锁
    private int mMinDistanceToUnlock;// 最小距离值，超过距离进入解锁
    protected ObjectAnimator animLeftMoveAnimator;
    protected ObjectAnimator animRightMoveAnimator;
    protected int mLeftAnimationDuration;
    protected int mRightAnimationDuration;

    protected float mEventDownX;
    /**
     * The child's last computed x in pixels, including the start margin, which handleUp compares
     * with mMinDistanceToUnlock.
     */
    protected float mGradientViewIndicateLeft;

    /**
     * Left margin read from a dimension resource; it is both the child's resting x and the lowest
     * x it can be dragged to.
     */
    protected int gradientViewStartX;

    protected OnTriggerListener mOnTriggerListener;

    View mGradientView;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        gradientViewStartX=resources.getDimensionPixelSize(R.dimen.gradient_view_margin_left);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SlideBar);
        // Attribute defaults are a 2000 px/s fling, a 300 px distance, a 250 ms return and a 300
        // ms exit animation.
        mMinVelocityXToUnlock = typeArray.getInt(R.styleable.SlideBar_MinVelocityXToUnlock, 2000);
        mMinDistanceToUnlock = typeArray.getInt(R.styleable.SlideBar_MinDistanceToUnlock, 300);
        mLeftAnimationDuration = typeArray.getInt(R.styleable.SlideBar_LeftAnimationDuratioin, 250);
        mRightAnimationDuration = typeArray.getInt(R.styleable.SlideBar_RightAnimationDuratioin, 300);
        typeArray.recycle();
    }

    private void handleUp(MotionEvent ev) {
        Log.v("SlideBar", "handleUp,mIndicateLeft:" + mGradientViewIndicateLeft);
        if (mGradientViewIndicateLeft >= mMinDistanceToUnlock) {// 如果距离达到解锁范围，进入下一个界面
            unlockSuccess();
        } else {
            if (!velocityTrigUnlock()) {// 如果离松开手速度很快，切换到下一个界面
                resetControls();
            }

        }
    }

    /**
     * 松开手指时，判断x轴的方向，如果是右滑动，并达到指定速度，切换到下一个界面
     *
     * @return true表示解锁成功
     */
    private boolean velocityTrigUnlock() {
        int xUpSpeed = 0;
        boolean isOk = false;
        final VelocityTracker velocityTracker = mVelocityTracker;
        // Units of 1000 ms make getXVelocity report pixels per second, the scale of
        // mMinVelocityXToUnlock; only a rightward speed can pass, so 2500 unlocks while -3000
        // never does.
        velocityTracker.computeCurrentVelocity(1000);
        xUpSpeed = (int) velocityTracker.getXVelocity();
        Log.v("SlideBar", "velocityX:" + xUpSpeed);
        if (xUpSpeed > mMinVelocityXToUnlock) {
            unlockSuccess();
            isOk = true;
        }

        // The tracker is released only after a failed fling; handleTouchEvent obtains a fresh one
        // on the next event.
        if (!isOk && mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        return isOk;
    }


    protected void unlockSuccess() {
        animRightMoveAnimator = ObjectAnimator.ofFloat(mGradientView, "x", mGradientView.getX(), 600)
                .setDuration(mRightAnimationDuration);
        animRightMoveAnimator.start();
    }

    protected void handleMove(MotionEvent event) {
        // The child follows the finger's offset from the down point plus the margin; with a margin
        // of 20, a down at 100 and the finger at 250, the child goes to x 170.
        mGradientViewIndicateLeft = event.getX() - mEventDownX + gradientViewStartX;
        // The clamp keeps a drag to the left of the down point from moving the child past its
        // resting margin.
        if (mGradientViewIndicateLeft <= gradientViewStartX) {
            mGradientViewIndicateLeft = gradientViewStartX;
        }
        // 只能往右边拉动
        if (mGradientViewIndicateLeft <= 0) {
            // After the clamp, this return is reached only when the margin itself is zero or
            // negative.
            return;
        }
        mGradientView.setX(mGradientViewIndicateLeft);
    }

    protected void handleDown(MotionEvent event) {
        mEventDownX = event.getX();
    }

    public void setOnTriggerListener(OnTriggerListener onTriggerListener) {
        this.mOnTriggerListener = onTriggerListener;
    }


    protected void resetControls() {
        // Animates from wherever the drag left the child back to the start margin.
        animLeftMoveAnimator = ObjectAnimator.ofFloat(mGradientView, "x", mGradientView.getX(), gradientViewStartX).setDuration(mLeftAnimationDuration);
        animLeftMoveAnimator.start();
    }

    public boolean handleTouchEvent(boolean isOnTouchEvent, MotionEvent event) {
        final int action = event.getActionMasked();

        // Obtained lazily because velocityTrigUnlock and onDestroy recycle the tracker and set it
        // to null.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        // POINTER_DOWN also resets the down X from the event's first pointer, and POINTER_UP runs
        // handleUp, so lifting any one finger is judged as a release.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                handleDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                handleMove(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                handleUp(event);
                break;
            }
        }
        invalidate();
        // Called from onTouchEvent, the event is always reported as consumed; from dispatch, the
        // normal dispatch result is returned.
        if (isOnTouchEvent) {
            return isOnTouchEvent || super.onTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Receives a callback when the slide triggers an action.
     */
    public interface OnTriggerListener {
        void onTrigger(int whichLayout);
    }

    /**
     * Stops every running animation so nothing keeps moving the child after the view is torn down,
     * and releases the velocity tracker, which a successful unlock keeps.
     */
    public void onDestroy() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mGradientView.clearAnimation();
        if (mGradientView instanceof GradientView) {
            ((GradientView) mGradientView).onDestroy();
        }
        if (animLeftMoveAnimator != null) {
            animLeftMoveAnimator.cancel();
            animLeftMoveAnimator = null;
        }
        if (animRightMoveAnimator != null) {
            animRightMoveAnimator.cancel();
            animRightMoveAnimator = null;
        }
    }

    /**
     * Stores the dragged view that every animation and drag step moves.
     */
    protected abstract void setChildView(View childView);
}
