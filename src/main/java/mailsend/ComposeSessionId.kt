package mailsend

/**
 * The id of one compose session, kept with a local draft and sent with the save request.
 */
data class ComposeSessionId(val value: String)
