/*
 * Builds a Fetch message-data response from the sequence number at index 0 and the attribute list
 * at index 1 of the list that FetchGrammar's fetchCommand matched.
 */
package app.grammar

import app.imap.response.Response2
import app.imap.response.message.MessageAttribute
import parser.ResultValue

internal object FetchResultMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        val value = t1.item as List<Any?>
        // The attribute list is cast without checking its elements; every element comes from one
        // of the attribute mappers.
        @Suppress("UNCHECKED_CAST")
        return ResultValue.Single(
            Response2.MessageData.Fetch(
                value[0].toLong(),
                value[1] as List<MessageAttribute>
            )
        )
    }
}
