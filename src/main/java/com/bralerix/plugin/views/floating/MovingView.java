/*
 * Lets the user drag this layout around its parent, and when it is released with speed, flings it
 * along a decelerating path that bounces off the parent's edges. Every touch event goes through
 * move() before the children see it, and the view is moved by rewriting its top and left margins.
 * Velocity is sampled during the drag. On release startAnim turns it into a duration, a
 * deceleration for each axis and a displacement per frame, which LayoutPositionCalculater folds
 * back into the allowed range. A new touch cancels any running fling.
 */
package com.bralerix.plugin.views.floating;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.bralerix.plugin.utils.UiUtils;

public class MovingView extends FrameLayout {
	/**
	 * Fling deceleration in px/s², from 1200 dp; being static, each instance overwrites it.
	 */
	private static float sACCELERATION = 0;
	private int mScaledTouchSlop;

	private int mLastX, mLastY;
	private int mDownX, mDownY;
	private boolean mMove;
	private VelocityCalculater mVC;
	/**
	 * The view may go this far past each parent edge, both while dragging and during a fling.
	 */
	private int mLeftTolerance;
	private int mRightTolerance;
	private int mBottomTolerance;
	private int mTopTolerance;

	private ViewGroup mParent;

	private LayoutPositionCalculater mXPositionCalculater;
	private LayoutPositionCalculater mYPositionCalculater;
	private ValueAnimator mAnim;
	private AnimListener mAnimListener;

	public MovingView(Context context) {
		super(context);
		init();
	}

