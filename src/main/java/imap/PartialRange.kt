package imap

/**
 * The first and last octet of a partial body fetch, as in BODY.PEEK[1]<0.1023>.
 */
typealias PartialRange = LongRange
