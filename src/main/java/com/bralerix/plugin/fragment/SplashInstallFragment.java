/*
 * Hosts a SplashInstallView and, on a back press while the keyboard package is missing, keeps the
 * user on screen with a dialog pointing them to install it. newInstance puts the package name into
 * the arguments. onViewCreated wires the base class's install listener and builds a ten-second
 * timer. onBackPressed returns true when it consumes the press. Its dialog pauses the view's
 * animation, and dismissing the dialog restarts the animation and the timer, whose finish clears
 * mShowDialog. A shared-preference flag written when the dialog appears keeps it from reappearing
 * while that flag stays set.
 */
package com.bralerix.plugin.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.track.Tracker;
import com.ikeyboard.theme.funnydental.R;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.promotion.KeyboardInstallNotificationService;
import com.bralerix.plugin.views.SplashInstallView;

public class SplashInstallFragment extends InstallBaseFragment {

    private SplashInstallView mRootView;
    /**
     * One-shot timer built in onViewCreated, started on every dialog dismissal, and cancelled by
     * destroy.
     */
    private CountDownTimer mCounterDownTimer;

    /**
     * True from the moment the dialog opens until the timer finishes, so back presses in that
     * window go straight to the caller.
     */
    private boolean mShowDialog;
    /**
     * Copy of the stored flag, re-read on every onBackPressed call.
     */
    private boolean mInstalledDialogShown;

    public static SplashInstallFragment newInstance(String packageName) {
        SplashInstallFragment fragment = new SplashInstallFragment();
        Bundle args = new Bundle();
        // The package name travels in the arguments bundle so it survives the system recreating
        // the fragment.
        args.putString("EXTRA_PKGNAME", packageName);
        fragment.setArguments(args);
        return fragment;
    }

    public SplashInstallFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root element must be a SplashInstallView or this cast throws
        // ClassCastException; no parent is passed, so the view is not attached here.
        mRootView = (SplashInstallView) inflater.inflate(R.layout.splash_install_view, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView.setOnInstallListener(createInstallListener());
        // Only builds with the EMOJI flag swap in the emoji wording; others keep the layout's own
        // description.
        if (BuildConfig.EMOJI) {
            mRootView.setInstallDescription(getString(R.string.splash_install_theme_description_emoji));
        }
        // Only builds the timer; it first runs after the dialog is dismissed.
        setCounterDownTimer();
    }

    /**
     * Not a framework callback: whatever forwards the back key must call this and stop its own
     * handling when it returns true.
     */
    public boolean onBackPressed() {
        mInstalledDialogShown = KeyboardInstallNotificationService.getKeyboardInstallDialogSharedPreference(getContext());
        // All three must hold: the dialog was never recorded as shown, the package in mImePkgName
        // is not installed, and no dialog is open or recently dismissed. For example, any press
        // after the dialog has appeared once finds the stored flag true and returns false.
        if (!mInstalledDialogShown && !PackageUtil.isPackageInstalled(getContext(), mImePkgName) && !mShowDialog) {
            mShowDialog = true;
            // The dialog's dismiss listener restarts this animation.
            mRootView.cancelAnimation();
            showNotInstallDialog();
            return true;
        }
        return false;
    }

    private void setCounterDownTimer() {
        if (mCounterDownTimer == null) {
            // Duration and tick interval are equal, so the timer just fires onFinish once after
            // ten seconds.
            mCounterDownTimer = new CountDownTimer(10000, 10000) {
                @Override
                public void onTick(long l) {
                    // Do nothing here
                }

                @Override
                public void onFinish() {
                    mShowDialog = false;
                }
            };
        }
    }

    public void showNotInstallDialog() {
        View view = View.inflate(getContext(), R.layout.dialog_guide_install_ime_splash, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.InstallDialog);
        builder.setView(view);
        final Dialog dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mRootView.startAnimation();
                // Opens the ten-second window before mShowDialog is cleared; relies on the timer
                // already built in onViewCreated.
                mCounterDownTimer.start();
            }
        });

        final View.OnClickListener guideClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button and the image share this listener, so either one runs jump and closes
                // the dialog; only the tracked event name depends on the view id.
                jump();
                dialog.dismiss();
                if (view.getId() == R.id.guide_install_img) {
                    Tracker.onEvent(getContext(), "splash_install_dialog_click_img");
                } else {
                    Tracker.onEvent(getContext(), "splash_install_dialog_click");
                }
            }
        };

        final View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only for the close button's id, taken from the same R class used when
                // binding it below.
                if (view.getId() == com.elrotix.app.R.id.btn_close) {
                    dialog.dismiss();
                    Tracker.onEvent(getContext(), "splash_install_dialog_close");
                }
            }
        };

        final View.OnClickListener guideImageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageUtil.gotoGP(getContext(), "https://play.google.com/store/apps/developer?id=Example+Studio");
                Tracker.onEvent(getContext(), "splash_install_dialog_click_img");
            }
        };

        view.findViewById(R.id.btn_get).setOnClickListener(guideClickListener);
        view.findViewById(R.id.guide_install_img).setOnClickListener(guideClickListener);
        view.findViewById(com.elrotix.app.R.id.btn_close).setOnClickListener(closeClickListener);

        dialog.setCanceledOnTouchOutside(true);
        // Called after setCanceledOnTouchOutside, which turns cancelable back on, so back presses
        // cannot cancel the dialog; it closes through its buttons, each going through the dismiss
        // listener.
        dialog.setCancelable(false);
        dialog.show();
        Tracker.onEvent(getContext(), "splash_install_dialog_show");
        // Recording the flag on show rather than on a click means later back presses skip the
        // dialog whatever the user chose.
        KeyboardInstallNotificationService.setKeyboardInstallDialogSharedPreference(getContext(), true);
    }

    /**
     * Not a lifecycle override; the owner must call it so the timer does not fire after the
     * fragment is gone.
     */
    public void destroy() {
        if (mCounterDownTimer != null) {
            mCounterDownTimer.cancel();
        }
    }
}
