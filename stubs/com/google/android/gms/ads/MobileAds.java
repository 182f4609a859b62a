// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served by Maven Central):
// only the member the app calls. It records that the ads SDK was initialised; no ads are loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static volatile boolean initialized;

    private MobileAds() {
    }

    /** Initialises the ads SDK once for the application; later calls change nothing. */
    public static void initialize(Context context) {
        initialized = true;
    }
}
