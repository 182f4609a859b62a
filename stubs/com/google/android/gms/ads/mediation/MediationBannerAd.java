// Stand-in for Google Mobile Ads' mediation banner ad (play-services-ads is not served here): the
// one member the app's custom-event banner hands to mediation, the view that shows the banner.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {

    /** The view that shows this banner. */
    View getView();
}
