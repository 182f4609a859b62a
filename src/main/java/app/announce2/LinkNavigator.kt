/*
 * Routes an in-app link either to a named Activity class or to a URL target. handleLink picks the
 * path: a non-empty screen name goes to openScreenByName, which loads the class by reflection and
 * starts it for a result. Otherwise the URL's host is compared with the allowed list. A match goes
 * to the promotion web view and anything else to the browser.
 */
package app.announce2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.mail.util.BrowserLauncher
import app.mail.util.WebUtils
import app.util.IntentUtils2
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailPromotionWebViewActivity
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.webview.NewMailSettingWebViewActivity

object LinkNavigator {

    /**
     * When url is non-null, it becomes the intent data, and the launch is dropped silently if
     * nothing resolves the intent. A null url starts the intent without that check.
     */
    private fun startScreen(
        activity: FragmentActivity,
        url: String?,
        clazz: Class<*>,
        requestCode: Int
    ) {
        val intent = Intent(activity, clazz)
        if (url != null) {
            intent.data = Uri.parse(url)
            if (!IntentUtils2.isIntentResolvable(activity, intent)) {
                return
            }
        }
        activity.startActivityForResult(intent, requestCode)
    }

    // Starts the activity named by screenName; returns false if the class is missing or is not an Activity
    @JvmStatic
    fun openScreenByName(
        activity: FragmentActivity,
        screenName: String?,
        linkUrl: String?
    ): Boolean {
        if (screenName == null) return false
        val clazz = try {
            Class.forName(screenName)
        } catch (e: ClassNotFoundException) {
            return false
        }
        // The class is instantiated to test its type, so it needs an accessible no-argument
        // constructor, or the reflection call throws here.
        val isActivity = clazz.newInstance() is Activity
        if (!isActivity) return false
        // Matching is by simple name: only NewMailSettingWebViewActivity gets request code 38, and
        // every other screen gets -1.
        val requestCode =
            if (clazz.simpleName == NewMailSettingWebViewActivity::class.simpleName) 38 else -1
        startScreen(activity, linkUrl, clazz, requestCode)
        return true
    }

    // Returns the result of openScreenByName, or Unit when the link is opened as a URL
    @JvmStatic
    fun handleLink(
        activity: FragmentActivity,
        screenName: String?,
        linkUrl: String?,
        allowedUrls: Array<String>?,
        isAdUser: Boolean
    ): Any {
        return if (hasScreenName(screenName)) {
            openScreenByName(activity, screenName, linkUrl)
        } else {
            openLinkInPromotionOrBrowser(activity, linkUrl, allowedUrls ?: arrayOf(), isAdUser)
            Unit
        }
    }

    private fun openLinkInPromotionOrBrowser(
        activity: FragmentActivity,
        linkUrl: String?,
        allowedUrls: Array<String>,
        isAdUser: Boolean
    ) {
        // A null or empty link opens nothing. A null host is passed to equalsAny as it is.
        if (TextUtils.isEmpty(linkUrl)) return
        val host = Uri.parse(linkUrl).host
        if (!WebUtils.equalsAny(host, allowedUrls)) {
            BrowserLauncher.openInBrowser(
                activity, linkUrl,
                1,
                isAdUser, -1
            )
            return
        }

        val intent = Intent(activity, YMailPromotionWebViewActivity::class.java)
        intent.data = Uri.parse(linkUrl)
        // If the intent does not resolve, nothing opens and the allowed list is not attached.
        if (IntentUtils2.isIntentResolvable(activity, intent)) {
            intent.putExtra("allowed_domains", allowedUrls)
            activity.startActivityForResult(intent, 18)
        }
    }

    private fun hasScreenName(screenName: String?): Boolean {
        return !TextUtils.isEmpty(screenName)
    }
}
