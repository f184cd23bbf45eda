package com.bralerix.plugin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PreLoadWebviewServiceTest {

    @Test
    public void loadsTheLinkThenStops() throws Exception {
        String url = "https://example.com/click?site_id=theme";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreLoadWebviewService.class)
                .putExtra("extra_url", url);
        PreLoadWebviewService service = Robolectric.buildService(PreLoadWebviewService.class, intent)
                .create().startCommand(0, 1).get();

        Field field = PreLoadWebviewService.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(service);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertFalse(shadowOf(service).isStoppedBySelf());

        shadow.getWebViewClient().onPageFinished(webView, url);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
