/*
 * Reads the number after RFC822.SIZE with toLong, which throws on non-numeric text, and wraps it
 * as Rfc822Size.
 */
package app.grammar

import app.imap.response.message.MessageAttribute
import parser.ResultValue

internal object Rfc822SizeMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        return ResultValue.Single(
            MessageAttribute.Rfc822Size(
                t1.item.toLong()
            )
        )
    }
}
