package com.bralerix.plugin.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.bralerix.plugin.kika.utils.PackageUtil;
import com.ikeyboard.theme.funnydental.R;

/**
 * The rate dialog shown after the theme was tried: rate opens this app's Play Store page, later
 * closes the dialog.
 */
public class RateHelper {
    /**
     * The store link opens on the activity given here, while the dialog is built on the one passed
     * to show.
     */
    private final Activity mActivity;

    public RateHelper(Activity activity) {
        mActivity = activity;
    }

    public void show(Activity activity, DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        // Both buttons dismiss the dialog, so the listener runs after either.
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.rate_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the running package name, so each build opens its own store page.
                PackageUtil.gotoGP(mActivity, "https://play.google.com/store/apps/details?id="
                        + mActivity.getPackageName());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
