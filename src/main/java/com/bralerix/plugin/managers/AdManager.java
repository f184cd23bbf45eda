package com.bralerix.plugin.managers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.bralerix.plugin.activities.BrandInterstitialAcitivity;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.utils.ResUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads and shows the app's ads by slot (an AdConstants.AdUnit ordinal): AdMob banners and
 * interstitials, the Facebook native ad of the active action, and the main (splash) native ad.
 * Every listener may be null.
 */
public class AdManager {

    /**
     * Slot ordinal -> name of the string resource that holds its ad unit id.
     */
    public static final SparseArray<String> mAdmobAdUintId = new SparseArray<>();

    static {
        // The native ads of loadAd take their placement id from this same resource name as the
        // slot's AdMob unit.
        mAdmobAdUintId.put(AdUnit.Ins_active.ordinal(), "ins_active_ad_unit_id");
        mAdmobAdUintId.put(AdUnit.Ins_splash.ordinal(), "ins_splash_ad_unit_id");
        mAdmobAdUintId.put(AdUnit.Banner_main.ordinal(), "banner_main_ad_unit_id");
        mAdmobAdUintId.put(AdUnit.Banner_detail.ordinal(), "banner_detail_ad_unit_id");
        mAdmobAdUintId.put(AdUnit.Banner_locker.ordinal(), "banner_locker_ad_unit_id");
    }

    private static AdManager sInstance;

    private final SparseArray<InterstitialAd> mInterstitialAds = new SparseArray<>();
    private final SparseArray<NativeAd> mNativeAds = new SparseArray<>();
    private final SparseArray<SimpleAdListener> mShowListeners = new SparseArray<>();

    public static AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    public static String getAdUnitId(String name) {
        return ResUtils.getString(App.getContext(), name);
    }

    private static SimpleAdListener orEmpty(SimpleAdListener listener) {
        // A fresh empty listener means every callback below can be called without a null check.
        return listener != null ? listener : new SimpleAdListener();
    }

    private static AdListener toAdmobListener(final SimpleAdListener listener) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdLoadFailed();
            }

            @Override
            public void onAdOpened() {
                // The ad opening its overlay is reported as a click.
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        };
    }

    public void loadAdmobBannerAd(int unit, AdView adView, SimpleAdListener listener) {
        listener = orEmpty(listener);
        listener.onAdStartLoad(true);
        // An AdView accepts its size and unit id only once, so each AdView can be loaded through
        // here only once.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getAdUnitId(mAdmobAdUintId.get(unit)));
        adView.setAdListener(toAdmobListener(listener));
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadAdmobInterstitialAd(int unit, SimpleAdListener listener) {
        listener = orEmpty(listener);
        InterstitialAd ad = new InterstitialAd(App.getContext());
        ad.setAdUnitId(getAdUnitId(mAdmobAdUintId.get(unit)));
        ad.setAdListener(toAdmobListener(listener));
        // Replaces any earlier interstitial kept for the slot; hasAd and showAd see only the
        // newest.
        mInterstitialAds.put(unit, ad);
        listener.onAdStartLoad(true);
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads the slot's Facebook native ad; clicks on it are told to this listener and to the one
     * given to showAd.
     */
    public void loadAd(final int unit, SimpleAdListener listener) {
        final SimpleAdListener loadListener = orEmpty(listener);
        NativeAd ad = new NativeAd(App.getContext(), getAdUnitId(mAdmobAdUintId.get(unit)));
        ad.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadListener.onAdLoadFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadListener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                loadListener.onAdClicked();
                // The show listener is looked up at click time, so the one from the latest showAd
                // gets the click. A null one is ignored.
                orEmpty(mShowListeners.get(unit)).onAdClicked();
            }
        });
        // Replaces the slot's earlier native ad. FacebookInterstitialActivity reads it from here
        // through getNativeAd.
        mNativeAds.put(unit, ad);
        loadListener.onAdStartLoad(true);
        ad.loadAd();
    }

    public NativeAd getNativeAd(int unit) {
        return mNativeAds.get(unit);
    }

    public boolean hasAd(int unit) {
        NativeAd nativeAd = mNativeAds.get(unit);
        InterstitialAd interstitialAd = mInterstitialAds.get(unit);
        return (nativeAd != null && nativeAd.isAdLoaded())
                || (interstitialAd != null && interstitialAd.isLoaded());
    }

    /**
     * Shows the slot's loaded ad: a native ad in the Facebook interstitial (the brand one when
     * asked), else a loaded AdMob interstitial. Returns whether an ad was shown.
     */
    public boolean showAd(int unit, SimpleAdListener listener, boolean brand) {
        Context context = App.getContext();
        NativeAd nativeAd = mNativeAds.get(unit);
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            // Stored before the screen starts, so clicks on the shown ad reach this listener.
            mShowListeners.put(unit, listener);
            Intent intent = new Intent(context, brand ? BrandInterstitialAcitivity.class
                    : FacebookInterstitialActivity.class);
            intent.putExtra(FacebookInterstitialActivity.EXTRA_AD_UNIT, unit);
            // Needed because the activity is started from the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        InterstitialAd interstitialAd = mInterstitialAds.get(unit);
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // On this path the listener given here is unused. The interstitial reports to the one
            // given when it was loaded.
            interstitialAd.show();
            return true;
        }
        return false;
    }

    /**
     * Loads the main native ad (or, failing that, the splash interstitial) and tells the splash by
     * the local broadcasts "ad_loaded" / "ad_failed_to_load".
     */
    public void loadMainAd(SimpleAdListener listener) {
        final SimpleAdListener mainListener = orEmpty(listener);
        AdmobNativeAdLoader.loadAd(new SimpleAdListener() {
            @Override
            public void onAdStartLoad(boolean isDefaultId) {
                mainListener.onAdStartLoad(isDefaultId);
            }

            @Override
            public void onAdLoaded() {
                // Broadcasts go out before the caller's listener is told, and only within this
                // app's process.
                broadcast("ad_loaded");
                mainListener.onAdLoaded();
            }

            @Override
            public void onAdLoadFailed() {
                broadcast("ad_failed_to_load");
                mainListener.onAdLoadFailed();
            }

            @Override
            public void onAdClicked() {
                mainListener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                mainListener.onAdClosed();
            }
        });
    }

    private static void broadcast(String action) {
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(action));
    }

    /**
     * Shows the main native ad (the brand interstitial when asked), else the loaded splash
     * interstitial. Returns whether an ad was shown.
     */
    public boolean showMainAd(SimpleAdListener listener, boolean brand) {
        Context context = App.getContext();
        if (brand ? AdmobNativeAdLoader.showBrandAd(context) : AdmobNativeAdLoader.showAd(context)) {
            return true;
        }
        // Falls back to the splash slot with the same brand choice.
        return showAd(AdUnit.Ins_splash.ordinal(), listener, brand);
    }
}
