/*
 * Builds a BodySection attribute for a BODY[section] string item that has no <origin> part;
 * FetchGrammar's bodyPartRule feeds it its matched parts as a list.
 */
package app.grammar

import app.imap.nil.NilObject
import app.imap.response.message.MessageAttribute
import imap2.FetchCommand
import parser.ResultValue

internal object BodyPartMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        // Element 0 is the section and element 1 the string, and a NilObject in either becomes
        // null; partial is always null because this form has no origin.
        val value = t1.item as List<Any?>
        @Suppress("UNCHECKED_CAST")
        return ResultValue.Single(
            MessageAttribute.BodySection(
                section = if (value[0] is NilObject) null else value[0] as FetchCommand.Section,
                partial = null,
                text = if (value[1] is NilObject) null else value[1].toString()
            )
        )
    }
}
