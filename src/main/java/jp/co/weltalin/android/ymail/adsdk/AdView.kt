/*
 * Displays one list ad item by inflating a data-bound layout into this LinearLayout and pushing
 * the ad, log and theme models into the binding through property setters. showAd picks an
 * information icon and its container by ad type, binds the icon with the ad's mark text, opt-out
 * URL and login state, and attaches it. Taps on the icon go to IconClickListener, which opens the
 * returned URL in a web view and sends an event log built from the same AdLogInfo.
 */
package jp.co.weltalin.android.ymail.adsdk

import ads.AdInfo
import ads.ListAdTheme
import ads.ResponsiveAdInfo
import app.adlog.AdLogInfo
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import ads.banner.UrlListener
import app.databinding.PanelBinding2
import jp.co.weltalin.android.ads.YJIIconInlineView
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.cybevio.YJLoginManager

class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout becomes this view's child as soon as the
     * instance is built; every setter below writes into this binding.
     */
    private val binding: PanelBinding2 = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.message_list_ad_item, this, true)

    var adInfo: AdInfo? = null
        set(value) {
            field = value
            binding.run {
                setItemModel(value)
                // Only this setter flushes the bindings at once, so the ad content is drawn
                // without waiting for the next frame; the log and theme setters rely on the
                // binding's scheduled rebind.
                executePendingBindings()
            }
        }

    var adLogInfo: AdLogInfo? = null
        set(value) {
            field = value
            binding.setViewModel(value)
        }

    var adTheme: ListAdTheme? = null
        set(value) {
            field = value
            binding.setStateModel(value)
        }

    // 広告の種類に応じたインフォメーションアイコンを設定し、ヘッダーまたはフッターに配置する
    fun showAd(adInfo: AdInfo, adLogInfo: AdLogInfo, isDarkMode: Boolean) {
        val iconView: YJIIconInlineView?
        val container: View
        // Responsive ads get the icon with id ad_imark, placed in the footer; every other AdInfo
        // gets header_ad_imark in the header.
        if (adInfo is ResponsiveAdInfo) {
            iconView = findViewById(R.id.ad_imark)
            container = binding.footerBinding.root
        } else {
            iconView = findViewById(R.id.header_ad_imark)
            container = binding.headerBinding.root
        }
        // If the chosen id is not in the layout, findViewById returns null and nothing is bound or
        // attached.
        iconView?.run {
            bind(
                null,
                adInfo.getMarkText(),
                adInfo.getOptOutUrl(),
                YJLoginManager.isLoggedIn(this.context),
                isDarkMode,
                IconClickListener(this, adLogInfo),
                null,
                null,
                0
            )
            attachTo(container as ViewGroup)
        }
    }

    class IconClickListener(private val view: YJIIconInlineView,
                            private val adLogInfo: AdLogInfo): UrlListener {
        override fun onResult(url: String?) {
            // Null or blank URLs are ignored, so neither the web view nor the event log fires; the
            // log's extra flag is 1 for YMobile accounts and null otherwise.
            url ?: return
            if (url.isBlank()) return
            YjAdViewUtils.openInWebView(view.context, url)
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(adLogInfo.screen,
                adLogInfo.designCodeWithRank, "ad_imark_click", adLogInfo.bucketId, if (adLogInfo.isYMobileFlag) 1 else null, true)
        }
    }
}
