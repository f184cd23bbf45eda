// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (the ad SDK is not rebuilt). It never reaches
// a network: every request answers "no fill" unless a test's own call to setFill(true) makes it fill with plainAd().
package com.google.android.gms.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.Collections;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private static boolean sFill;

    /** Test hook: whether requests fill from now on. */
    public static void setFill(boolean fill) {
        sFill = fill;
    }

    /** Answers the request on the main thread, as the SDK does: a fill runs onFill, otherwise no fill. */
    void answer(final Runnable onFill, final AdListener listener) {
        final boolean fill = sFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    onFill.run();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** The plain ad of a fill: headline, body, call to action and icon. */
    static NativeAppInstallAd plainAd() {
        NativeAd.Image icon = new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.rgb(0x8e, 0x24, 0xaa));
            }
        };
        return new NativeAppInstallAd("Plain ad", "A plain ad of the stand-in", "Install", icon,
                Collections.<NativeAd.Image>emptyList());
    }

    public static final class Builder {
        /**
         * The device id is ignored; only setFill decides whether a request fills.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
