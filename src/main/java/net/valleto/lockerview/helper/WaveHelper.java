package net.valleto.lockerview.helper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import net.valleto.lockerview.widget.WaveView;

/**
 * Sets the wave's water level and moves its waves while started.
 */
public class WaveHelper {

    private final WaveView mWaveView;
    private ObjectAnimator mShiftAnimator;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }

    public void start() {
        // Cancelling first keeps two animators from driving the same wave.
        cancel();
        // This calls WaveView.setWaveShiftRatio(float) by name, so renaming that setter breaks the
        // animation without an error.
        mShiftAnimator = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        mShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mShiftAnimator.setDuration(1500);
        // Linear motion gives a constant speed with no pause at each repeat.
        mShiftAnimator.setInterpolator(new LinearInterpolator());
        mShiftAnimator.start();
    }

    public void cancel() {
        if (mShiftAnimator != null) {
            mShiftAnimator.cancel();
            mShiftAnimator = null;
        }
    }

    /**
     * @param percent water level, 0 empty to 100 full
     */
    public void setProgressValue(int percent) {
        // 50 gives a ratio of 0.5. Values outside 0 to 100 are passed on unclamped.
        mWaveView.setWaterLevelRatio(percent / 100f);
    }
}
