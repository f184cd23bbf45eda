/*
 * Wraps one lazily created banner provider: fill creates it on the first call that has a context,
 * only while LockManager allows ads, then hands it the container and listener; resetToInitStep
 * lets the caller drop the loaded ad.
 */
package net.valleto;

import android.content.Context;
import android.view.ViewGroup;

import net.valleto.ad.AdProvider;
import net.valleto.ad.BannerProvider;
import net.valleto.ad.listener.AdListener;

public class AdProxy {

    private AdProvider mAdProvider;

    /**
     * 展示, 填充Ad
     * @param adParent 放置的parent
     * @param ctx      context
     * @param listener 监听
     */
    public void fill(ViewGroup adParent, Context ctx, AdListener listener) {
        if (showAd() && adParent != null) {
            initAdProvider(ctx);
            if (mAdProvider != null) {
                mAdProvider.fill(adParent);
                // Setting the listener after fill still works for load events, because the
                // provider's callbacks read the listener only when they fire.
                mAdProvider.setAdListener(listener);
            }
        }
    }

    public void resetToInitStep() {
        if (mAdProvider != null) {
            mAdProvider.resetToInitStep();
        }
    }

    private boolean showAd() {
        return LockManager.showAd();
    }

    private void initAdProvider(Context ctx) {
        if (ctx != null && mAdProvider == null) {
            mAdProvider = new BannerProvider(ctx);
        }
    }
}
