/*
 * Base fragment for install buttons that send the user to the Google Play page of a keyboard app.
 * createInstallListener ties a click to jump and a Tracker event, and jump reads the target
 * package from the arguments. For two known packages it starts PreLoadWebviewService with a
 * click-tracking link and opens a Play URL built by getPromotionUrl. Any other package goes to
 * PackageUtil.gotoGooglePlay instead.
 */
package com.bralerix.plugin.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.common.track.Tracker;
import com.bralerix.plugin.kika.utils.DeviceUtils;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.services.PreLoadWebviewService;

import net.valleto.lockerbase.R;

/**
 * GP跳转
 */

public class InstallBaseFragment extends Fragment {
    /**
     * Default target, replaced in jump by the "EXTRA_PKGNAME" argument whenever arguments exist.
     */
    protected String mImePkgName = "com.qisiemoji.inputmethod";

    /**
     * The referrer value is percent-encoded so its = and & stay inside one parameter; source and
     * content are appended unencoded. Example: pkg "a.b", source "S", content "c.d" gives
     * ...details?id=a.b&referrer=utm_source%3Dkika_theme%26utm_medium%3DS%26utm_campaign%3Dtheme%26utm_term%3D%26utm_content%3Dc.d%26.
     */
    public String getPromotionUrl(String pkg, String source, String content) {
        StringBuilder url = new StringBuilder("https://play.google.com/store/apps/details?");
        url.append("id=" + pkg);
        url.append("&");
        url.append("referrer=");
        url.append("utm_source%3Dkika_theme%26");
        url.append("utm_medium%3D" + source + "%26");
        url.append("utm_campaign%3Dtheme%26");
        url.append("utm_term%3D%26");
        url.append("utm_content%3D" + content + "%26");
        return url.toString();
    }

    protected View.OnClickListener createInstallListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
                Tracker.onEvent(getContext(), "splash_install_click");
            }
        };
    }

    protected void jump() {
        if (null != getArguments()){
            // An argument bundle without this key still resets the package to the default.
            mImePkgName = getArguments().getString("EXTRA_PKGNAME", "com.qisiemoji.inputmethod");
        }
        if ("com.qisiemoji.inputmethod".equals(mImePkgName)){
            // The link carries the Android ID as device_id and the app name as site_id.
            String kochavaLink = String.format("https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_KOCHAVA_CAMPAIGN_ID_1&network_id=6005&device_id=%s&device_id_type=android_id&site_id=%s&append_app_conv_trk_params=1",DeviceUtils.getAid(getContext()), getString(R.string.app_name));
            Log.e("android id",DeviceUtils.getAid(getContext()));
            Log.e("android id",kochavaLink);
            String url = getPromotionUrl(mImePkgName, getString(R.string.app_name), App.getContext().getPackageName());
            // The service receives the tracking link while Play opens the promotion URL, which has
            // the app name as medium and this package as content.
            Intent preLoadIntent = new Intent(getContext(), PreLoadWebviewService.class);
            preLoadIntent.putExtra("extra_url", kochavaLink);
            getContext().startService(preLoadIntent);
            GooglePlay.startGooglePlayOrByBrowser(getContext(), url);
        }else if ("com.emoji.coolkeyboard".equals(mImePkgName)) {
            String kochavaLink = String.format("https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_KOCHAVA_CAMPAIGN_ID_2&network_id=6005&device_id=%s&device_id_type=android_id&site_id=%s&append_app_conv_trk_params=1",DeviceUtils.getAid(getContext()), getString(R.string.app_name));
            String url = getPromotionUrl(mImePkgName, getString(R.string.app_name), App.getContext().getPackageName());
            Intent preLoadIntent = new Intent(getContext(), PreLoadWebviewService.class);
            preLoadIntent.putExtra("extra_url", kochavaLink);
            getContext().startService(preLoadIntent);
            GooglePlay.startGooglePlayOrByBrowser(getContext(), url);
        }else {
            // Other packages get neither the tracking link nor the referrer URL.
            PackageUtil.gotoGooglePlay(getContext(), mImePkgName, "splash");
        }
    }
}
