/*
 * Web view screen for settings pages. It hides the progress indicator and retitles the toolbar as
 * each known page starts loading. Back navigation first steps back through the web history and
 * logs each step, leaving the screen only when no history remains.
 */
package jp.co.weltalin.android.ymail.nativeapp.telrebex.activity

import android.text.TextUtils
import android.webkit.WebView
import telrebex.TelreBexUtils
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailWebViewActivity

class TelreBexSettingWebViewActivity : YMailWebViewActivity() {

    override fun onPageStartedExtended(view: WebView, url: String) {
        setProgressVisible(false)
        updateTitleForUrl(url)
    }

    override fun onPageFinishedExtended(view: WebView, url: String) {}

    override fun navigateBack() {
        val view = webView
        if (view != null && view.canGoBack()) {
            webView!!.goBack()
            sendBackHomeLog()
        } else {
            super.navigateBack()
        }
    }

    override fun getSwitchAccountMessage(): String? {
        val targetPageUrl = super.getSwitchAccountMessage()
        // When the returned URL passes TelreBexUtils.isAllowedUrl, the account's user-data date is
        // reset to 0 before the URL is passed on.
        if (targetPageUrl != null && TelreBexUtils.isAllowedUrl(targetPageUrl)) {
            getAccountSettings(migrationAccountName).setGetUserDataDate(0L)
        }
        return targetPageUrl
    }

    /**
     * Only three exact URLs map to titles. Any other URL yields an empty string, which leaves the
     * current title unchanged, and the title is not set again when it already matches.
     */
    private fun updateTitleForUrl(url: String?) {
        val newTitle: String = when {
            TextUtils.equals("https://mail.example/info/guidelines/about#optio", url) ->
                getString(R.string.pref_new_mail_guide_line)
            TextUtils.equals("https://mail.example/info/options/calendar/", url) ->
                getString(R.string.collaboration_yahoo_calendar)
            TextUtils.equals("https://mail.example/info/options/autoorganize/", url) ->
                getString(R.string.title_automatic_organization_setting_web_view)
            else -> ""
        }
        val toolbarTitle = actionBar.title
        if (!TextUtils.isEmpty(newTitle) && newTitle != toolbarTitle) {
            setTitleText(newTitle)
        }
    }
}
