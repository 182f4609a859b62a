/*
 * Converts a java.util.Date into an IMAP search date, taking year, month and day of month from a
 * Calendar in the default time zone and locale.
 */
package app.emoji2

import imap2.SearchCommand.SearchKey
import java.util.Calendar
import java.util.Date

/**
 * UnitDateからImap日付に変換
 */
internal fun Date.toImapDate(): SearchKey.Date2 =
    this.toImapDateInternal()


private fun Date.toImapDateInternal(): SearchKey.Date2 {
    val calendar = Calendar.getInstance()
    calendar.time = this
    val year = calendar.get(Calendar.YEAR)
    // Calendar months are zero based constants, so 0 maps to JAN and 11 to DEC; the else branch
    // falls back to JAN.
    val month = when (calendar.get(Calendar.MONTH)) {
        Calendar.JANUARY -> SearchKey.Date2.Month.JAN
        Calendar.FEBRUARY -> SearchKey.Date2.Month.FEB
        Calendar.MARCH -> SearchKey.Date2.Month.MAR
        Calendar.APRIL -> SearchKey.Date2.Month.APR
        Calendar.MAY -> SearchKey.Date2.Month.MAY
        Calendar.JUNE -> SearchKey.Date2.Month.JUN
        Calendar.JULY -> SearchKey.Date2.Month.JUL
        Calendar.AUGUST -> SearchKey.Date2.Month.AUG
        Calendar.SEPTEMBER -> SearchKey.Date2.Month.SEP
        Calendar.OCTOBER -> SearchKey.Date2.Month.OCT
        Calendar.NOVEMBER -> SearchKey.Date2.Month.NOV
        Calendar.DECEMBER -> SearchKey.Date2.Month.DEC
        else -> SearchKey.Date2.Month.JAN
    }
    // DATE is the day of the month, not the day of the year.
    val day = calendar.get(Calendar.DATE)
    return SearchKey.Date2(day, month, year)
}
