package yahoo.acookie

/**
 * Whether an A-Cookie request is in flight; the request loop sets it while it runs one.
 */
class RequestingFlag {
    var value: Boolean = false
}
