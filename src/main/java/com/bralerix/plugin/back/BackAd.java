/*
 * Decides, when the user presses back, whether to consume the press and show a promotion: first
 * the lock promotion, otherwise a dialog inviting the user to open the keyboard app. The counter
 * mBackTime blocks a second prompt until a ten-second timer, started after a lock promotion or
 * when the dialog is dismissed, resets it. The dialog is shown at most twice until detach resets
 * the count, only when the given package is installed, and not within a day of the user choosing
 * no thanks, which is stored in default shared preferences. Dialog buttons arrive through the
 * OnDialogListener callbacks.
 */
package com.bralerix.plugin.back;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.common.track.Tracker;
import com.zalrara.thememodule.ImeStateManager;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.bralerix.plugin.managers.App;

public class BackAd implements BackDialogHelper.OnDialogListener{
    private Activity mParentActivity;

    /**
     * Dialogs shown since the last detach; onBackPressed stops showing the dialog once this
     * reaches 2.
     */
    private int mCurrentPromotionCount = 0;
    private LockPromotionManager mLockPromotion;
    private boolean mAttached;

    /**
     * Counts back presses that showed something; any non-zero value blocks the dialog until the
     * timer's onFinish clears it.
     */
    private int mBackTime;
    private CountDownTimer mCountDownTimer;

    private SharedPreferences mSharedPreference;
    private BackDialogHelper mBackDialog;


    /**
     * The timer must exist before any back press, because onBackPressed and detach use it without
     * null checks.
     */
    public BackAd(Activity activity) {
        setCountDownTimer();
        mLockPromotion = new LockPromotionManager();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(App.getContext());

        mParentActivity = activity;
    }

    @Override
    public void onShow() {
        Tracker.onEvent(App.getContext(), "back_dialog_show");
    }

    @Override
    public void onPositiveBtnClicked() {
        Tracker.onEvent(App.getContext(), "back_dialog_ok");
        // Opens the keyboard app, closes the dialog and finishes the host activity, so the user
        // leaves this screen for the keyboard.
        gotoKeyboard();
        mBackDialog.dismiss();
        if (mParentActivity != null) {
            mParentActivity.finish();
        }
    }

    @Override
    public void onNegativeBtnClicked() {
        Tracker.onEvent(App.getContext(), "back_dialog_not");
        // Starts the one-day suppression checked by checkNoThankTime.
        recordNoThankTime();
        mBackDialog.dismiss();
    }

    @Override
    public void onCloseBtnClicked() {
        Tracker.onEvent(App.getContext(), "back_dialog_close");
        mBackDialog.dismiss();
    }

    /**
     * Returns true when a promotion consumed the press, so the caller should not handle back
     * itself. Example: with no lock promotion, mBackTime 0, count 0, no decline in the last day
     * and the package installed, the dialog shows, mBackTime becomes 1 and the count 1; a press
     * before the timer clears mBackTime returns false.
     */
    public boolean onBackPressed(String packageName) {
        boolean ret = false;
        if (mLockPromotion.onBackPressed()) {
            ret = true;
            mBackTime++;
            // Starts the ten-second countdown whose onFinish clears mBackTime.
            mCountDownTimer.start();

        } else if (mBackTime == 0 && mCurrentPromotionCount < 2 && checkNoThankTime() &&
                PackageUtil.isPackageInstalled(App.getContext(), packageName)) {
            // Nothing is counted unless showDialog reports the dialog as shown.
            if (showAd()) {
                mBackTime++;
                mCurrentPromotionCount ++;
                ret = true;
            }
        }
        return ret;
    }


    private void setCountDownTimer() {
        if (mCountDownTimer == null) {
            // A single ten-second interval with no ticks; only onFinish does anything.
            mCountDownTimer = new CountDownTimer(10000, 10000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mBackTime = 0;
                }
            };
        }
    }

    /**
     * One helper is reused per BackAd; the timer starts when the dialog is dismissed by any path,
     * so mBackTime stays non-zero until ten seconds after that.
     */
    public boolean showAd() {
        if (mBackDialog == null) {
            mBackDialog = new BackDialogHelper(BackAd.this);
        }
       return mBackDialog.showDialog(mParentActivity, new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialog) {
               if (mCountDownTimer != null) {
                   mCountDownTimer.start();
               }
           }
       });
    }

    /**
     * Resets the lock promotion, the dialog count and the press counter; onFinish is called
     * directly to clear mBackTime and does not cancel a countdown already running.
     */
    public void detach() {
        mAttached = false;
        mLockPromotion.reset();

        mCurrentPromotionCount = 0;
        mBackTime = 0;
        mCountDownTimer.onFinish();
    }

    public void attach() {
        mAttached = true;
    }

    // The dialog stays suppressed for one day after "no thanks"
    private boolean checkNoThankTime() {
        // Milliseconds of the last "no thanks", defaulting to 0 when never stored.
        long time = mSharedPreference.getLong("shared_preference_key_no_thank_time", 0);
        // A stored 0 (never declined) always passes.
        return (System.currentTimeMillis() - time >= DateUtils.DAY_IN_MILLIS);
    }

    private void recordNoThankTime() {
        mSharedPreference.edit().putLong("shared_preference_key_no_thank_time", System.currentTimeMillis()).apply();
    }

    /**
     * Launches the app named by ImeStateManager's target package, clearing activities above it; if
     * no launch intent exists, the resulting exception is caught and logged and no event is
     * tracked.
     */
    private void gotoKeyboard() {
        try {
            Intent appIntent = App.getContext().getPackageManager().getLaunchIntentForPackage(ImeStateManager.getInstance().getTargetPackageName());
            appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.putExtra("key_source", "theme");
            App.getContext().startActivity(appIntent);
            Tracker.onEvent(App.getContext(), "more_click", "item_more_open_app");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
