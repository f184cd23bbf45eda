/*
 * Loads an AdMob banner through AdmobBannerAdLoader with the unit id from LockManager and forwards
 * each ad event to the listener set on the provider. A successful load marks the step as loaded
 * and puts the banner into the current container; a failure hides the container's icon_ad view and
 * resets, so the next fill starts over.
 */
package net.valleto.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import net.valleto.LockManager;
import net.valleto.ad.loader.AdmobBannerAdLoader;
import net.valleto.lockerbase.R;

public class BannerProvider extends AdProvider {

    private Context context;

    private AdView view = null;

    public BannerProvider(Context context) {
        this.context = context;
    }

    @Override
    protected void doLoad() {
        // 开始获取广告
        view = AdmobBannerAdLoader.load(context, LockManager.getAdmobBannerAdUnitId(), new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (getAdListener() != null) {
                    getAdListener().onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                ViewGroup group = container.get();
                if (group != null && view != null) {
                    View iconAd = group.findViewById(R.id.icon_ad);
                    if (iconAd != null) {
                        iconAd.setVisibility(View.GONE);
                    }
                }

                // Destroys the failed view and sets step back to 0; without this, fill would stay
                // at step 1 and never retry.
                resetToInitStep();

                if (getAdListener() != null) {
                    getAdListener().onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                if (getAdListener() != null) {
                    getAdListener().onAdLeftApplication();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                if (getAdListener() != null) {
                    getAdListener().onAdOpened();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Step 2 is set before adding, since fill uses it to decide whether to reuse this
                // ad.
                step = 2;

                addToContainer();

                if (getAdListener() != null) {
                    getAdListener().onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void addToContainer() {
        ViewGroup group = container.get();
        if (group != null && view != null) {
            ViewParent parent = view.getParent();
            // The banner may still sit in an earlier container; it is detached first because a
            // view that has a parent cannot be added to another.
            if (parent != group) {
                if (parent instanceof ViewManager) {
                    ((ViewManager) parent).removeView(view);
                }

                // Index 0 makes the banner the container's first child, at full width and its own
                // height.
                group.addView(view, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            group.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void resetToInitStep() {
        if (view != null) {
            ViewParent parent = view.getParent();
            if(parent instanceof ViewManager){
                ((ViewManager)parent).removeView(view);
            }
            // Destroying the AdView here ends this load; the next fill at step 0 creates a new
            // one.
            view.destroy();
        }
        view = null;
        step = 0;
    }
}
