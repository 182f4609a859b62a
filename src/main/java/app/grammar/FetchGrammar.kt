package app.grammar

import parser.Parser

/**
 * Grammar for untagged message-data lines of the form "<n> FETCH (attributes)" or "<n> EXPUNGE",
 * where n is non-zero.
 */
internal object FetchGrammar {

    private val combinators = Parser

    /**
     * An empty FLAGS list "()" is accepted and yields an empty list.
     */
    private val flagsRule: Parser = (
        combinators.literal("FLAGS", true) andThen CoreRules.sp andThen combinators.literal("(") andThen
            combinators.sepByOrEmpty(ImapSyntax.listFlags, CoreRules.sp) followedBy
            combinators.literal(")")
    ).map(transform = FlagsMapper)

    private val uidRule: Parser = (
        combinators.literal("UID", true) andThen CoreRules.sp andThen ImapSyntax.dataType
    ).map(transform = UidMapper)

    private val internalDateRule: Parser = (
        combinators.literal("INTERNALDATE", true) andThen CoreRules.sp andThen ImapGrammar.inlineTime
    ).map(transform = InternalDateMapper)

    private val envelopeRule: Parser = (
        combinators.literal("ENVELOPE", true) andThen CoreRules.sp andThen EnvelopeGrammar.envelope
    ).map(transform = EnvelopeAttributeMapper)

    private val bodyStructureRule: Parser = (
        combinators.literal("BODYSTRUCTURE", true) andThen CoreRules.sp andThen BodyParser.body
    ).map(transform = BodyStructureMapper)

    private val rfc822SizeRule: Parser = (
        combinators.literal("RFC822.SIZE", true) andThen CoreRules.sp andThen ImapGrammar.numberLiteral
    ).map(transform = Rfc822SizeMapper)

    private val rfc822HeaderRule: Parser = (
        combinators.literal("RFC822.HEADER", true) andThen CoreRules.sp andThen ImapGrammar.nStringOrNil
    ).map(transform = Rfc822HeaderMapper)

    private val rfc822TextRule: Parser = (
        combinators.literal("RFC822.TEXT", true) andThen CoreRules.sp andThen ImapGrammar.nStringOrNil
    ).map(transform = Rfc822TextMapper)

    private val rfc822Rule: Parser = (
        combinators.literal("RFC822", true) andThen CoreRules.sp andThen ImapGrammar.nStringOrNil
    ).map(transform = Rfc822Mapper)

    private val bodyRule: Parser = (
        combinators.literal("BODY", true) andThen CoreRules.sp andThen BodyParser.body
    ).map(transform = BodyMapper)

    /**
     * The BODY[section]<origin> form, where the number between angle brackets becomes the partial
     * offset.
     */
    private val bodySectionRule: Parser = combinators.seq(
        ImapSyntax.bracketSection,
        combinators.literal("<") andThen ImapGrammar.numberLiteral followedBy combinators.literal(">"),
        CoreRules.sp andThen ImapGrammar.nStringOrNil
    ).map(transform = BodySectionMapper)

    /**
     * Without an origin, BodyPartMapper leaves the partial value null.
     */
    private val bodyPartRule: Parser = combinators.seq(
        ImapSyntax.bracketSection,
        CoreRules.sp andThen ImapGrammar.nStringOrNil
    ).map(transform = BodyPartMapper)

    /**
     * This section form has a bracket straight after BODY, where the plain BODY rule needs a
     * space.
     */
    private val bodyAttributeRule: Parser = combinators.literal("BODY", true) andThen
        /**
         * The form with an origin is tried first, since both forms begin with the same bracketed
         * section.
         */
        combinators.alt(
            bodySectionRule,
            bodyPartRule
        )

    /**
     * Keywords that share a prefix with a later entry come first: RFC822.SIZE, RFC822.HEADER and
     * RFC822.TEXT before RFC822, and BODYSTRUCTURE before BODY. This keeps the shorter literal
     * from being tried on them first.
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
     * At least one attribute is required, and attributes are separated by single spaces.
     */
    private val fetchListRule: Parser = combinators.literal("(") andThen
        combinators.sepByOne(
            messageAttributeRule.separatedBy(flagsRule),
            CoreRules.sp
        ) followedBy
        combinators.literal(")")

    val fetchCommand: Parser = combinators.alt(
        combinators.seq(
            ImapGrammar.nonZeroNumber followedBy CoreRules.sp,
            combinators.literal("FETCH", true) andThen CoreRules.sp andThen fetchListRule
        ).map(transform = FetchResultMapper),
        (
            ImapGrammar.nonZeroNumber followedBy
                CoreRules.sp followedBy
                combinators.literal("EXPUNGE", true)
        ).map(transform = ExpungeMapper)
    )
}

// Reads a parsed value as a number through its text form.
internal fun Any?.toLong(): Long = toString().toLong()
