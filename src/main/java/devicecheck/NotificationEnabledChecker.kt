/*
 * Implements the Validatable check by reporting whether the app's notifications are enabled, as
 * NotificationManagerCompat returns it.
 */
package devicecheck

import androidx.core.app.NotificationManagerCompat
import state.Validatable

class NotificationEnabledChecker(
  private val notificationManagerCompat: NotificationManagerCompat,
  private val osVersion: Int
) : Validatable {

  override fun isValid(): Boolean {
    return notificationManagerCompat.areNotificationsEnabled()
  }
}
