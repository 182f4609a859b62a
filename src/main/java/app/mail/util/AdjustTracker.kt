/*
 * Wraps the Adjust SDK. initSdk builds a config that uses the sandbox environment when
 * AppUtils.isFeatureDisabled() is true and production otherwise. processDeeplink forwards an
 * intent's data URI, and setPushToken forwards a push token.
 */
package app.mail.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustDeeplink

object AdjustTracker {

  @JvmStatic
  fun processDeeplink(intent: Intent?, applicationContext: Context) {
    // A null intent is ignored, but an intent with no data still passes a null URI to
    // AdjustDeeplink.
    intent ?: return
    val deeplink: Uri? = intent.data
    val adjustDeeplink = AdjustDeeplink(deeplink)
    Adjust.processDeeplink(adjustDeeplink, applicationContext)
  }

  private fun buildConfig(applicationContext: Context): AdjustConfig {
    val environment = if (AppUtils.isFeatureDisabled()) {
      AdjustConfig.ENVIRONMENT_SANDBOX
    } else {
      AdjustConfig.ENVIRONMENT_PRODUCTION
    }
    return AdjustConfig(applicationContext, "YOUR_ADJUST_APP_TOKEN", environment)
  }

  @JvmStatic
  fun initSdk(applicationContext: Context) {
    Adjust.initSdk(buildConfig(applicationContext))
  }

  @JvmStatic
  fun setPushToken(
    pushNotificationToken: String,
    context: Context
  ) {
    Adjust.setPushToken(pushNotificationToken, context)
  }

}
