package net.valleto.lockerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.valleto.lockerbase.R;

/**
 * Bubbles rising from the bottom along random quadratic Bezier curves while started.
 */
public class BezierLayout extends RelativeLayout {

    private static final long BUBBLE_INTERVAL = 600;
    /**
     * At 600 ms apart and 3000 ms long, about five bubbles are alive at once.
     */
    private static final long BUBBLE_DURATION = 3000;

    private final Random mRandom = new Random();
    private final List<ValueAnimator> mAnimators = new ArrayList<>();
    private boolean mRunning;

    private final Runnable mAddBubble = new Runnable() {
        @Override
        public void run() {
            addBubble();
            // The task posts itself again until stop() removes it.
            postDelayed(this, BUBBLE_INTERVAL);
        }
    };

    public BezierLayout(Context context) {
        super(context);
    }

    public BezierLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The guard keeps a second start() from posting a second chain of bubbles.
        if (!mRunning) {
            mRunning = true;
            post(mAddBubble);
        }
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mAddBubble);
        // cancel() triggers onAnimationEnd, which removes from mAnimators, so the loop walks a
        // copy to avoid a concurrent modification.
        for (ValueAnimator animator : new ArrayList<>(mAnimators)) {
            animator.cancel();
        }
        mAnimators.clear();
        removeAllViews();
    }

    private void addBubble() {
        final int w = getWidth();
        final int h = getHeight();
        // Before layout the size is 0. This also keeps nextInt from receiving 0. The chain keeps
        // running regardless.
        if (w == 0 || h == 0) {
            return;
        }
        final ImageView bubble = new ImageView(getContext());
        bubble.setImageResource(R.drawable.bezier_bubble);
        // The size ranges from w/20 to w/10; with w = 1080 it is 54 to 108 px.
        int size = w / 20 + mRandom.nextInt(w / 20 + 1);
        addView(bubble, new LayoutParams(size, size));
        final float x0 = mRandom.nextInt(w), x1 = mRandom.nextInt(w), x2 = mRandom.nextInt(w);
        final float y1 = mRandom.nextInt(h);
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(BUBBLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // B(t) = u^2 P0 + 2ut P1 + t^2 P2, from the bottom edge (y = h) to the top (y = 0)
                bubble.setX(u * u * x0 + 2 * u * t * x1 + t * t * x2);
                // P2's y is 0, so the t^2 term drops out. At t = 0.5, y = 0.25h + 0.5·y1.
                bubble.setY(u * u * h + 2 * u * t * y1);
                // Fades from opaque to invisible as the bubble rises.
                bubble.setAlpha(u);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on cancel as well as at the natural end, so every bubble is removed.
                mAnimators.remove(animator);
                removeView(bubble);
            }
        });
        mAnimators.add(animator);
        animator.start();
    }
}
