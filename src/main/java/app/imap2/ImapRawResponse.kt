/*
 * Text of one command's responses, with its tag kept private.
 */
package app.imap2

class ImapRawResponse(
    private val tag: ImapTag,
    val body: String
)
