package com.bralerix.plugin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.bralerix.plugin.activities.SplashActivity;
import com.ikeyboard.theme.funnydental.R;
import com.zalrara.thememodule.ImeStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Checks that the install button hands the tracking link to a service that loads it and stops once
 * the page finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoadWebviewServiceTest {

    @Test
    public void installButtonPreloadsTheTrackingLinkThenStops() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the IME state is read afresh for this test's app, not kept from an earlier
        // test in the JVM.
        ReflectionHelpers.setStaticField(ImeStateManager.class, "sInstance", null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(app).clearStartedServices(); // the app's own start (LockService)
        splash.findViewById(R.id.install).performClick();

        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PreLoadWebviewService.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("extra_url");
        assertTrue(url.startsWith("https://control.kochava.com/v1/cpi/click?"));

        PreLoadWebviewService service = Robolectric.buildService(PreLoadWebviewService.class, intent)
                .create().startCommand(0, 1).get();
        // mWebView is private, so it is read by reflection to reach its shadow.
        WebView webView = ReflectionHelpers.getField(service, "mWebView");
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());
        // Loading alone must not stop the service; it waits for the page to finish.
        assertFalse(shadowOf(service).isStoppedBySelf());

        // Reports the page as finished, after which the service stops itself.
        shadow.getWebViewClient().onPageFinished(webView, url);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
