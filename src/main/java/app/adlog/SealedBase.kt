package app.adlog

import app.account5.AccountInfo

/**
 * Sealed, so only the subclasses declared in this file can extend it.
 */
internal sealed class SealedBase {
}

/**
 * An ad slot of the mail list; adIndex picks which loaded ad it shows.
 */
internal data class HeaderItem(val adIndex: Int) : SealedBase()

/**
 * One mail of the list. Two items of the same mail are equal, so the list finds a mail's row by a
 * new wrapper.
 */
internal data class ReminderItem(val mail: AccountInfo) : SealedBase()
