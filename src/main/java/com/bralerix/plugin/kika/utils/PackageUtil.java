/*
 * Opens store pages, builds promotion links with a referrer and a random campaign id, and checks
 * whether a package is installed. The store-opening methods target the Play Store app first and
 * retry with any handler before showing a toast. The default referrer is the last segment of this
 * app's package name.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralerix.plugin.managers.App;
import com.elrotix.app.LOG;

import java.util.ArrayList;
import java.util.Random;

public class PackageUtil {
    public static boolean isFbInstalled = false;

    public static void gotoGooglePlay(Context context, String pkg, String referrer) {
        if (TextUtils.isEmpty(pkg) || context == null)
            return;

        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            if (TextUtils.isEmpty(referrer)) {
                intent.setData(Uri.parse(getPromotionUrl(pkg)));
            } else {
                intent.setData(Uri.parse(getPromotionUrl(pkg, referrer)));
            }
            // Pinning the Play Store package keeps the link out of browsers; if that launch
            // throws, the package is cleared so any app that handles the URL can open it.
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setPackage(null);
                context.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(context, "No market on the phone", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void gotoGP(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null)
            return;

        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setPackage(null);
                context.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(context, "No market on the phone", Toast.LENGTH_SHORT).show();
            }
        }
    }

    static ArrayList<Byte> maparray = new ArrayList<Byte>();

    static {
        // Fills a table of 62 letters and digits used by getRandomString.
        for (byte i = 'a'; i <= 'z'; ++i) maparray.add(i);
        for (byte i = 'A'; i <= 'Z'; ++i) maparray.add(i);
        for (byte i = '0'; i <= '9'; ++i) maparray.add(i);
    }

    public static String getPromotionUrl(String pkg, String referrer) {
        // The %3D and %26 are encoded = and &, so the whole utm string travels as the single
        // referrer value; pcampaignid gets 22 random characters.
        return "https://play.google.com/store/apps/details?" + "id="
                + pkg + "&referrer=" + "utm_source%3Dtheme_" + referrer + "%26utm_medium%3Dorganic%26utm_term%3Dwallpaper" +
                "+locker&pcampaignid=APPU_1_" + getRandomString(22);
    }

    public static String getPromotionUrl(String pkg) {
        return getPromotionUrl(pkg, getPkgNameSuffix(App.getContext().getPackageName()));
    }

    private static String getRandomString(int len) {
        byte b[] = {0};
        String str = "";
        Random r = new Random();
        for (int i = 0; i < len; ++i) {
            // nextInt(62) gives 0 to 61, matching the 62 table entries, so with the table as built
            // the reset to 0 never fires.
            int k = r.nextInt(62);
            if (k >= maparray.size()) {
                k = 0;
            }
            b[0] = maparray.get(k);
            str += new String(b);
        }
        return str;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean exist;
        try {
            // Presence is decided only by whether the lookup throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }
        return exist;
    }

    public static String getPkgNameSuffix(String pkg) {
        if (TextUtils.isEmpty(pkg))
            return "theme";
        // Keeps the text after the last dot, so com.example.theme.red gives red; a name with no
        // dot gives lastIndexOf -1 and the whole name is returned.
        String suffix = pkg.substring(pkg.lastIndexOf(".") + 1, pkg.length());
        LOG.e(suffix);
        return suffix;
    }
}
