/*
 * Decides whether the interstitial for the Ins_active unit may be shown, requiring both the build
 * flag and an ad already held by AdManager for that unit, and hands the actual showing to
 * AdManager.
 */
package com.bralerix.plugin.ad;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.managers.AdManager;

public class ActiveAdState {

    private boolean hasConfigToShowAd() {
        return BuildConfig.SHOW_AD;
    }

    private boolean hasAd(int unit) {
        return AdManager.getInstance().hasAd(unit);
    }

    public boolean checkShowAdCondition() {
        // 是否有show ad的配置 && 是否已经获取到该位置的广告
        return hasConfigToShowAd() && hasAd(AdConstants.AdUnit.Ins_active.ordinal());
    }

    public boolean showAd(SimpleAdListener listener) {
        return AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_active.ordinal(), listener, false);
    }
}
