/*
 * Shows the mail address create or edit page in a web view. onCreate picks the page URL and title
 * from the isCreate extra, which defaults to create, and loads domain lists and extra allowed URLs
 * from resources. shouldOpenExternal treats any URL in that extra list as external before falling
 * back to the base rule. A completed back key press finishes the activity.
 */
package jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.webview

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebSettings
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailWebViewActivity

class NewMailSettingWebViewActivity : YMailWebViewActivity() {

    private var mAdditionalAllowedUrls: Array<String> = emptyArray()

    override fun shouldOpenExternal(url: String?, domain: String?): Boolean {
        // contains compares exact strings, so a null url or any difference in query or case falls
        // through to the base check.
        return if (mAdditionalAllowedUrls.contains(url)) true else super.shouldOpenExternal(url, domain)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.getBooleanExtra("isCreate", true)) {
            intent.data = Uri.parse("https://mail.example/alias/create?cpt_n=mailaddress&cpt_m=lnk&cpt_s=android&cpt_c=mail_create")
            title = getString(R.string.pref_make_new_mail_address)
        } else {
            intent.data = Uri.parse("https://mail.example/alias/edit?cpt_n=mailaddress&cpt_m=lnk&cpt_s=android&cpt_c=mail_edit")
            title = getString(R.string.pref_manage_mail_addresses)
        }
        setTitleText(title)
        allowedDomains = resources.getStringArray(R.array.domain_names_of_allowed_title_page)
        startBrowserDomains = resources.getStringArray(R.array.domain_names_of_local_browser_open)
        mAdditionalAllowedUrls = resources.getStringArray(R.array.allowed_urls_for_blocking_alias_open)

        // Cached pages are used only while they are still valid. Otherwise the network is
        // used.
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Tracking and not canceled means the matching down event was seen and the press was not
        // aborted, so only a full back press closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking
                && !event.isCanceled) {
            finish()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    companion object
}
