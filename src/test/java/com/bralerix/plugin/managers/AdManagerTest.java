package com.bralerix.plugin.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activities.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activities.AdmobInterstitialActivity;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.activities.ThemeActivity;
import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.funnydental.R;
import com.zalrara.thememodule.Keyboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives AdManager and the pages that show its ads, switching fill on and off per request.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** The ad singletons outlive a test; each test starts with none and with ads that do not fill. */
    @Before
    public void resetAds() throws Exception {
        AdRequest.setFill(false);
        NativeAd.setFill(false);
        // Clearing these fields makes getInstance build fresh singletons with no cached ads.
        for (Field field : Arrays.asList(AdManager.class.getDeclaredField("sInstance"),
                AdmobNativeAdLoader.class.getDeclaredField("sAdmobNativeAdLoader"))) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Ad callbacks and broadcasts arrive as main-looper tasks, so tests idle before asserting on
     * them.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the app's next started intent, checks its class, and builds that activity through
     * setup() so its views exist.
     */
    static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Register before loading, or an early broadcast is missed; the list fills as broadcasts
     * arrive.
     */
    static List<String> mainAdBroadcasts() {
        final List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("ad_loaded");
        filter.addAction("ad_failed_to_load");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        return actions;
    }

    @Test
    public void withNoFillNothingShowsAndAFailedNativeAdFallsBackToTheSplashInterstitial() {
        List<String> broadcasts = mainAdBroadcasts();
        // With no fill, the main ad fails once, and showMainAd returns false and starts no page.
        AdManager.getInstance().loadMainAd(null);
        idle();
        assertEquals(Arrays.asList("ad_failed_to_load"), broadcasts);
        assertFalse(AdManager.getInstance().showMainAd(null, true));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AdManager.getInstance().loadMainAd(null);
        AdRequest.setFill(true); // the native request went out unfilled, the fallback request fills
        idle();
        // The native failure is broadcast first, then the splash interstitial's load; no native ad
        // is kept.
        assertEquals(Arrays.asList("ad_failed_to_load", "ad_loaded"), broadcasts);
        assertNull(AdmobNativeAdLoader.getInstance().getNativeAd());
        assertTrue(AdManager.getInstance().hasAd(AdUnit.Ins_splash.ordinal()));
        // Showing consumes the splash ad, so hasAd turns false.
        assertTrue(AdManager.getInstance().showMainAd(null, false));
        assertFalse(AdManager.getInstance().hasAd(AdUnit.Ins_splash.ordinal()));
    }

    @Test
    public void activeAdIsShownByTheActivateActionWithItsViewsRegistered() {
        ActiveAdState activeAd = new ActiveAdState();
        // This first load goes unfilled, so the active ad cannot show yet.
        AdManager.getInstance().loadAd(AdUnit.Ins_active.ordinal(), null);
        idle();
        assertFalse(activeAd.checkShowAdCondition());

        NativeAd.setFill(true);
        AdManager.getInstance().loadAd(AdUnit.Ins_active.ordinal(), null);
        idle();
        assertTrue(activeAd.checkShowAdCondition());
        final int[] clicks = {0};
        assertTrue(activeAd.showAd(new SimpleAdListener() {
            @Override
            public void onAdClicked() {
                clicks[0]++;
            }
        }));
        // showAd starts the interstitial page; one counted click proves the call-to-action view
        // was registered with the ad.
        FacebookInterstitialActivity page = startedActivity(FacebookInterstitialActivity.class);
        assertEquals("Plain ad", ((TextView) page.findViewById(R.id.nativeAdTitle)).getText().toString());
        page.findViewById(R.id.nativeAdCallToAction).performClick();
        assertEquals(1, clicks[0]);

        // Closing spends the ad, and the idle lets the reload started on close fill, as fill is
        // still on.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertFalse("an ad is shown once", activeAd.checkShowAdCondition());
        idle();
        assertTrue("the next one loads", activeAd.checkShowAdCondition());
    }

    static ThemeDetailActivity detailPage() {
        Item item = new Item();
        item.key = "ocean";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class).putExtra("key_item", item);
        return Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get(); // the ad answers in setup
    }

    @Test
    public void detailPageBannerLoadsIntoItsContainerAndTheBadgeFollowsTheOutcome() {
        AdRequest.setFill(true);
        ThemeDetailActivity page = detailPage();
        View indicator = page.findViewById(R.id.LoadingIndicatorView);
        View badge = page.findViewById(com.elrotix.app.R.id.icon_ad);
        AdView banner = (AdView) ((ViewGroup) page.findViewById(com.google.android.gms.R.id.ad_container)).getChildAt(0);
        // Here the banner is the container's first child and holds one view once filled.
        assertEquals(1, banner.getChildCount());
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Without fill, the loading indicator still hides, and the ad badge hides as well.
        AdRequest.setFill(false);
        page = detailPage();
        assertEquals(View.GONE, page.findViewById(R.id.LoadingIndicatorView).getVisibility());
        assertEquals(View.GONE, page.findViewById(com.elrotix.app.R.id.icon_ad).getVisibility());
    }

    @Test
    public void mainPageShowsTheBrandInterstitialFirstThePlainOneLaterAndItsBanner() throws Exception {
        new Keyboards().install(Keyboards.MAIN, 2000).makeDefault(Keyboards.MAIN);
        AdRequest.setFill(true);
        final Object[] heard = {null};
        AdManager.getInstance().loadMainAd(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                // Read inside onAdLoaded: the ad must already be stored when the listener hears of
                // it.
                heard[0] = AdmobNativeAdLoader.getInstance().getNativeAd();
            }
        });
        idle();
        assertNotNull("the loaded ad is there when the listener hears of it", heard[0]);

        ActivityController<ThemeActivity> main = Robolectric.buildActivity(ThemeActivity.class).setup();
        AdmobBrandInterstitialAcitivity brand = startedActivity(AdmobBrandInterstitialAcitivity.class);
        // On the main page the banner is the container's second child.
        AdView banner = (AdView) ((ViewGroup) main.get().findViewById(com.google.android.gms.R.id.ad_container)).getChildAt(1);
        assertEquals(1, banner.getChildCount());
        assertEquals("Plain ad", ((TextView) brand.findViewById(R.id.nativeAdTitle)).getText().toString());
        Object shown = AdmobNativeAdLoader.getInstance().getNativeAd();
        brand.findViewById(R.id.nativeAdSkip).performClick();
        assertTrue(brand.isFinishing());
        idle();
        assertNotSame("closing starts loading the next ad", shown, AdmobNativeAdLoader.getInstance().getNativeAd());
        // Returning from the brand interstitial shows nothing; the next stop and start show the
        // plain interstitial.
        main.stop().start();
        assertNull("coming back from the ad shows none", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.stop().start();
        AdmobInterstitialActivity plain = startedActivity(AdmobInterstitialActivity.class);
        plain.findViewById(R.id.nativeAdCancel).performClick();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void splashOpensTheMainPageAtOnceWhenTheMainAdLoadsAndWaitsWithNoFill() throws Exception {
        new Keyboards().install(Keyboards.MAIN, 2000).makeDefault(Keyboards.MAIN);
        AdRequest.setFill(true);
        // With fill, the main ad loads at once and the splash moves on without waiting.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertEquals(ThemeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        AdRequest.setFill(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Seven seconds of looper time let the splash stop waiting and open the main page with no
        // ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(ThemeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
