package cylezo

/**
 * The uid and date pairs one IMAP date lookup returned, in the order the server sent them.
 */
data class UidAndDateList(
    val items: List<UidAndDateResponse>
)
