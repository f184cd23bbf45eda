/*
 * Lays out an install splash screen once real view sizes are known, and animates a finger icon
 * tapping the install button. onFinishInflate finds the child views and reads the display metrics.
 * The first onLayout then calls layout(), which pins the logo to the preview's lower edge, places
 * the finger and starts an endlessly repeating diagonal translation. Each repeat fires a ripple on
 * the install button at the finger's position. startAnimation, cancelAnimation and detaching from
 * the window act on that animator afterwards.
 */
package com.bralerix.plugin.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ikeyboard.theme.funnydental.R;
import com.bralerix.plugin.BuildConfig;

public class SplashInstallView extends RelativeLayout {

    private TextView mTap2Install;
    private RippleTextView mInstall;
    private ImageView mLogo;
    private ImageView mFinger;

    private FrameLayout mPreviewContainer;

    private ValueAnimator mFingerAnimator;
    private DisplayMetrics mDm;

    private boolean layouted = false;


    public SplashInstallView(Context context) {
        super(context);
    }

    public SplashInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTap2Install = (TextView) findViewById(R.id.description);
        mInstall = (RippleTextView) findViewById(R.id.install);
        mLogo = (ImageView) findViewById(com.elrotix.app.R.id.ic_icon);
        mFinger = (ImageView) findViewById(com.elrotix.app.R.id.finger);
        mPreviewContainer = (FrameLayout) findViewById(R.id.install_preview);

        // Screen metrics are read once here, and getViewH and layout() size everything from
        // heightPixels.
        mDm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        Display d = wm.getDefaultDisplay();
        d.getMetrics(mDm);

        // When the build flag is false, the logo and description are swapped for alternative
        // resources; otherwise the inflated ones stay.
        if (!BuildConfig.KIKA_OR_PRO) {
            mLogo.setImageResource(R.drawable.ic_logo_ikey);
            mTap2Install.setText(R.string.splash_install_theme_description_theme_ikey);
        }
    }

    public void setOnInstallListener(OnClickListener listener) {
        // A null listener is ignored, so an existing one cannot be cleared here, and calls made
        // before inflation do nothing.
        if (listener != null && mInstall != null) {
            mInstall.setOnClickListener(listener);
        }
    }

    /**
     * 设置描述
     */
    public void setInstallDescription(CharSequence description) {
        // Null or empty text leaves the current description unchanged.
        if (!TextUtils.isEmpty(description) && mTap2Install != null) {
            mTap2Install.setText(description);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // layout() sets new layout params, which requests another layout pass; without this flag
        // every pass would re-run it and start another animator.
        if (!layouted) {
            layout();
            layouted = true;
        }
    }

    /**
     * 以1080像素高度为基准，计算标注像素所对应的View实际像素
     */
    public int getViewH(float standardPx) {
        // Scales a design value given for a 1080-pixel-tall screen: on a 1920-pixel screen, 8
        // becomes (int)(1920 * 8 / 1080) = 14.
        return (int) (mDm.heightPixels * (standardPx / 1080f));
    }

    public void layout() {
        // view 高度要占满手机的屏幕，否则指定的margin不对
        setMinimumHeight(mDm.heightPixels);

        // 将logo摆放在预览的下边沿
        int logoBottomMargin = mPreviewContainer.getBottom() - mLogo.getHeight() / 2;
        // Example: a preview bottom of 600 and a logo height of 120 give a top margin of 540,
        // which puts the logo's vertical center on the preview's edge.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = logoBottomMargin;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLogo.setLayoutParams(params);

        // 手指锚点在install button 的右下角
        MarginLayoutParams buttonParams
                = (MarginLayoutParams) mInstall.getLayoutParams();
        LayoutParams fingerParams =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The finger starts three quarters across the view (810 on a 1080-wide view), and sits
        // below the description by the button's top margin plus half its height.
        fingerParams.setMargins(getWidth() * 3 / 4, buttonParams.topMargin + mInstall.getHeight() / 2, 0, 0);
        fingerParams.addRule(RelativeLayout.BELOW, R.id.description);
        mFinger.setLayoutParams(fingerParams);
        mFinger.setVisibility(View.VISIBLE);
        // 手指开始移动
        mFingerAnimator = getTranslationAnimation(mFinger, getViewH(8), 1000);
        // Only the repeat callback does work, passing the finger's offset relative to the install
        // button as ripple coordinates.
        mFingerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // 每次重复时在手指所在位置触发涟漪
                mInstall.startRipple(
                        mFinger.getLeft() - mInstall.getLeft(),
                        mFinger.getTop() - mInstall.getTop());
            }
        });
        mFingerAnimator.start();
    }

    public ValueAnimator getTranslationAnimation(View view, int distance, int duration) {
        // Both axes run from 0 to -distance, so the motion is a 45-degree diagonal toward the
        // upper left; INFINITE repeats with RESTART loop it until cancelled.
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, 0, -distance);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, 0, -distance);

        ValueAnimator translationA = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
        translationA.setDuration(duration);
        translationA.setRepeatCount(ValueAnimator.INFINITE);
        translationA.setRepeatMode(ValueAnimator.RESTART);
        return translationA;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFinger != null) {
            mFinger.clearAnimation();
        }
        if (mFingerAnimator != null) {
            mFingerAnimator.cancel();
        }
    }

    public void cancelAnimation() {
        if(mFingerAnimator != null) {
            mFingerAnimator.cancel();
        }
    }

    public void startAnimation() {
        if(mFingerAnimator != null) {
            // Cancelling first makes a running animation restart from its beginning; before the
            // first layout the animator is null and nothing happens.
            mFingerAnimator.cancel();
            mFingerAnimator.start();
        }
    }
}
