/*
 * Answers two device questions from the application context: whether the active network uses
 * Wi-Fi, cellular, Ethernet or VPN transport, and whether the smallest screen width marks a
 * tablet.
 */
package app.androidutil

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object ConnectivityUtil {

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        // A missing service, no active network or absent capabilities all lead to false.
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false

        connectivityManager.activeNetwork?.apply {
            return connectivityManager.getNetworkCapabilities(this)
                ?.run {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                } ?: return false
        }

        return false
    }

    @JvmStatic
    fun isTablet(context: Context): Boolean {
        // The threshold is 600dp smallest width, so 599 gives false and 600 gives true.
        return context.applicationContext.resources.configuration.smallestScreenWidthDp >= 600
    }
}
