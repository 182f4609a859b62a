package start

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSessionToken
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The Custom Tabs service of the device's browser app (start/Browser), as browser apps offer it: the app finds it by
 * its action, binds it, warms it up and opens a session; the tab it then opens is the browser's ACTION_VIEW, which the
 * start command follows as it follows any page opened in the browser.
 */
class BrowserTabs : CustomTabsService() {
    override fun warmup(flags: Long) = true
    override fun newSession(sessionToken: CustomTabsSessionToken) = true
    override fun mayLaunchUrl(sessionToken: CustomTabsSessionToken, url: Uri?, extras: Bundle?, otherLikelyBundles: List<Bundle>?) = true
    override fun extraCommand(commandName: String, args: Bundle?): Bundle? = null
    override fun updateVisuals(sessionToken: CustomTabsSessionToken, bundle: Bundle?) = false
    override fun requestPostMessageChannel(sessionToken: CustomTabsSessionToken, postMessageOrigin: Uri) = false
    override fun postMessage(sessionToken: CustomTabsSessionToken, message: String, extras: Bundle?) = RESULT_FAILURE_DISALLOWED
    override fun validateRelationship(sessionToken: CustomTabsSessionToken, relation: Int, origin: Uri, extras: Bundle?) = false
    override fun receiveFile(sessionToken: CustomTabsSessionToken, uri: Uri, purpose: Int, extras: Bundle?) = false

    companion object {
        /** Declares the service in [browser]'s package and lets a bind to it reach this service, as Android binds one. */
        fun install(context: Context, browser: String) {
            val service = ComponentName(browser, BrowserTabs::class.java.name)
            shadowOf(context.packageManager).addServiceIfNotPresent(service)
            shadowOf(context.packageManager).addIntentFilterForService(service, IntentFilter(ACTION_CUSTOM_TABS_CONNECTION))
            val bind = Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(browser)
            shadowOf(context as Application).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                Robolectric.buildService(BrowserTabs::class.java, bind).create().get().onBind(bind))
        }
    }
}
