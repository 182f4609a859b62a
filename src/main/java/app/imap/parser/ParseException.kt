package app.imap.parser

/**
 * A server response that the response grammar could not read; the message lists the tokens that
 * were expected where parsing stopped.
 */
class ParseException(message: String) : Exception(message)
