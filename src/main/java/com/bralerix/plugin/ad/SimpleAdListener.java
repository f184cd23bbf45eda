package com.bralerix.plugin.ad;

/**
 * Callbacks of one ad load; every method does nothing, so callers override only what they need.
 */
public class SimpleAdListener {

    /**
     * AdManager's own loads always pass true. loadMainAd passes on its loader's value.
     */
    public void onAdStartLoad(boolean isDefaultId) {
    }

    public void onAdLoaded() {
    }

    public void onAdLoadFailed() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
