/*
 * Parses untagged message-data lines of two forms: a nonzero number followed by FETCH and a
 * parenthesized attribute list, or a number followed by EXPUNGE. Each attribute rule matches its
 * keyword, a space and a value, and its mapper wraps the value as a MessageAttribute.
 * FetchResultMapper then pairs the number with the list of attributes. The order inside the
 * alternatives matters wherever one keyword is a prefix of another.
 */
package app.grammar

import parser.Parser

internal object FetchGrammar {

    private val combinators = Parser

    /**
     * Flags are joined with sepByOrEmpty, so an empty list, "FLAGS ()", yields Flags with no
     * entries.
     */
    private val flagsRule: Parser = (
        combinators.literal("FLAGS", true).thenList(CoreRules.sp).thenList(combinators.literal("(")).thenList(combinators.sepByOrEmpty(ImapSyntax.listFlags, CoreRules.sp)).then(combinators.literal(")"))
    ).map(transform = FlagsMapper)

    private val uidRule: Parser = (
        combinators.literal("UID", true).thenList(CoreRules.sp).thenList(ImapSyntax.dataType)
    ).map(transform = UidMapper)

    private val internalDateRule: Parser = (
        combinators.literal("INTERNALDATE", true).thenList(CoreRules.sp).thenList(ImapGrammar.inlineTime)
    ).map(transform = InternalDateMapper)

    private val envelopeRule: Parser = (
        combinators.literal("ENVELOPE", true).thenList(CoreRules.sp).thenList(EnvelopeGrammar.envelope)
    ).map(transform = EnvelopeAttributeMapper)

    private val bodyStructureRule: Parser = (
        combinators.literal("BODYSTRUCTURE", true).thenList(CoreRules.sp).thenList(BodyParser.body)
    ).map(transform = BodyStructureMapper)

    private val rfc822SizeRule: Parser = (
        combinators.literal("RFC822.SIZE", true).thenList(CoreRules.sp).thenList(ImapGrammar.numberLiteral)
    ).map(transform = Rfc822SizeMapper)

    private val rfc822HeaderRule: Parser = (
        combinators.literal("RFC822.HEADER", true).thenList(CoreRules.sp).thenList(ImapGrammar.nStringOrNil)
    ).map(transform = Rfc822HeaderMapper)

    private val rfc822TextRule: Parser = (
        combinators.literal("RFC822.TEXT", true).thenList(CoreRules.sp).thenList(ImapGrammar.nStringOrNil)
    ).map(transform = Rfc822TextMapper)

    private val rfc822Rule: Parser = (
        combinators.literal("RFC822", true).thenList(CoreRules.sp).thenList(ImapGrammar.nStringOrNil)
    ).map(transform = Rfc822Mapper)

    private val bodyRule: Parser = (
        combinators.literal("BODY", true).thenList(CoreRules.sp).thenList(BodyParser.body)
    ).map(transform = BodyMapper)

    /**
     * Matches the bracketed section, then <number>, then a space and a string; BodySectionMapper
     * receives these three as one list.
     */
    private val bodySectionRule: Parser = combinators.seq(
        ImapSyntax.bracketSection,
        combinators.literal("<").thenList(ImapGrammar.numberLiteral).then(combinators.literal(">")),
        CoreRules.sp.thenList(ImapGrammar.nStringOrNil)
    ).map(transform = BodySectionMapper)

    /**
     * The same as bodySectionRule without the <number> part; BodyPartMapper receives the section
     * and the string.
     */
    private val bodyPartRule: Parser = combinators.seq(
        ImapSyntax.bracketSection,
        CoreRules.sp.thenList(ImapGrammar.nStringOrNil)
    ).map(transform = BodyPartMapper)

    /**
     * No space follows BODY here, unlike bodyRule. The form with an origin is listed first and the
     * form without one second.
     */
    private val bodyAttributeRule: Parser = combinators.literal("BODY", true).thenList(
        combinators.alt(
            bodySectionRule,
            bodyPartRule
        )
    )

    /**
     * BODYSTRUCTURE is listed before BODY, and the RFC822.SIZE, RFC822.HEADER and RFC822.TEXT
     * rules come before RFC822. Each longer keyword is therefore tried before the shorter keyword
     * that is its prefix. bodyRule, which needs a space after BODY, precedes the bracketed BODY
     * forms.
     */
    private val messageAttributeRule: Parser = combinators.alt(
        uidRule,
        internalDateRule,
        envelopeRule,
        bodyStructureRule,
        rfc822SizeRule,
        rfc822HeaderRule,
        rfc822TextRule,
        rfc822Rule,
        bodyRule,
        bodyAttributeRule
    )

    /**
     * The list needs at least one attribute, with single spaces between attributes. FLAGS is added
     * with or, outside the main alternative.
     */
    private val fetchListRule: Parser = combinators.literal("(").thenList(combinators.sepByOne(
            messageAttributeRule.or(flagsRule),
            CoreRules.sp
        )).then(combinators.literal(")"))

    /**
     * For example, "12 FETCH (UID 5 RFC822.SIZE 300)" becomes a Fetch for 12 holding Uid(5) and
     * Rfc822Size(300), and "7 EXPUNGE" becomes Expunge(7).
     */
    val fetchCommand: Parser = combinators.alt(
        combinators.seq(
            ImapGrammar.nonZeroNumber.then(CoreRules.sp),
            combinators.literal("FETCH", true).thenList(CoreRules.sp).thenList(fetchListRule)
        ).map(transform = FetchResultMapper),
        (
            ImapGrammar.nonZeroNumber.then(CoreRules.sp).then(combinators.literal("EXPUNGE", true))
        ).map(transform = ExpungeMapper)
    )
}

// Reads a parsed value as a number through its text form.
internal fun Any?.toLong(): Long = java.lang.Long.parseLong(toString())