	public MovingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mVC = new VelocityCalculater();
		sACCELERATION = UiUtils.dp2px(getContext(), 1200);
		mLeftTolerance = UiUtils.dp2px(getContext(), 12);
		mRightTolerance = mLeftTolerance;
		mBottomTolerance = UiUtils.dp2px(getContext(), 12);
		mTopTolerance = mBottomTolerance;
	}

	public void setAnimListener(AnimListener animListener) {
		mAnimListener = animListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		move(ev);
		super.dispatchTouchEvent(ev);
		// Returning true keeps the rest of the gesture coming here even when no child consumes the
		// down event.
		return true;
	}

	private void movingLayut(int left, int top, int right, int bottom) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Only margin-based params can move the view; with NO_GRAVITY the margins count from the
		// parent's top-left corner.
		if (params instanceof MarginLayoutParams) {
			MarginLayoutParams mp = (MarginLayoutParams) params;
			mp.setMargins(left, top, 0, 0);
			if (params instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams fp = (LayoutParams) params;
				fp.gravity = Gravity.NO_GRAVITY;
			}
			requestLayout();
		}
	}

	private void move(MotionEvent event) {
		int curX = (int) event.getRawX();
		int curY = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = curX;
				mLastY = curY;
				mDownX = curX;
				mDownY = curY;
				mMove = false;
				if (getParent() instanceof ViewGroup) {
					mParent = (ViewGroup) getParent();
				}
				if (mAnim != null) {
					// Lets the finger catch a view that is still flying.
					mAnim.cancel();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A finger held still before lifting has no speed left.
				mVC.calculate(curX, curY);
				if (mMove) {
					// Children receive a cancel instead of an up, so a drag never ends in a click
					// on them.
					event.setAction(MotionEvent.ACTION_CANCEL);
					onFingerLeft();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Slop is measured from the down point, so jitter never starts a drag; after that
				// the view follows every delta.
				if (!mMove && (Math.abs(curX - mDownX) > mScaledTouchSlop || Math.abs(curY - mDownY) > mScaledTouchSlop)) {
					mMove = true;
				}
				if (mMove) {
					int left = correctLeft(getLeft() + curX - mLastX);
					int top = correctTop(getTop() + curY - mLastY);
					movingLayut(left, top, left + getWidth(), top + getHeight());
				}
				mLastX = curX;
				mLastY = curY;
				mVC.calculate(curX, curY);
				break;
		}
	}

	private int correctLeft(int left) {
		if (left < -mLeftTolerance) {
			return -mLeftTolerance;
		}
		// With a 1000 px parent, a 100 px view and a 36 px tolerance, left stays within -36..936;
		// before the parent is laid out only the lower bound applies.
		if (mParent != null && mParent.getWidth() > 0 && (left + getWidth() > mParent.getWidth() + mRightTolerance)) {
			return mParent.getWidth() - getWidth() + mRightTolerance;
		}
		return left;
	}

	private int correctTop(int top) {
		if (top < -mTopTolerance) {
			return -mTopTolerance;
		}
		if (mParent != null && mParent.getHeight() > 0 && (top + getHeight() > mParent.getHeight() + mBottomTolerance)) {
			return mParent.getHeight() - getHeight() + mBottomTolerance;
		}
		return top;
	}

	private void animLayout(final long x, final long y) {
		int xi = mXPositionCalculater.getPosition(x);
		int yi = mYPositionCalculater.getPosition(y);
		movingLayut(xi, yi, xi + getWidth(), yi + getHeight());
	}

	private void onFingerLeft() {
		startAnim();
	}

	private void startAnim() {
		if (mVC != null) {
			final int xv = mVC.obtainXVelocity();
			final int yv = mVC.obtainYVelocity();
			int xSpeed = Math.abs(xv);
			int ySpeed = Math.abs(yv);
			int speed = xSpeed > ySpeed ? xSpeed : ySpeed;
			if (speed != 0) {
				// Stopping time is speed over deceleration: 3600 px/s at 3600 px/s² gives 1000 ms;
				// speeds below a thousandth of the deceleration round to 0 and do not fling.
				final long millis = (long) ((speed / sACCELERATION) * 1000);
				if (millis != 0) {
					// A 2 s cap raises the deceleration for fast flings, so the axes still stop
					// exactly at the end.
					final long durationMs = millis > 2 * 1000 ? 2 * 1000 : millis;
					// a=V/T
					final long xa = xv * 1000 / durationMs;
					// Each axis decelerates by its own speed over the shared duration, so both
					// reach zero together.
					final long ya = yv * 1000 / durationMs;
					mAnim = ValueAnimator.ofFloat(0, durationMs / 1000f);
					mAnim.setDuration(durationMs);
					mAnim.setInterpolator(new LinearInterpolator());
					mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							float t = (float) valueAnimator.getAnimatedValue();
							// t is elapsed seconds; distance is average speed times time, v·t −
							// a·t²/2, so xv 3600 with xa 3600 at t = 1 gives 1800 px.
							animLayout((long) ((xv + (xv - xa * t)) * t / 2), (long) ((yv + (yv - ya * t)) * t / 2));
						}
					});
					// Created before start so the first update has them; the range is the parent
					// size minus the view size.
					mXPositionCalculater = new LayoutPositionCalculater(getLeft(), mParent.getWidth() - getWidth());
					mXPositionCalculater.setTolerance(mLeftTolerance, mRightTolerance);
					mYPositionCalculater = new LayoutPositionCalculater(getTop(), mParent.getHeight() - getHeight());
					mYPositionCalculater.setTolerance(mTopTolerance, mBottomTolerance);
					mAnim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animator) {
							if (mAnimListener != null) {
								mAnimListener.onAnimStart();
							}
						}

						// Also reached when a new touch cancels the fling, since a cancelled
						// animator still ends.
						@Override
						public void onAnimationEnd(Animator animator) {
							if (mAnimListener != null) {
								mAnimListener.onAnimEnd();
							}
						}

						@Override
						public void onAnimationCancel(Animator animator) {
						}

						@Override
						public void onAnimationRepeat(Animator animator) {
						}
					});
					mAnim.start();
				}
			}
		}
	}

	private class VelocityCalculater {
		private long mLastTime = 0;
		private float mX, mY;
		private int mXVelocity = 0, mYVelocity = 0;

		/**
		 * A sample counts only after more than 40 ms since the last accepted one; 60 px in 50 ms
		 * gives 1200 px/s.
		 */
		void calculate(float x, float y) {
			long now = System.currentTimeMillis();
			long diffNow = now - mLastTime;
			if (diffNow > 40) {
				mXVelocity = (int) ((x - mX) / diffNow * 1000);
				mYVelocity = (int) ((y - mY) / diffNow * 1000);
				mX = x;
				mY = y;
				mLastTime = now;
			}
		}

		int obtainXVelocity() {
			return mXVelocity;
		}

		int obtainYVelocity() {
			return mYVelocity;
		}
	}

	/**
	 * Maps a start coordinate plus an unbounded distance onto a position in [-side1, cellSize +
	 * side2], reflecting off either end.
	 */
	private class LayoutPositionCalculater {
		// 起点坐标
		private int mStartPoint;
		// 运动线
		private int mCellSize;
		// 波动区
		private int mToleranceSide1 = 0;
		private int mToleranceSide2 = 0;

		LayoutPositionCalculater(int startPoint, int cellSize) {
			mStartPoint = startPoint;
			mCellSize = cellSize;
		}

		void setTolerance(int toleranceSide1, int toleranceSide2) {
			mToleranceSide1 = toleranceSide1;
			mToleranceSide2 = toleranceSide2;
			// Moves the origin so that -side1 becomes 0; each call shifts it again, so it is
			// called once, right after construction.
			mStartPoint += mToleranceSide1;
		}

		int getPosition(long distance) {
			long point = mStartPoint + distance;
			int reverseCell = mCellSize + mToleranceSide1 + mToleranceSide2;
			// Example: cellSize 900 and sides of 36 give a span of 972; start 100 becomes 136,
			// distance 1800 gives point 1936, one span, odd, so 972 − 964 = 8, minus 36 is −28.
			if (point >= 0 && point <= reverseCell) {
				return (int) (point - mToleranceSide1);
			} else {
				if (point < 0) {
					// A negative point is mirrored at 0, as a bounce off the low edge.
					point = -point;
				}
				long spans = point / reverseCell;
				// An even span count travels forward from the low edge, an odd one travels back
				// from the high edge.
				if (spans % 2 == 0) {
					return (int) (point % reverseCell - mToleranceSide1);
				} else {
					return (int) (reverseCell - point % reverseCell - mToleranceSide1);
				}
			}
		}
	}

	public interface AnimListener {
		void onAnimStart();

		void onAnimEnd();
	}
}
