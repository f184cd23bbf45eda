package net.valleto.ad.listener;

/**
 * Callbacks of the lock screen's ad slot; every method does nothing unless overridden.
 */
public class AdListener {

    /**
     * Subclasses override only the callbacks they need.
     */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
