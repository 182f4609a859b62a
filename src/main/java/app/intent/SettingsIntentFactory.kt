package app.intent

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Intents for Google Play services when it is disabled or out of date: its app details page in
 * the system settings, and its page in the Play Store app.
 */
object SettingsIntentFactory {

    private const val GMS_PACKAGE = "com.google.android.gms"

    @JvmStatic
    fun settingsIntent(): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.parse("package:$GMS_PACKAGE"))

    /**
     * Pinned to the store app, so starting it throws ActivityNotFoundException when the store is
     * missing or disabled.
     */
    @JvmStatic
    fun playStoreIntent(): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$GMS_PACKAGE"))
            .setPackage("com.android.vending")
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
}
