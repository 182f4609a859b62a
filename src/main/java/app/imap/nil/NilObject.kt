package app.imap.nil

/**
 * The IMAP "NIL" atom as a parse result: grammar rules yield this object where the server sent NIL
 * instead of a string or list, and the mappers test `is NilObject` to turn it into null.
 */
object NilObject
