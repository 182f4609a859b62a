/*
 * Turns the number before EXPUNGE into an Expunge message-data response, reading it through its
 * text with toLong.
 */
package app.grammar

import app.imap.response.Response2
import parser.ResultValue

internal object ExpungeMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        val value = t1.item
        return ResultValue.Single(
            Response2.MessageData.Expunge(
                value.toLong()
            )
        )
    }
}
