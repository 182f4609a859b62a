/*
 * Exposes an already-built dummy message-detail view as a mediation banner ad by returning it from
 * getView.
 */
package ads3

import android.view.View
import com.google.android.gms.ads.mediation.MediationBannerAd
import jp.co.weltalin.android.ymail.googlead.MessageDetailSmonYdaDummyView

class BannerAdWrapper(private val view: MessageDetailSmonYdaDummyView) : MediationBannerAd {
    override fun getView(): View {
        return view
    }
}
