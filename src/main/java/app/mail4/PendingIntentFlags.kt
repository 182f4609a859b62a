/*
 * Adds FLAG_IMMUTABLE to a PendingIntent flag value, or returns FLAG_IMMUTABLE alone for zero.
 */
package app.mail4

import android.app.PendingIntent

object PendingIntentFlags {
    @JvmStatic
    fun withImmutableFlag(flag: Int): Int {
        return if (flag != 0) {
            flag or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_IMMUTABLE
        }
    }
}
