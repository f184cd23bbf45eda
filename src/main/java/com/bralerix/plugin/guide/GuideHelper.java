/*
 * Picks and shows the next unseen step of a two-step overlay guide, storing each step in a private
 * preferences file so it appears only once. show reads both flags and returns without inflating
 * when nothing remains; otherwise it inflates the stub into a container driven by a GuideView.
 * Taps on the container move from step one to step two, or hide it and stop the animation. Step
 * two counts as done whenever LockPromotionManager reports that no lock promotion is needed.
 */
package com.bralerix.plugin.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.bralerix.plugin.lock.LockPromotionManager;
import com.bralerix.plugin.managers.App;

public class GuideHelper {

    private final String GUIDE_STEP_ONE = "com.kikatech.theme.shared.preference.key.GUIDE_STEP_ONE";
    private final String GUIDE_STEP_TWO = "com.kikatech.theme.shared.preference.key.GUIDE_STEP_TWO";

    private final String GUIDE = "com.kikatech.theme.shared.preference.name.GUIDE";

    /**
     * Set before each step is drawn and read by the click listener to decide what a tap does.
     */
    private int mCurrentStep = 1;
    /**
     * These hold true when a step is already done, as computed in show.
     */
    private boolean mShowStepOne;
    private boolean mShowStepTwo;

    private boolean checkStepOneGuide() {
        return hasStepOneShown();
    }

    private boolean checkStepTwoGuide() {
        // Returning true when no promotion is needed marks step two as done, so it never appears
        // in that case.
        if (LockPromotionManager.needShowLockPromotion()) {
            return hasStepTwoShown();
        }
        return true;
    }

    protected boolean hasStepOneShown() {
        return getGuideSharedPreference().getBoolean(GUIDE_STEP_ONE, false);
    }

    protected boolean hasStepTwoShown() {
        return getGuideSharedPreference().getBoolean(GUIDE_STEP_TWO, false);
    }

    private SharedPreferences getGuideSharedPreference() {
        return App.getContext().getSharedPreferences(GUIDE, Context.MODE_PRIVATE);
    }

    private void setGuideStepOneShown() {
        getGuideSharedPreference().edit().putBoolean(GUIDE_STEP_ONE, true).apply();
    }

    private void setGuideStepTwoShown() {
        getGuideSharedPreference().edit().putBoolean(GUIDE_STEP_TWO, true).apply();
    }

    private void showGuideStepOne(final FrameLayout guideContainer, GuideView guideView) {
        setCurrentStep(1);
        guideContainer.setVisibility(View.VISIBLE);
        guideView.layoutAndAnim(mCurrentStep, guideContainer.getContext());
        // The flag is saved as soon as the step is displayed, so a guide left without a tap does
        // not come back.
        setGuideStepOneShown();
    }

    private void showGuideStepTwo(final FrameLayout guideContainer, GuideView guideView) {
        setCurrentStep(2);
        guideContainer.setVisibility(View.VISIBLE);
        guideView.layoutAndAnim(mCurrentStep, guideContainer.getContext());
        setGuideStepTwoShown();
    }

    private View.OnClickListener createGuideOnClickListener(final FrameLayout guideContainer, final GuideView guideView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentStep == 2) {
                    dismissView(guideContainer);
                    guideView.destroyAnimator();
                } else if (mCurrentStep == 1) {
                    // The container is hidden and then made visible again by showGuideStepTwo,
                    // which also replaces step one's animation with step two's.
                    dismissView(guideContainer);
                    if (!mShowStepTwo) {
                        showGuideStepTwo(guideContainer, guideView);
                    } else {
                        guideView.destroyAnimator();
                    }
                }
            }
        };
    }

    private void dismissView(View view) {
        view.setVisibility(View.GONE);
    }

    private void setCurrentStep(int step) {
        this.mCurrentStep = step;
    }

    public void show(ViewStubCompat viewStubCompat) {
        mShowStepOne = checkStepOneGuide();
        mShowStepTwo = checkStepTwoGuide();
        if (mShowStepOne && mShowStepTwo) {
            return;
        }
        // A stub can be inflated only once; the early return above leaves it uninflated when no
        // step is due.
        FrameLayout guideContainer = (FrameLayout) viewStubCompat.inflate();
        GuideView guideView = new GuideView(guideContainer);
        guideContainer.setOnClickListener(createGuideOnClickListener(guideContainer, guideView));
        // Step one goes first; step two shows directly only when step one was seen on an earlier
        // run.
        if (!mShowStepOne) {
            showGuideStepOne(guideContainer, guideView);
        } else if (!mShowStepTwo) {
            showGuideStepTwo(guideContainer, guideView);
        }
    }
}
