/*
 * Holds the start screen's four navigation arguments and rebuilds them from a bundle, reading each
 * key only when present and otherwise using the constructor's default.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import android.os.Bundle
import androidx.navigation.NavArgs

data class StartFragmentArgs(
  val skipStorageSizeAlert: Boolean = false,
  val startType: Int = 0,
  val isNewAdded: Boolean = false,
  val skipUnsupportedInfo: Boolean = false
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): StartFragmentArgs {
      // The loader is set before any read so the bundle unpacks its values with this class's
      // loader.
      bundle.classLoader = StartFragmentArgs::class.java.classLoader
      val __skipStorageSizeAlert : Boolean
      // A missing key falls back to the constructor's default, so an empty bundle yields all flags
      // false and startType 0.
      if (bundle.containsKey("skipStorageSizeAlert")) {
        __skipStorageSizeAlert = bundle.getBoolean("skipStorageSizeAlert")
      } else {
        __skipStorageSizeAlert = false
      }
      val __startType : Int
      if (bundle.containsKey("startType")) {
        __startType = bundle.getInt("startType")
      } else {
        __startType = 0
      }
      val __isNewAdded : Boolean
      if (bundle.containsKey("isNewAdded")) {
        __isNewAdded = bundle.getBoolean("isNewAdded")
      } else {
        __isNewAdded = false
      }
      val __skipUnsupportedInfo : Boolean
      if (bundle.containsKey("skipUnsupportedInfo")) {
        __skipUnsupportedInfo = bundle.getBoolean("skipUnsupportedInfo")
      } else {
        __skipUnsupportedInfo = false
      }
      return StartFragmentArgs(__skipStorageSizeAlert, __startType, __isNewAdded,
          __skipUnsupportedInfo)
    }
  }
}
