/*
 * Turns a ToggleState into its numeric code as a string, so NEUTRAL becomes "0".
 */
package app.folder

import java.util.Locale

fun ToggleState.toSettingCode(): String {
  return when (name.lowercase(Locale.ROOT)) {
    "enabled" -> "1"
    "disabled" -> "2"
    "later" -> "3"
    else -> "0"
  }
}
