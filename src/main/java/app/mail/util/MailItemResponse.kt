package app.mail.util

import app.account6.AccountImage

/**
 * What a stored message's label list says about it. The list holds the message's parts and is
 * filled only once the message detail has been fetched, as MessageDetailPagerFragment reads it.
 */
object MailItemResponse {

    /**
     * True when the draft's parts are at hand, so the stored draft itself is being saved again;
     * a null or empty list means only its list entry is known.
     */
    @JvmStatic
    fun isDraftFromLabels(labels: List<AccountImage>?): Boolean = !labels.isNullOrEmpty()
}
