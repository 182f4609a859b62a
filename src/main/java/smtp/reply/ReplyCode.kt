/*
 * Lists the SMTP reply codes the client recognizes, each paired with its number and a short
 * meaning, and maps a numeric code from a server reply back to its entry.
 */
package smtp.reply

/**
 * Both properties are private, so outside code reaches an entry by number only through fromCode
 * and cannot read the number back from an entry.
 */
enum class ReplyCode(private val code: Int, private val description: String) {
    CODE_211(211, "System status, or system help reply"),
    CODE_214(214, "Help message"),
    CODE_220(220, "Service ready"),
    CODE_221(221, "Service closing transmission channel"),
    CODE_235(235, "Authentication Succeeded"),
    CODE_250(250, "Requested mail action okay, completed"),
    CODE_251(251, "User not local; will forward to <forward-path>"),
    CODE_252(252, "Cannot verify user, but will accept message and attempt delivery"),
    CODE_334(334, "BASE64 Encoded String"),
    CODE_354(354, "Start mail input; end with <CRLF>.<CRLF>"),
    CODE_421(421, "Service not available, closing transmission channel"),
    CODE_450(450, "Requested mail action not taken: mailbox unavailable"),
    CODE_451(451, "Requested action aborted: error in processing"),
    CODE_452(452, "Requested action not taken: insufficient system storage"),
    CODE_500(500, "Syntax error, command unrecognized"),
    CODE_501(501, "Syntax error in parameters or arguments"),
    CODE_502(502, "Command not implemented"),
    CODE_503(503, "Bad sequence of commands"),
    CODE_504(504, "Command parameter not implemented"),
    CODE_530(530, "Authentication required"),
    CODE_535(535, "Authentication credentials invalid"),
    CODE_550(550, "Requested action not take: mailbox unavailable"),
    CODE_551(551, "User not local; please try <forward-path>"),
    CODE_552(552, "Requested mail action aborted: exceeded storage allocation"),
    CODE_553(553, "Requested action not taken: mailbox name not allowed"),
    CODE_554(554, "Transaction failed");

    companion object ReplyCodeLookup {
        /**
         * Scans the entries one by one; first throws when nothing matches, and the catch rethrows
         * it as an IllegalArgumentException naming the code, so 220 yields CODE_220 while 299
         * throws.
         */
        fun fromCode(code: Int): ReplyCode {
            return try {
                entries.first { it.code == code }
            } catch (e: Exception) {
                throw IllegalArgumentException("No such enum object for the value: $code")
            }
        }
    }
}
