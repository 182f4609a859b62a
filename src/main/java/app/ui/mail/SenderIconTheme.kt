/*
 * Groups the colors a sender icon uses when unchecked and when checked, as packed color Ints.
 */
package app.ui.mail

import android.graphics.Color

/**
 * Defaults let callers override just the colors they change.
 */
data class SenderIconTheme(
    val uncheckedIconTextColor: Int = Color.parseColor("#FFFFFF"),
    val uncheckedIconBackgroundColor: Int = Color.parseColor("#EF6363"),
    val uncheckedIconEmptyPartBackgroundColor: Int = Color.parseColor("#FFFFFF"),
    val uncheckedIconBorderColor: Int = Color.parseColor("#AAAAAA"),
    val checkedIconBackgroundColor: Int = Color.parseColor("#FFFFFF"),
    val checkedIconSymbolColor: Int = Color.parseColor("#E55151")
)
