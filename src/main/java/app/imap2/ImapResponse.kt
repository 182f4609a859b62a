/*
 * Items from stream: copy progress, then the final response.
 */
package app.imap2

sealed class ImapResponse {
    class Completed(val rawResponse: ImapRawResponse) : ImapResponse()

    class Progress(val progress: Int) : ImapResponse()
}
