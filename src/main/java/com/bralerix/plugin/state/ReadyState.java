package com.bralerix.plugin.state;

import android.app.Activity;
import android.content.Intent;

import com.bralerix.plugin.activities.CheckOutActivity;
import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;

/**
 * The keyboard is ready: shows the active ad first when one is loaded, then applies the theme and
 * opens CheckOutActivity (request code 1) to try it.
 */
public class ReadyState extends State {
    public static final int ACTION_AD_SHOWN = 142;
    private final ActiveAdState mAdState;
    private final SimpleAdListener mAdListener;
    private Activity mActivity;

    public ReadyState(com.zalrara.thememodule.state.State upperNode, ActiveAdState adState, SimpleAdListener adListener) {
        super(upperNode);
        mAdState = adState;
        mAdListener = adListener;
    }

    @Override
    public int action(Activity activity) {
        // Kept for onAdShown, which runs after action has returned.
        mActivity = activity;
        // showAd is tried only when the conditions hold. If it shows nothing, the theme is applied
        // at once.
        if (mAdState.checkShowAdCondition() && mAdState.showAd(mAdListener)) {
            // The theme is not applied yet; onAdShown applies it.
            return adShownFlag();
        }
        apply();
        return ACTION_DONE;
    }

    @Override
    public void onAdShown() {
        // Without an earlier action there is no activity, and nothing happens.
        if (mActivity != null) {
            apply();
        }
    }

    protected int adShownFlag() {
        return ACTION_AD_SHOWN;
    }

    private void apply() {
        mUpperNode.action(mActivity);
        mActivity.startActivityForResult(new Intent(mActivity, CheckOutActivity.class), 1);
    }
}
