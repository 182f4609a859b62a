/*
 * Builds a BodySection attribute for a BODY[section]<origin> string item, the form FetchGrammar's
 * bodySectionRule matches before it tries the form without an origin.
 */
package app.grammar

import app.imap.nil.NilObject
import app.imap.response.message.MessageAttribute
import imap2.FetchCommand
import parser.ResultValue

internal object BodySectionMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        // Elements are section, origin and string; the origin comes from numberLiteral in the
        // grammar, so it is read with toLong and gets no NilObject check.
        val value = t1.item as List<Any?>
        @Suppress("UNCHECKED_CAST")
        return ResultValue.Single(
            MessageAttribute.BodySection(
                section = if (value[0] is NilObject) null else value[0] as FetchCommand.Section,
                partial = value[1].toLong(),
                text = if (value[2] is NilObject) null else value[2].toString()
            )
        )
    }
}
