/*
 * Wraps the flags matched inside FLAGS ( ... ) into a Flags attribute; the list may be empty,
 * because the grammar allows no flags.
 */
package app.grammar

import app.imap.response.message.MessageAttribute
import imap.flag.FetchFlag
import parser.ResultValue

internal object FlagsMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        return ResultValue.Single(
            MessageAttribute.Flags(
                t1.item as List<FetchFlag>
            )
        )
    }
}
