/*
 * Converts the ImapDate matched after INTERNALDATE with toDate and wraps the result in an
 * InternalDate attribute.
 */
package app.grammar

import app.imap.response.message.MessageAttribute
import mail.imap.date.ImapDate
import parser.ResultValue

internal object InternalDateMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        return ResultValue.Single(
            MessageAttribute.InternalDate(
                (t1.item as ImapDate).toDate()
            )
        )
    }
}
