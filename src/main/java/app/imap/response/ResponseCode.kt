/*
 * Closed set of IMAP response codes. Codes without arguments are singleton objects, and codes that
 * carry values are data classes, so a when over ResponseCode can be exhaustive and equality
 * compares the values.
 */
package app.imap.response

import imap.NumberSpan
import app.imap.capability.Capability
import imap.flag.PermanentFlag

sealed class ResponseCode {
    object Alert : ResponseCode()

    data class AppendUid(val uidValidity: Long, val uid: Long) : ResponseCode()

    data class BadCharset(val values: List<String>) : ResponseCode()

    data class Capabilities(val values: Set<Capability>) : ResponseCode()

    /**
     * Pairs the source and destination UID sets, both as NumberSpan lists, under one UID validity.
     */
    data class CopyUid(
        val uidValidity: Long,
        val sourceUids: List<NumberSpan>,
        val destinationUids: List<NumberSpan>
    ) : ResponseCode()

    /**
     * Fallback for codes with no dedicated subtype; it keeps the raw code name, and the value may
     * be null.
     */
    data class Other(val code: String, val value: String?) : ResponseCode()

    object ReadOnly : ResponseCode()

    data class PermanentFlags(val values: List<PermanentFlag>) : ResponseCode()

    object ReadWrite : ResponseCode()

    object TryCreate : ResponseCode()

    object UidNotSticky : ResponseCode()

    object Closed : ResponseCode()

    data class UidNext(val value: Long) : ResponseCode()

    object Parse : ResponseCode()

    data class UidValidity(val value: Long) : ResponseCode()

    data class Unseen(val value: Long) : ResponseCode()
}
