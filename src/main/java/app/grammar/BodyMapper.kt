/*
 * Wraps the MessagePart parsed after the BODY keyword into a Body message attribute;
 * FetchGrammar's bodyRule uses it as its map step.
 */
package app.grammar

import app.imap.response.message.MessageAttribute
import app.message.model.MessagePart
import parser.ResultValue

internal object BodyMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        return ResultValue.Single(
            MessageAttribute.Body(
                t1.item as MessagePart
            )
        )
    }
}
