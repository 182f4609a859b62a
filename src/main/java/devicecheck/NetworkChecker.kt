/*
 * Reports whether the device's active network both offers internet access and has been validated
 * by the system, using the connectivity service fetched once at construction.
 */
package devicecheck

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi

class NetworkChecker(context: Context) {
  private val connectivityManager: ConnectivityManager =
    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

  @RequiresApi(Build.VERSION_CODES.M)
  fun hasValidInternet(): Boolean {
    val activeNetwork = connectivityManager.activeNetwork
    // Returns false when there is no active network or its capabilities cannot be read.
    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(
      NetworkCapabilities.NET_CAPABILITY_VALIDATED
    )
  }
}
