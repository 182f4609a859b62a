/*
 * Stores a status bar color as an Intent extra, reads it back, and applies it to an Activity
 * window.
 */
package app.androidutil

import android.app.Activity
import android.content.Intent
import android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS

fun Intent.getStatusBarColor() = extras?.run {
    // Null when extras or the key are absent, so a stored 0 stays distinct from unset.
    if (containsKey("StatusBarColor")) getInt("StatusBarColor") else null
}

fun Intent.putStatusBarColor(statusBarColor: Int) {
    putExtra("StatusBarColor", statusBarColor)
}

fun Activity.setStatusBarColor2(statusBarColor: Int) = window.run {
    addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    this.statusBarColor = statusBarColor
}
