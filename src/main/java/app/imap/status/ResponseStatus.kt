package app.imap.status

/**
 * The condition a server status line reports: OK, NO, BAD, or BYE when the server closes the
 * connection.
 */
enum class ResponseStatus {
    OK,
    NO,
    BAD,
    BYE
}
