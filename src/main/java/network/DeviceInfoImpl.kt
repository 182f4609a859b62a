/*
 * Implements DeviceInfo with Android's Build constants and ConnectivityManager.
 */
package network

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class DeviceInfoImpl(
    private val context: Context
) : DeviceInfo {

    private val deviceModel = Build.MODEL

    /**
     * Has no backing field, so every read queries ConnectivityManager again.
     */
    override val connectionType: DeviceInfo.ConnectionType
        get() = queryConnectionType(context)

    /**
     * Computed once at construction, with no space; a release of "14" gives "Android14".
     */
    override val osVersion: String = "Android${Build.VERSION.RELEASE}"

    override val name: String get() = deviceModel

    /**
     * activeNetwork exists from API 23 (M) on.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun queryConnectionType(context: Context): DeviceInfo.ConnectionType {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // If there is no active network, or that network has no capabilities, the result is
        // NO_CONNECTION.
        val network = connectivity.activeNetwork ?: return DeviceInfo.ConnectionType.NO_CONNECTION
        val capabilities = connectivity.getNetworkCapabilities(network) ?: return DeviceInfo.ConnectionType.NO_CONNECTION

        // Only the cellular transport is tested, so every other transport is reported as WIFI.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> DeviceInfo.ConnectionType.CELLULAR
            else -> DeviceInfo.ConnectionType.WIFI
        }
    }
}
