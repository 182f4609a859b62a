package app.ui.mail

import androidx.compose.runtime.Immutable

/**
 * リマインド日付\
 * 期日を過ぎているかどうか
 * @property unixTimestampMillis リマインド日付
 */
@Immutable
data class UiRemindDate(val unixTimestampMillis: Long) {
    /**
     * 既に期日を過ぎているかどうか
     */
    fun isPast() = unixTimestampMillis < System.currentTimeMillis()
}
