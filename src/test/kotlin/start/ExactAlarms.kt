package start

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import org.robolectric.shadows.ShadowAlarmManager

/**
 * The device's "Alarms & reminders" page (Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM), which Robolectric lacks. An app
 * installed afresh that targets Android 13 or later, as this one, starts without the exact-alarm permission
 * (AlarmManager.canScheduleExactAlarms answers false); on the page, opened for an app that requests
 * SCHEDULE_EXACT_ALARM in its manifest, the person turns it on, and Android tells the app.
 */
object ExactAlarms {
    /** [intent] was started outside the app: on the permission's page the person allows exact alarms for the app. */
    fun opened(app: Context, intent: Intent) {
        if (intent.action != Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM) return
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        if (Manifest.permission.SCHEDULE_EXACT_ALARM !in requested) return
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        println("settings: exact alarms allowed for ${app.packageName}")
        app.sendBroadcast(Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED).setPackage(app.packageName))
    }
}
