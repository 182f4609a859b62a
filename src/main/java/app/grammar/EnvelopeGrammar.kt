/*
 * Parses a parenthesized envelope of ten space-separated slots and hands the matched list to
 * EnvelopeMapper. The first two and last two slots use nStringOrNil, and the six middle slots use
 * bccRule. Through the chain of aliases, bccRule is the same parser as addressListRule. Changing
 * one alias therefore changes every rule after it in the chain.
 */
package app.grammar

import parser.Parser

internal object EnvelopeGrammar {

    private val combinators = Parser

    private val spaceRule: Parser = ImapGrammar.nStringOrNil
    private val nilRule: Parser = ImapGrammar.nStringOrNil
    /**
     * Matches either one parenthesized ImapSyntax.bodyParams value or the NIL literal;
     * EnvelopeMapper turns the NIL case into an empty list.
     */
    private val addressListRule: Parser = combinators.alt(
        combinators.literal("(").thenList(ImapSyntax.bodyParams.exactly(1)).then(combinators.literal(")")),
        ImapGrammar.nilLiteral
    )
    private val senderRule: Parser = addressListRule
    private val replyToRule: Parser = senderRule
    private val toRule: Parser = replyToRule
    private val ccRule: Parser = toRule
    private val bccRule: Parser = ccRule
    private val nstringRule: Parser = ImapGrammar.nStringOrNil
    private val endRule: Parser = ImapGrammar.nStringOrNil

    /**
     * The last slot has no trailing space, because the closing parenthesis follows it directly.
     */
    val envelope: Parser = (
        combinators.literal("(").thenList(combinators.seq(
            spaceRule.then(CoreRules.sp),
            nilRule.then(CoreRules.sp),
            bccRule.then(CoreRules.sp),
            bccRule.then(CoreRules.sp),
            bccRule.then(CoreRules.sp),
            bccRule.then(CoreRules.sp),
            bccRule.then(CoreRules.sp),
            bccRule.then(CoreRules.sp),
            nstringRule.then(CoreRules.sp),
            endRule
        )).then(combinators.literal(")"))
    ).map(transform = EnvelopeMapper)
}
