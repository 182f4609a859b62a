/*
 * Reads the value after UID with toLong, which throws on non-numeric text, and wraps it in a Uid
 * attribute.
 */
package app.grammar

import app.imap.response.message.MessageAttribute
import parser.ResultValue

internal object UidMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        return ResultValue.Single(
            MessageAttribute.Uid(
                t1.item.toLong()
            )
        )
    }
}
