package com.bralerix.plugin.ad;

/**
 * The app's ad slots; an ordinal indexes the ad-unit tables of AdManager.
 */
public class AdConstants {

    /**
     * Ordinals key AdManager's tables and the EXTRA_AD_UNIT extra, so reordering changes which ids
     * every slot gets.
     */
    public enum AdUnit {
        Ins_active, Ins_splash, Banner_main, Banner_detail, Banner_locker
    }
}
