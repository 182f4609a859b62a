/*
 * Wraps the RFC822.TEXT value in an Rfc822Text attribute; a NilObject maps to null, and any other
 * value is stored as its text.
 */
package app.grammar

import app.imap.nil.NilObject
import app.imap.response.message.MessageAttribute
import parser.ResultValue

internal object Rfc822TextMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        return ResultValue.Single(
            MessageAttribute.Rfc822Text(
                if (t1.item is NilObject) null else t1.item.toString()
            )
        )
    }
}
