/*
 * Fixes an activity's screen orientation.
 */
package app.ui2

import android.app.Activity
import android.content.pm.ActivityInfo

/** アクティビティの画面の向きを制御するためのユーティリティ */
object OrientationUtils {
    /**
     * アクティビティの画面の向きを現在の向きに固定する
     *
     * @param activity 対象のアクティビティ
     */
    @JvmStatic
    fun lockPortrait(activity: Activity) {
        // SCREEN_ORIENTATION_LOCKED keeps whatever rotation is current when this runs, so a
        // landscape screen stays landscape.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
    }
}
