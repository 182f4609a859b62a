/*
 * Wraps the Google Play services and Android settings lookups used to identify the device for
 * advertising. fetchAdvertisingInfo returns an Info or null, while getAdvertisingId and isOptedOut
 * only read fields from a non-null Info, so callers must null-check the fetch result before using
 * them. getAndroidId falls back to a fixed value when the setting is missing.
 */
package ads.aag

import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import yjad.util.Logger
import java.io.IOException

public class AdvertisingIdHelper {

    companion object {
    }

    /**
     * This is a blocking Play services call. Each listed failure is logged and becomes a null
     * return rather than propagating, so null means the ID could not be obtained.
     */
    public fun fetchAdvertisingInfo(context: Context): Info? {
        var advertisingInfo: Info? = null

        try {
            advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: RuntimeException) {
            Logger.info("Can't get Advertising ID by ${e.javaClass.getName()}")
        } catch (e: GooglePlayServicesRepairableException) {
            Logger.info("Can't get Advertising ID by ${e.javaClass.getName()}")
        } catch (e: IOException) {
            Logger.info("Can't get Advertising ID by ${e.javaClass.getName()}")
        } catch (e: GooglePlayServicesNotAvailableException) {
            Logger.info("Can't get Advertising ID by ${GooglePlayServicesNotAvailableException::class.java.name}")
        }

        return advertisingInfo
    }

    public fun getAdvertisingId(info : Info) : String? {
        var adId : String? = info.id

        Logger.debug("Advertising ID is : ${adId}")
        return adId
    }

    public fun isNull(adId: String?) : Boolean {
        return adId == null
    }

    public fun getAndroidId(context: Context) : String {
        var androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Settings.Secure.getString yields null when the setting is absent, so a fixed constant is
        // substituted and this method never returns null.
        if(isNull(androidId)) {
            Logger.info("Use Dummy ANDROID_ID when executing on emulator")
            androidId = "9774d56d682e549c"
        }
        Logger.debug("ANDROID_ID is : ${androidId}")
        return androidId
    }

    public fun isOptedOut(info: Info): Boolean {
        // This mirrors the user's limit-ad-tracking setting, where true means the user has opted
        // out.
        var optout : Boolean = info.isLimitAdTrackingEnabled
        Logger.debug("optout is : ${optout}")
        return optout
    }
}
