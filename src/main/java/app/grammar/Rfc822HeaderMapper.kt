/*
 * Wraps the RFC822.HEADER value in an Rfc822Header attribute; a NilObject becomes null, and
 * anything else is taken through toString.
 */
package app.grammar

import app.imap.nil.NilObject
import app.imap.response.message.MessageAttribute
import parser.ResultValue

internal object Rfc822HeaderMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        return ResultValue.Single(
            MessageAttribute.Rfc822Header(
                if (t1.item is NilObject) null else t1.item.toString()
            )
        )
    }
}
