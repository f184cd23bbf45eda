package com.bralerix.plugin.kika.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged away from the drag edge (from TOP: down); let go past a third of
 * the way, or flung that way, the content slides out and the screen finishes, else it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private DragEdge mDragEdge = DragEdge.TOP;
    private final ViewDragHelper mDragHelper;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1f is ViewDragHelper's normal touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    private boolean isVertical() {
        return mDragEdge == DragEdge.TOP || mDragEdge == DragEdge.BOTTOM;
    }

    /**
     * +1 when the content leaves towards the right or bottom, -1 otherwise.
     */
    private int direction() {
        return mDragEdge == DragEdge.TOP || mDragEdge == DragEdge.LEFT ? 1 : -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here for the drag helper.
        return true;
    }

    /**
     * Moves the released content on, a step each frame, until it rests.
     */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // continueSettling stays true while the view still moves. Each frame repositions it
            // and posts this again.
            if (mDragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private void finishActivity() {
        Context context = getContext();
        // Unwraps wrappers, such as a themed context, until the Activity is reached. If none is
        // found, nothing is finished.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child, the content, can be dragged.
            return child == getChildAt(0);
        }

        private int clamp(int offset, int range) {
            // Keeps the offset on the leaving side: 0 to range for TOP and LEFT, -range to 0 for
            // the others. With range 1000, a TOP drag to -50 gives 0 and a drag to 1200 gives
            // 1000.
            return direction() > 0 ? Math.max(0, Math.min(offset, range)) : Math.min(0, Math.max(offset, -range));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The other axis stays where the child already is, so the content moves along one axis
            // only.
            return isVertical() ? getPaddingTop() + clamp(top - getPaddingTop(), getHeight()) : child.getTop();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return isVertical() ? child.getLeft() : getPaddingLeft() + clamp(left - getPaddingLeft(), getWidth());
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A zero range leaves that axis out of the helper's slop check, so only drags along
            // the edge's axis capture the view.
            return isVertical() ? getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isVertical() ? 0 : getWidth();
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int range = isVertical() ? getHeight() : getWidth();
            // direction() signs the offset and the velocity so that positive always means towards
            // leaving.
            int offset = (isVertical() ? child.getTop() - getPaddingTop() : child.getLeft() - getPaddingLeft()) * direction();
            float velocity = (isVertical() ? yvel : xvel) * direction();
            // With range 900, range / 3 is 300, so a release 301 px out closes. A fast fling that
            // way closes from any offset.
            boolean close = offset > range / 3 || velocity > mDragHelper.getMinVelocity() * 10;
            // Closing sends the content a full range out, for example -900 for BOTTOM. Otherwise
            // it goes back to 0.
            int target = close ? range * direction() : 0;
            if (mDragHelper.settleCapturedViewAt(isVertical() ? getPaddingLeft() : getPaddingLeft() + target,
                    isVertical() ? getPaddingTop() + target : getPaddingTop())) {
                // settleCapturedViewAt returns true only while motion remains, and mSettle then
                // drives it frame by frame.
                ViewCompat.postOnAnimation(SwipeBackLayout.this, mSettle);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int offset = isVertical() ? top - getPaddingTop() : left - getPaddingLeft();
            // The activity finishes only once the content is a full range out, that is, when the
            // closing slide has ended.
            if (Math.abs(offset) >= (isVertical() ? getHeight() : getWidth())) {
                finishActivity();
            }
        }
    }
}
