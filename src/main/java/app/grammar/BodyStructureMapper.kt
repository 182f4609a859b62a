/*
 * Wraps the MessagePart parsed after the BODYSTRUCTURE keyword into a BodyStructure message
 * attribute, as the map step of FetchGrammar's bodyStructureRule.
 */
package app.grammar

import app.imap.response.message.MessageAttribute
import app.message.model.MessagePart
import parser.ResultValue

internal object BodyStructureMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        return ResultValue.Single(
            MessageAttribute.BodyStructure(
                t1.item as MessagePart
            )
        )
    }
}
