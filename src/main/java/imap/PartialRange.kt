package imap

/**
 * The first and last octet of a partial body fetch; 0..1023 is sent as BODY.PEEK[1]<0.1024>.
 */
typealias PartialRange = LongRange
