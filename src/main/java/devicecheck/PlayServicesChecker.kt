/*
 * Checks Google Play services availability for the given context; isValid is true only for
 * ConnectionResult.SUCCESS.
 */
package devicecheck

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import state.AttachmentCheck

class PlayServicesChecker(private val context: Context) : AttachmentCheck {
  override fun isValid(): Boolean {
    return GoogleApiAvailability.getInstance()
      .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
  }

  /**
   * Returns the raw ConnectionResult code rather than a Boolean.
   */
  override fun getLimit() = GoogleApiAvailability.getInstance()
    .isGooglePlayServicesAvailable(context)
}
