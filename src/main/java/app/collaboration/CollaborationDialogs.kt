/*
 * Maps collaboration dialog ids and collaboration statuses to string keys, and derives a short
 * digest prefix from a sender address. The three calendar dialog ids and the three matching
 * statuses resolve to the same keys, so both lookups agree. Any other input gives null.
 */
package app.collaboration

import app.mail.settings.CollaborationStatus
import app.util.DigestUtils

object CollaborationDialogs {
    @JvmStatic
    fun getDialogKey(dialogId: Int): String? {
        return when (dialogId) {
            -125 -> "error_collaboration_status_update"
            1076 -> "error_calendar_registration_all"
            1075 -> "error_calendar_registration_partial"
            1074 -> "processing_calendar_registration"
            else -> null
        }
    }

    @JvmStatic
    fun getCalendarStatusKey(type: CollaborationStatus): String? {
        return when (type) {
            CollaborationStatus.ALL_ERROR -> "error_calendar_registration_all"
            CollaborationStatus.PARTIAL_ERROR -> "error_calendar_registration_partial"
            CollaborationStatus.PROCESSING -> "processing_calendar_registration"
            else -> null
        }
    }

    @JvmStatic
    fun getRegisterDialogKey(isRePop: Boolean): String {
        return if (isRePop) "collaboration_register_dialog_repop" else "collaboration_register_dialog"
    }

    /**
     * Returns at most the first eight characters of the SHA-1 digest string, or null when the
     * digest call yields null.
     */
    fun getSha1Prefix(fromMailAddress: String?): String? {
        val digest = DigestUtils.digestString("SHA-1", fromMailAddress)
        return digest?.run {
            // A digest of eight characters or fewer is returned whole.
            if (length > 8) {
                substring(0, 8)
            } else {
                this
            }
        }
    }
}
