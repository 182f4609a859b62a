package app.imap.mark

/**
 * Text that stands in a streamed response where a literal was written to the output stream
 * instead. It renders as a quoted string, so the response text still parses as an nstring.
 */
class ReplacedMark(private val text: String) {
    override fun toString(): String = "\"$text\""
}
