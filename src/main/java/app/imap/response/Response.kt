/*
 * An IMAP response: optional tag, its collected Response2 entries and final status.
 */
package app.imap.response

import app.imap2.ImapTag

data class Response(
    val tag: ImapTag?,
    val data: List<Response2>,
    val done: Response2.Status
)
