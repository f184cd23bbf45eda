// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient (not rebuilt): there
// are no Play services here, so there is no advertising id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Missing Play services give IOException here; the SDK throws
        // GooglePlayServicesNotAvailableException.
        throw new IOException("No Google Play services: no advertising id");
    }

    public static final class Info {
        public String getId() {
            return null;
        }
    }
}
