/*
 * Wraps the Envelope built by EnvelopeMapper into an Envelope message attribute, so an ENVELOPE
 * item sits in the same attribute list as the others.
 */
package app.grammar

import app.imap.response.envelope.Envelope
import app.imap.response.message.MessageAttribute
import parser.ResultValue

internal object EnvelopeAttributeMapper : (ResultValue) -> ResultValue {
    override fun invoke(t1: ResultValue): ResultValue {
        return ResultValue.Single(
            MessageAttribute.Envelope(
                t1.item as Envelope
            )
        )
    }
}
