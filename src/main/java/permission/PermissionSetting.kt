/*
 * Maps stored permission strings to PermissionSetting values and converts settings to
 * TelreBexStatus; fromValue returns null for unknown strings.
 */
package permission

import android.text.TextUtils
import app.appeal.TelreBexStatus

/**
 * 許諾の種類
 */
enum class PermissionSetting(val value: String) {
  LATER("later"),
  ENABLED("enabled"),
  DISABLED("disabled"),
  DISABLED_1("disabled_1"),
  DISABLED_2("disabled_2"),
  CANCEL("cancel");

  /**
   * 機能の使用許可の状態への変換
   */
  fun toPermissionStatus(): TelreBexStatus =
      when (this) {
        ENABLED -> TelreBexStatus.ALLOW
        DISABLED, DISABLED_1, DISABLED_2 -> TelreBexStatus.DENY
        else -> {
          // LATER and CANCEL have no status mapping, so calling this on them throws.
          throw Exception("不適切な値が入っています。")
        }
      }

  companion object {
    /**
     * 値からの復帰
     * @param value 値
     * @return 許諾の種類
     */
    fun fromValue(value: String): PermissionSetting? {
      // Matching is exact and case-sensitive, so "Enabled" yields null.
      return values().firstOrNull {
        TextUtils.equals(it.value, value)
      }
    }
  }
}
