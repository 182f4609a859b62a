/*
 * Holds stateless checks that decide whether an announcement applies to a farm, the device OS
 * level and the installed app version. The two range checks share one rule: a negative bound
 * leaves that side open, and non-negative bounds are inclusive.
 */
package app.announce2

import android.content.Context
import android.os.Build
import app.util.PackageUtils
import jp.co.weltalin.android.ymail.nativeapp.model.AnnounceNoticeModel

/**
 * Targeting predicates for emergency announcements.
 */
object AnnounceTargeting {

    @JvmStatic
    fun containsFarm(farmsList: List<Int?>?, farm: Int): Boolean {
        if (farmsList == null) return false
        for (value in farmsList) {
            // Null entries never match. For example, [1, null, 3] with farm 3 gives true, and a
            // null list gives false.
            if (value != null && value == farm) return true
        }
        return false
    }

    @JvmStatic
    fun isOsVersionInRange(model: AnnounceNoticeModel): Boolean {
        val sdkVersion = Build.VERSION.SDK_INT
        val min = model.minOsVer
        val max = model.maxOsVer
        // For example, min -1 and max 30 on SDK 33 gives false, while min 26 and max -1 on SDK 33
        // gives true.
        return when {
            min < 0 && max < 0 -> true
            min < 0 -> sdkVersion <= max
            max < 0 -> min <= sdkVersion
            else -> min <= sdkVersion && sdkVersion <= max
        }
    }

    @JvmStatic
    fun isAppVersionInRange(model: AnnounceNoticeModel, context: Context): Boolean {
        val versionCode = PackageUtils.getVersionCode(context)
        val min = model.minAppVer
        val max = model.maxAppVer
        // Applies the same rule as the OS check, using the installed version code.
        return when {
            min < 0 && max < 0 -> true
            min < 0 -> versionCode <= max
            max < 0 -> min <= versionCode
            else -> min <= versionCode && versionCode <= max
        }
    }
}
