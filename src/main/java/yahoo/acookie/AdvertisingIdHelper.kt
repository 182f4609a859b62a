/*
 * Reads the Google Play services advertising ID and its limit-ad-tracking flag. Either call
 * returns null when the info cannot be obtained for any reason, so null means unknown rather than
 * false.
 */
package yahoo.acookie

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient

object AdvertisingIdHelper {

    @JvmStatic
    fun getAdvertisingId(applicationContext: Context): String? {
        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
            info.id
        } catch (exception: Exception) {
            null
        }
    }

    @JvmStatic
    fun getOptOut(applicationContext: Context): Boolean? {
        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
            info.isLimitAdTrackingEnabled
        } catch (exception: Exception) {
            null
        }
    }
}
