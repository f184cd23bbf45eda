/*
 * Loads one AdMob native ad, either app-install or content, keeps it in a lazily created shared
 * instance, and later binds it into views or opens a full-screen activity to show it. The static
 * loadAd reads the unit id from a string resource. With no id, or when the native request fails,
 * it falls back to AdManager's interstitial load for the Ins_splash unit with the same listener.
 * Load callbacks store the ad in mNativeAd before telling the listener, so showAd and showBrandAd,
 * which only check that field, succeed once any ad has arrived. wrapAdView fills a caller-supplied
 * layout with the ad's assets and registers them with the matching native ad view.
 */
package com.bralerix.plugin.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ikeyboard.theme.funnydental.R;
import com.bralerix.plugin.activities.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activities.AdmobInterstitialActivity;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.ResUtils;

public class AdmobNativeAdLoader {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static AdmobNativeAdLoader sAdmobNativeAdLoader;
    /**
     * Last ad delivered by either load callback; a later load replaces it, and a failed load
     * leaves the previous one in place.
     */
    private NativeAd mNativeAd;
    /**
     * Builder returned by loadAdmobNativeAd for the most recent request with a non-empty id.
     */
    private AdLoader.Builder mBuilder;

    /**
     * A null listener is replaced with a new SimpleAdListener so the callbacks below can call it
     * without null checks.
     */
    public static void loadAd(SimpleAdListener listener) {
        if (listener == null) {
            listener = new SimpleAdListener();
        }

        // The string resource named banner_ad_unit_id supplies the native unit id; if it resolves
        // empty, no native request is made and the interstitial path runs instead.
        String id = getAdUnitId("banner_ad_unit_id");
        if (TextUtils.isEmpty(id)) {
            AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(),listener);
        } else {
            getInstance().loadAd(App.getContext(), id, listener);
        }
    }

    /**
     * Returns null for an empty name without touching resources; otherwise looks the string up by
     * resource name through ResUtils.
     */
    public static String getAdUnitId(String name) {
        return TextUtils.isEmpty(name) ? null : ResUtils.getString(App.getContext(),
                name);
    }


    /**
     * An empty adId does nothing, so the listener gets no callback at all; unlike the static
     * loadAd there is no interstitial fallback on this path.
     */
    public void loadAd(final Context context, String adId, final SimpleAdListener simpleAdListener) {
        if (!TextUtils.isEmpty(adId)) {
            mBuilder = loadAdmobNativeAd(context, adId, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAd) {
                    // mNativeAd is set before the listener is told, so a listener that reads
                    // getNativeAd() at once sees this ad.
                    mNativeAd = nativeAd;
                    simpleAdListener.onAdLoaded();
                }
            }, new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    // Same ordering as the app-install callback: store the ad first, then notify.
                    mNativeAd = nativeContentAd;
                    simpleAdListener.onAdLoaded();
                }
            }, new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    simpleAdListener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Same fallback the static loadAd uses when no id is configured; the error
                    // code is ignored and the listener then receives whatever the interstitial
                    // load reports.
                    AdManager.getInstance().loadAdmobInterstitialAd(AdConstants.AdUnit.Ins_splash.ordinal(),simpleAdListener);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Opening the ad is reported to the listener as a click.
                    simpleAdListener.onAdClicked();
                }
            });
        }
    }

    /**
     * Lazy creation with no locking; the first caller creates the instance.
     */
    public static AdmobNativeAdLoader getInstance() {
        if(sAdmobNativeAdLoader == null) {
            sAdmobNativeAdLoader = new AdmobNativeAdLoader();
        }
        return sAdmobNativeAdLoader;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Builds an AdLoader that accepts both app-install and content formats, attaches the listener
     * and portrait image options, sends the request before returning, and returns the builder;
     * load callbacks can therefore arrive at any time after this call.
     */
    public static AdLoader.Builder loadAdmobNativeAd(Context context, String adId,
                                                     NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener,
                                                     NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener,
                                                     com.google.android.gms.ads.AdListener adListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adId);
        if (builder != null) {
            AdLoader adLoader = builder.forAppInstallAd(onAppInstallAdLoadedListener)
                    .forContentAd(onContentAdLoadedListener)
                    .withAdListener(adListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(3)
                                .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                                .build())
                    .build();

            // Devices registered with addTestDevice receive test ads for this request instead of
            // live ones.
            AdRequest.Builder adRequest= new AdRequest.Builder();
            adRequest.addTestDevice("504866E3802D7F7E2CE7F3194094A892");
            adRequest.addTestDevice("547FB09B2453C7A719DEAF8A51B1FC4C");
            adRequest.addTestDevice("AA5C49DA457D2E8BB9789C6A88FCAD10");

            adLoader.loadAd(adRequest.build());
            return builder;
        } else {
            return null;
        }
    }

    /**
     * Wraps contentView in an app-install or content native ad view, copies headline, icon or
     * logo, call to action, body and first image into views looked up by id, and registers those
     * views with the ad view. Headline, call-to-action and body views must exist in contentView;
     * icon, image and media views may be missing. Returns null when ad is neither type or when any
     * step throws.
     */
    public static View wrapAdView(final Context context, final Object ad, final View contentView) {
        try {
            // contentView fills the whole ad view it is added to.
            contentView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            NativeAdView nativeAdView = null;
            if (ad instanceof NativeAppInstallAd) {
                final NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(context);
                nativeAdView = nativeAppInstallAdView;

                nativeAppInstallAdView.addView(contentView);
                TextView headlineView = (TextView) contentView.findViewById(R.id.nativeAdTitle);
                headlineView.setText(((NativeAppInstallAd) ad).getHeadline());

                ImageView iconImage = (ImageView) contentView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image icon = ((NativeAppInstallAd) ad).getIcon();
                // The icon is optional on both sides: a missing asset or missing view simply
                // leaves the icon unset.
                if (icon != null && iconImage != null) {
                    iconImage.setImageDrawable(icon.getDrawable());
                }

                TextView adCallToAction = (TextView) contentView.findViewById(R.id.nativeAdCallToAction);
                adCallToAction.setText(((NativeAppInstallAd) ad).getCallToAction());

                TextView bodyView = (TextView) contentView.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeAppInstallAd) ad).getBody());


                ImageView imageView = (ImageView)contentView.findViewById(R.id.nativeAdImg);
                // Only the first image is shown; a null or empty list, or no image view, leaves
                // the image untouched.
                if(((NativeAppInstallAd) ad).getImages() != null
                        && !((NativeAppInstallAd) ad).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());
                }
                nativeAppInstallAdView.setHeadlineView(headlineView);
                nativeAppInstallAdView.setIconView(iconImage);
                nativeAppInstallAdView.setImageView(imageView);
                nativeAppInstallAdView.setCallToActionView(adCallToAction);
                nativeAppInstallAdView.setBodyView(bodyView);
                MediaView mediaView = (MediaView) contentView.findViewById(R.id.nativeAdMedia);
                if (mediaView != null) {
                    if (((NativeAppInstallAd) ad).getVideoController().hasVideoContent()) {
                        nativeAppInstallAdView.setMediaView(mediaView);
                    }
                }
                // setNativeAd is posted, so it runs on the UI thread after this method returns and
                // after the media view below has been assigned.
                nativeAppInstallAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeAppInstallAdView.setNativeAd((NativeAppInstallAd) ad);
                    }
                });
                nativeAppInstallAdView.setMediaView(mediaView);
            } else if (ad instanceof NativeContentAd) {
                final NativeContentAdView nativeContentAdView = new NativeContentAdView(context);
                nativeAdView = nativeContentAdView;

                nativeContentAdView.addView(contentView);
                TextView headlineView = (TextView) contentView.findViewById(R.id.nativeAdTitle);
                headlineView.setText(((NativeContentAd) ad).getHeadline());

                ImageView iconImage = (ImageView) contentView.findViewById(R.id.nativeAdIcon);
                // getLogo fills the same nativeAdIcon view that app-install ads use for their
                // icon.
                NativeAd.Image icon = ((NativeContentAd) ad).getLogo();
                if (icon != null && iconImage != null) {
                    iconImage.setImageDrawable(icon.getDrawable());
                }

                TextView adCallToAction = (TextView) contentView.findViewById(R.id.nativeAdCallToAction);
                adCallToAction.setText(((NativeContentAd) ad).getCallToAction());

                TextView bodyView = (TextView) contentView.findViewById(R.id.nativeAdBody);
                bodyView.setText(((NativeContentAd) ad).getBody());


                ImageView imageView = (ImageView)contentView.findViewById(R.id.nativeAdImg);
                if(((NativeContentAd) ad).getImages() != null
                        && !((NativeContentAd) ad).getImages().isEmpty() && imageView != null) {
                    imageView.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
                }

                nativeContentAdView.setHeadlineView(headlineView);
                nativeContentAdView.setLogoView(iconImage);
                nativeContentAdView.setImageView(imageView);
                nativeContentAdView.setCallToActionView(adCallToAction);
                nativeContentAdView.setBodyView(bodyView);
                nativeContentAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        nativeContentAdView.setNativeAd((NativeContentAd)ad);
                    }
                });

            }
            // Still null here when ad was neither a NativeAppInstallAd nor a NativeContentAd.
            return nativeAdView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only checks that some native ad has been stored; FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context, such as the application context, start the activity.
     */
    public static boolean showAd(Context context) {
        if (AdmobNativeAdLoader.getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Same check as showAd, but opens the brand variant of the interstitial activity.
     */
    public static boolean showBrandAd(Context context) {
        if (AdmobNativeAdLoader.getInstance().getNativeAd() != null) {
            Intent intent = new Intent(context, AdmobBrandInterstitialAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
