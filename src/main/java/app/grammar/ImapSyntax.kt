/*
 * Builds parser combinators for pieces of IMAP server responses: flag lists, LIST and LSUB mailbox
 * attributes, STATUS items, SEARCH results, EXISTS and RECENT counts, FETCH body sections, body
 * media types, parenthesized address fields and CAPABILITY lists. Small parsers are combined into
 * larger ones: flag and attribute alternatives feed the list parsers, which feed responseKeywords,
 * and section specs and part numbers feed bracketSection. Properties of a Kotlin object are
 * initialized in textual order, so each parser must be declared after every parser it uses, or it
 * would see a null reference. Map lambdas cast `item` to the shape produced by the parser before
 * them, so changing a parser's output breaks the casts that follow it.
 */
package app.grammar

import app.imap.response.Exists
import app.imap.response.Recent
import app.imap.response.Response2
import app.imap.capability.Capability
import app.imap.nil.NilObject
import app.imap.response.envelope.Address
import email.Header
import imap.flag.FetchFlag
import imap.flag.Flag
import imap.flag.PermanentFlag
import imap2.FetchCommand
import mail.mime.MediaType
import mail.mime.Subtype
import mailbox.MailboxNameAttribute
import mailbox.MailboxStatus
import org.apache.james.mime4j.codec.DecodeMonitor
import org.apache.james.mime4j.codec.DecoderUtil
import parser.Either
import parser.Failure
import parser.Parser
import parser.ResultValue
import parser.Success
import java.util.Locale

// Parsers for IMAP4rev1 server response syntax.
object ImapSyntax {

/**
 * The same parser as ImapGrammar.textToken; here it reads the mechanism name after AUTH= in
 * authCapability.
 */
private val spaceToken = ImapGrammar.textToken
/**
 * Joins every item the sequence produced into one string, so the leading backslash stays part of
 * the value: a backslash followed by the token Foo gives a single string that starts with the
 * backslash.
 */
private val specialFlagAtom = Parser.seq(Parser.literal("\\"), ImapGrammar.textToken).map { ResultValue.Single(it.allItems.joinToString("")) }
/**
 * The same parser as ImapGrammar.textToken; in the flag alternatives it comes after the named
 * system flags and yields keyword flags.
 */
private val nilToken = ImapGrammar.textToken
/**
 * An optional \Recent prefix followed by one flag. The named system flags are listed ahead of the
 * generic keyword and extension parsers, so a known name maps to its own Flag object and does not
 * become a keyword.
 */
private val flagList = Parser.optional(Parser.literal("\\Recent", true)).thenList(
    Parser.alt(
        Parser.literal("\\Answered", true).map { ResultValue.Single(Flag.FlagAnswered) },
        Parser.literal("\\Flagged", true).map { ResultValue.Single(Flag.FlagFlagged) },
        Parser.literal("\\Deleted", true).map { ResultValue.Single(Flag.FlagDeleted) },
        Parser.literal("\\Seen", true).map { ResultValue.Single(Flag.FlagSeen) },
        Parser.literal("\\Draft", true).map { ResultValue.Single(Flag.FlagDraft) },
        nilToken.map { ResultValue.Single(Flag.FlagKeyword(it.item.toString())) },
        specialFlagAtom.map { ResultValue.Single(Flag.FlagExtension(it.item.toString())) }
    )
)
/**
 * Has the same layout as flagList but builds PermanentFlag values, and it adds \* as the wildcard.
 * The \* literal is the only one called without the second argument.
 */
val permanentFlagList = Parser.optional(Parser.literal("\\Recent", true)).thenList(
    Parser.alt(
        Parser.literal("\\Answered", true).map { ResultValue.Single(PermanentFlag.PermanentFlagAnswered) },
        Parser.literal("\\Flagged", true).map { ResultValue.Single(PermanentFlag.PermanentFlagFlagged) },
        Parser.literal("\\Deleted", true).map { ResultValue.Single(PermanentFlag.PermanentFlagDeleted) },
        Parser.literal("\\Seen", true).map { ResultValue.Single(PermanentFlag.PermanentFlagSeen) },
        Parser.literal("\\Draft", true).map { ResultValue.Single(PermanentFlag.PermanentFlagDraft) },
        Parser.literal("\\*").map { ResultValue.Single(PermanentFlag.PermanentFlagWildcard) },
        nilToken.map { ResultValue.Single(PermanentFlag.PermanentFlagKeyword(it.item.toString())) },
        specialFlagAtom.map { ResultValue.Single(PermanentFlag.PermanentFlagExtension(it.item.toString())) }
    )
)
/**
 * Reads zero or more flags separated by SP inside parentheses, so "()" gives an empty list and
 * "(\Seen \Deleted)" gives FlagSeen and FlagDeleted; the FLAGS response uses it.
 */
private val parenFlagList = Parser.literal("(").thenList(Parser.sepByOrEmpty(flagList, CoreRules.sp)).then(Parser.literal(")"))
/**
 * Reads one FetchFlag. Unlike flagList, \Recent here is an ordinary alternative that maps to
 * FetchFlagRecent instead of an optional prefix.
 */
val listFlags = Parser.alt(
    Parser.literal("\\Answered", true).map { ResultValue.Single(FetchFlag.FetchFlagAnswered) },
    Parser.literal("\\Flagged", true).map { ResultValue.Single(FetchFlag.FetchFlagFlagged) },
    Parser.literal("\\Deleted", true).map { ResultValue.Single(FetchFlag.FetchFlagDeleted) },
    Parser.literal("\\Seen", true).map { ResultValue.Single(FetchFlag.FetchFlagSeen) },
    Parser.literal("\\Draft", true).map { ResultValue.Single(FetchFlag.FetchFlagDraft) },
    Parser.literal("\\Recent", true).map { ResultValue.Single(FetchFlag.FetchFlagRecent) },
    nilToken.map { ResultValue.Single(FetchFlag.FetchFlagKeyword(it.item.toString())) },
    specialFlagAtom.map { ResultValue.Single(FetchFlag.FetchFlagExtension(it.item.toString())) }
)
/**
 * The general mailbox string is tried before INBOX, so a name that only starts with INBOX is read whole.
 */
private val inboxMailbox = Parser.alt(ImapGrammar.nString, Parser.literal("INBOX", true))
/**
 * Named attributes map to their own objects. Any other backslash atom, such as \Foo, falls through
 * to specialFlagAtom and becomes Extension with the backslash kept in the text.
 */
private val mailboxAttributes = Parser.alt(
    Parser.literal("\\Noinferiors", true).map { ResultValue.Single(MailboxNameAttribute.NoInferiors) },
    Parser.literal("\\All", true).map { ResultValue.Single(MailboxNameAttribute.All) },
    Parser.literal("\\Archive", true).map { ResultValue.Single(MailboxNameAttribute.Archive) },
    Parser.literal("\\Drafts", true).map { ResultValue.Single(MailboxNameAttribute.Drafts) },
    Parser.literal("\\Flagged", true).map { ResultValue.Single(MailboxNameAttribute.Flagged) },
    Parser.literal("\\Junk", true).map { ResultValue.Single(MailboxNameAttribute.Junk) },
    Parser.literal("\\Sent", true).map { ResultValue.Single(MailboxNameAttribute.Sent) },
    Parser.literal("\\Trash", true).map { ResultValue.Single(MailboxNameAttribute.Trash) },
    specialFlagAtom.map { ResultValue.Single(MailboxNameAttribute.Extension(it.item.toString())) }
)
/**
 * Reads only the three selectability attributes; fetchSection uses them to place at most one of
 * them among the other attributes.
 */
private val listAttributes = Parser.alt(
    Parser.literal("\\Noselect", true).map { ResultValue.Single(MailboxNameAttribute.NoSelect) },
    Parser.literal("\\Marked", true).map { ResultValue.Single(MailboxNameAttribute.Marked) },
    Parser.literal("\\Unmarked", true).map { ResultValue.Single(MailboxNameAttribute.Unmarked) }
)

// At most one selectability attribute, with any other attributes before or after it.
private val fetchSection = Parser.alt(
    Parser.seq(
        Parser.optional(listAttributes).thenList(mailboxAttributes).then(CoreRules.sp).many(),
        listAttributes,
        CoreRules.sp.thenList(Parser.optional(listAttributes)).thenList(mailboxAttributes).many()
    ),
    Parser.sepByOne(Parser.optional(listAttributes).thenList(mailboxAttributes), CoreRules.sp)
).map { ResultValue.Multiple(it.items) }
/**
 * Produces three results in a fixed order that the LIST and LSUB mappings read by index: the
 * attribute list (or Empty for "()"), then the delimiter (a quoted string or NIL), then the
 * mailbox name. For example, (\Noselect) "/" INBOX reads as those three parts.
 */
private val nameAttributes = Parser.seq(
    Parser.alt(Parser.literal("(").thenList(fetchSection).then(Parser.literal(")")), Parser.literal("()").map { ResultValue.Empty }, description = "name attributes"),
    CoreRules.sp.thenList(Parser.alt(CoreRules.dquote.thenList(ImapGrammar.stringLiteral).then(CoreRules.dquote), ImapGrammar.nilLiteral, description = "hierarchy delimiter")),
    CoreRules.sp.thenList(inboxMailbox, "name")
)
/**
 * Reads one or more "NAME number" pairs separated by SP, in any order, each of which can repeat.
 * For example, MESSAGES 231 UIDNEXT 44292 gives Messages(231) and UidNext(44292). The casts assume
 * numberLiteral yields a Long.
 */
private val statusAttributes = Parser.alt(
    Parser.literal("MESSAGES", true).thenList(CoreRules.sp).thenList(ImapGrammar.numberLiteral).map { ResultValue.Single(MailboxStatus.Messages(it.item as Long)) },
    Parser.literal("RECENT", true).thenList(CoreRules.sp).thenList(ImapGrammar.numberLiteral).map { ResultValue.Single(MailboxStatus.Recent(it.item as Long)) },
    Parser.literal("UIDNEXT", true).thenList(CoreRules.sp).thenList(ImapGrammar.numberLiteral).map { ResultValue.Single(MailboxStatus.UidNext(it.item as Long)) },
    Parser.literal("UIDVALIDITY", true).thenList(CoreRules.sp).thenList(ImapGrammar.numberLiteral).map { ResultValue.Single(MailboxStatus.UidValidity(it.item as Long)) },
    Parser.literal("UNSEEN", true).thenList(CoreRules.sp).thenList(ImapGrammar.numberLiteral).map { ResultValue.Single(MailboxStatus.Unseen(it.item as Long)) }
).let { Parser.sepByOne(it, CoreRules.sp) }
/**
 * Covers the untagged data forms. EXISTS and RECENT begin with a number rather than a keyword, so
 * they are listed last, after every keyword branch.
 */
val responseKeywords = Parser.alt(
    Parser.literal("FLAGS", true).thenList(CoreRules.sp).thenList(parenFlagList).map { ResultValue.Single(Response2.Data.Flags(it.item as List<Flag>)) },
    Parser.literal("LIST", true).thenList(CoreRules.sp).thenList(nameAttributes).map {
        // Index 0 is the attribute list, index 1 the delimiter or NilObject, and index 2 the
        // mailbox name. A NIL delimiter becomes null, so callers must handle a mailbox without a
        // hierarchy delimiter.
        val parts = it.item as List<*>
        val attributes = parts[0] as List<MailboxNameAttribute>
        val delimiter = if (parts[1] is NilObject) null else parts[1].toString()
        val name = parts[2].toString()
        ResultValue.Single(Response2.Data.List(attributes, delimiter, name))
    },
    Parser.literal("LSUB", true).thenList(CoreRules.sp).thenList(nameAttributes).map {
        // Mirrors the LIST mapping above and differs only in building Response2.Data.Lsub.
        val parts = it.item as List<*>
        val attributes = parts[0] as List<MailboxNameAttribute>
        val delimiter = if (parts[1] is NilObject) null else parts[1].toString()
        val name = parts[2].toString()
        ResultValue.Single(Response2.Data.Lsub(attributes, delimiter, name))
    },
    Parser.literal("SEARCH", true).thenList(CoreRules.sp.thenList(ImapGrammar.nonZeroNumber).many()).map { ResultValue.Single(Response2.Data.Search(it.item as List<Long>)) },
    Parser.literal("STATUS", true).thenList(CoreRules.sp).thenList(Parser.seq(inboxMailbox.then(CoreRules.sp), Parser.alt(Parser.literal("(").thenList(statusAttributes).then(Parser.literal(")")), Parser.literal("()").map { ResultValue.Empty }))).map { parts ->
        val list = parts.item as List<*>
        // list[0] is the mailbox name read by inboxMailbox, and list[1] is the list of status
        // items from inside the parentheses.
        ResultValue.Single(Response2.Data.Status(list[0].toString(), list[1] as List<MailboxStatus>))
    },
    ImapGrammar.numberLiteral.then(CoreRules.sp).then(Parser.literal("EXISTS", true)).map { ResultValue.Single(Exists(it.item.toString().toLong())) },
    ImapGrammar.numberLiteral.then(CoreRules.sp).then(Parser.literal("RECENT", true)).map { ResultValue.Single(Recent(it.item.toString().toLong())) }
)

// Accepts only header field names that Header.FieldName knows.
private val headerFieldName = ImapGrammar.nString.chain { value ->
    val fieldName = Header.FieldName.of(value.item.toString())
    // Header.FieldName.of gives null for a name it does not know. The chained parser then fails at
    // the current position with the expectation "defined header field name", so the whole field
    // list fails.
    if (fieldName == null) {
        // The lambda returns the position it was given unchanged, so this parser consumes no input
        // and only reports the failure.
        Parser("failure", null) { _, _, position -> Either.Left(Failure(position, listOf("defined header field name"))) }
    } else {
        // Also consumes nothing; it only lifts the already resolved FieldName into a successful
        // result.
        Parser("succeed", null) { _, _, position -> Either.Right(Success(position, ResultValue.Single(fieldName))) }
    }
}
/**
 * Needs at least one field name inside the parentheses, separated by SP.
 */
private val headerFieldList = Parser.literal("(").thenList(Parser.sepByOne(headerFieldName, CoreRules.sp)).then(Parser.literal(")"))
/**
 * HEADER.FIELDS.NOT comes before HEADER.FIELDS, and both come before HEADER, because each shorter
 * literal is a prefix of the longer one. If HEADER were tried first, it would match the start of
 * "HEADER.FIELDS" and leave ".FIELDS (...)" unread.
 */
private val sectionSpec = Parser.alt(
    Parser.literal("HEADER.FIELDS.NOT", true).thenList(CoreRules.sp).thenList(headerFieldList).map {
        // toSet drops duplicates and order, so (From From Subject) gives a set of two field names.
        ResultValue.Single(FetchCommand.Specifier.HeaderSpecifier.HeaderFieldsNotSpecifier((it.item as List<Header.FieldName>).toSet()))
    },
    Parser.literal("HEADER.FIELDS", true).thenList(CoreRules.sp).thenList(headerFieldList).map {
        ResultValue.Single(FetchCommand.Specifier.HeaderSpecifier.HeaderFieldsSpecifier((it.item as List<Header.FieldName>).toSet()))
    },
    Parser.literal("HEADER", true).map { ResultValue.Single(FetchCommand.Specifier.HeaderSpecifier.PlainHeaderSpecifier) },
    Parser.literal("TEXT", true).map { ResultValue.Single(FetchCommand.Specifier.HeaderSpecifier.TextSpecifier) }
)
/**
 * Reads dotted non-zero part numbers into a Path: 1.2.3 gives Path(1, 2, 3). A zero part number is
 * rejected by nonZeroNumber.
 */
private val sectionPart = Parser.sepByOne(ImapGrammar.nonZeroNumber, Parser.literal(".")).map { ResultValue.Single(FetchCommand.Path(*(it.item as List<Long>).toLongArray())) }
/**
 * MIME is offered only here, and bodySection uses it only after a part number, so a MIME section
 * without a part number is not accepted.
 */
private val mimeSection = Parser.alt(sectionSpec, Parser.literal("MIME", true).map { ResultValue.Single(FetchCommand.Specifier.MimeSpecifier) })
/**
 * Accepts three shapes: a spec alone (HEADER), a part with a spec (1.2.TEXT), or a part alone
 * (1.2). The part-with-spec branch is listed before the bare part, so 1.HEADER keeps its
 * specifier.
 */
private val bodySection = Parser.alt(
    sectionSpec.map { ResultValue.Single(FetchCommand.Section(it.item as FetchCommand.Specifier.HeaderSpecifier)) },
    Parser.seq(sectionPart, Parser.literal(".").thenList(mimeSection)).map {
        val parts = it.item as List<*>
        // parts[0] is the Path, and parts[1] is either a HeaderSpecifier or MimeSpecifier from
        // mimeSection.
        ResultValue.Single(FetchCommand.Section(parts[0] as FetchCommand.Path, parts[1] as FetchCommand.Specifier))
    },
    sectionPart.map { ResultValue.Single(FetchCommand.Section(it.item as FetchCommand.Path)) }
)
/**
 * "[]" yields NilObject instead of a Section; callers use it to tell a request for the whole
 * message from a request for a named section.
 */
val bracketSection = Parser.alt(Parser.literal("[").thenList(bodySection).then(Parser.literal("]")), Parser.literal("[]").map { ResultValue.Single(NilObject) })
val dataType = ImapGrammar.nonZeroNumber
/**
 * Used for the subtype after each quoted media type below.
 */
val stringLiteral = ImapGrammar.astring
/**
 * Each named branch reads a quoted type, SP and a subtype, and yields a pair of MediaType and
 * Subtype. Subtypes are compared after lowercase(Locale.US), so the match does not depend on the
 * default locale's case rules, while a custom subtype keeps its original text. Any other type
 * falls to the last branch, which yields Other and CustomSubtype.
 */
val bodyTypes = Parser.alt(
    CoreRules.dquote.thenList(Parser.literal("APPLICATION", true)).thenList(CoreRules.dquote).thenList(CoreRules.sp).thenList(stringLiteral).map {
        // For example, OCTET-STREAM gives OctetStream, and pdf gives ApplicationCustom("pdf").
        val subtype = when (it.item.toString().lowercase(Locale.US)) {
            "octet-stream" -> Subtype.ApplicationSubtype.OctetStream
            else -> Subtype.ApplicationSubtype.ApplicationCustom(it.item.toString())
        }
        ResultValue.Multiple(listOf(MediaType.Application, subtype))
    },
    CoreRules.dquote.thenList(Parser.literal("AUDIO", true)).thenList(CoreRules.dquote).thenList(CoreRules.sp).thenList(stringLiteral).map {
        val subtype = when (it.item.toString().lowercase(Locale.US)) {
            "mp3" -> Subtype.AudioSubtype.Mp3
            "aac" -> Subtype.AudioSubtype.Aac
            else -> Subtype.AudioSubtype.AudioCustom(it.item.toString())
        }
        ResultValue.Multiple(listOf(MediaType.Audio, subtype))
    },
    CoreRules.dquote.thenList(Parser.literal("IMAGE", true)).thenList(CoreRules.dquote).thenList(CoreRules.sp).thenList(stringLiteral).map {
        // For example, "IMAGE" "PNG" gives Image with Png, and "IMAGE" "webp" gives
        // ImageCustom("webp").
        val subtype = when (it.item.toString().lowercase(Locale.US)) {
            "gif" -> Subtype.ImageSubtype.Gif
            "jpeg" -> Subtype.ImageSubtype.Jpeg
            "png" -> Subtype.ImageSubtype.Png
            else -> Subtype.ImageSubtype.ImageCustom(it.item.toString())
        }
        ResultValue.Multiple(listOf(MediaType.Image, subtype))
    },
    CoreRules.dquote.thenList(Parser.literal("MESSAGE", true)).thenList(CoreRules.dquote).thenList(CoreRules.sp).thenList(stringLiteral).map {
        val subtype = when (it.item.toString().lowercase(Locale.US)) {
            "rfc822" -> Subtype.MessageSubtype.Rfc822
            "partial" -> Subtype.MessageSubtype.Partial
            else -> Subtype.MessageSubtype.MessageCustom(it.item.toString())
        }
        ResultValue.Multiple(listOf(MediaType.Message, subtype))
    },
    CoreRules.dquote.thenList(Parser.literal("VIDEO", true)).thenList(CoreRules.dquote).thenList(CoreRules.sp).thenList(stringLiteral).map {
        val subtype = when (it.item.toString().lowercase(Locale.US)) {
            "mp4" -> Subtype.VideoSubtype.Mp4
            else -> Subtype.VideoSubtype.VideoCustom(it.item.toString())
        }
        ResultValue.Multiple(listOf(MediaType.Video, subtype))
    },
    Parser.seq(
        ImapGrammar.astring.then(CoreRules.sp).map { ResultValue.Single(MediaType.Other(it.item.toString())) },
        stringLiteral.map { ResultValue.Single(Subtype.CustomSubtype(it.item.toString())) }
    )
)
/**
 * Accepts only the quoted pair MESSAGE and RFC822 (with either casing) and yields the same pair as
 * the MESSAGE branch of bodyTypes.
 */
val rfc822Body = CoreRules.dquote.thenList(Parser.literal("MESSAGE", true)).thenList(CoreRules.dquote).thenList(CoreRules.sp).thenList(CoreRules.dquote).thenList(Parser.literal("RFC822", true)).thenList(CoreRules.dquote).map {
    ResultValue.Multiple(listOf(MediaType.Message, Subtype.MessageSubtype.Rfc822))
}
/**
 * For example, "TEXT" "HTML" gives Text with Html, and "TEXT" "x-foo" gives TextCustom("x-foo").
 */
val textBody = CoreRules.dquote.thenList(Parser.literal("TEXT", true)).thenList(CoreRules.dquote).thenList(CoreRules.sp).thenList(stringLiteral).map {
    val subtype = when (it.item.toString().lowercase(Locale.US)) {
        "plain" -> Subtype.TextSubtype.Plain
        "html" -> Subtype.TextSubtype.Html
        "csv" -> Subtype.TextSubtype.Csv
        else -> Subtype.TextSubtype.TextCustom(it.item.toString())
    }
    ResultValue.Multiple(listOf(MediaType.Text, subtype))
}
/**
 * These four names all refer to the same nStringOrNil parser, so each of the four fields may be a
 * string or NIL.
 */
private val charsetName = ImapGrammar.nStringOrNil
private val charsetCommon = ImapGrammar.nStringOrNil
private val contentTypeParam = ImapGrammar.nStringOrNil
private val contentTypeSubtype = ImapGrammar.nStringOrNil
/**
 * Reads four values separated by SP inside parentheses and maps them to an Address by position.
 * Each NIL becomes null, so ("A" NIL "b" "c") gives Address with "A", null, "b" and "c".
 */
val bodyParams = Parser.literal("(").thenList(
    Parser.seq(
        contentTypeSubtype.then(CoreRules.sp),
        charsetName.then(CoreRules.sp),
        contentTypeParam.then(CoreRules.sp),
        charsetCommon
    )
).then(Parser.literal(")")).map {
    // Index 0 is decoded with the SILENT monitor, so decoding problems are not reported. Indices 1
    // to 3 are passed on as their string form.
    val parts = it.item as List<*>
    // The display name's encoded words (=?charset?B/Q?...?=) are decoded.
    ResultValue.Single(Address(if (parts[0] is NilObject) null else DecoderUtil.decodeEncodedWords(parts[0].toString(), DecodeMonitor.SILENT), if (parts[1] is NilObject) null else parts[1].toString(), if (parts[2] is NilObject) null else parts[2].toString(), if (parts[3] is NilObject) null else parts[3].toString()))
}
/**
 * AUTH= is tried before the generic token, so a mechanism entry becomes Auth rather than Custom.
 */
private val authCapability = Parser.alt(
    Parser.literal("AUTH=", true).thenList(spaceToken).map { ResultValue.Single(Capability.Auth(it.allItems.joinToString(""))) },
    ImapGrammar.textToken.map {
        // The token is matched without regard to case: UIDPLUS gives UidPlus, and IDLE gives
        // Custom("IDLE") with its original text.
        ResultValue.Single(when (it.allItems.joinToString("").lowercase(Locale.US)) {
            "list-status" -> Capability.ListStatus
            "special-use" -> Capability.SpecialUse
            "imap4rev1" -> Capability.Imap4Rev1
            "uidplus" -> Capability.UidPlus
            "list-extended" -> Capability.ListExtended
            "move" -> Capability.Move
            "quota" -> Capability.Quota
            "literal+" -> Capability.LiteralPlus
            "literal-" -> Capability.LiteralMinus
            else -> Capability.Custom(it.allItems.joinToString(""))
        })
    }
)
/**
 * The middle part of the sequence requires IMAP4rev1 as its own item after SP and adds
 * Capability.Imap4Rev1. The repeated parts before and after it read the other capabilities, and
 * each of those may be preceded by an optional IMAP4rev1 literal.
 */
val capabilityResponse = Parser.literal("CAPABILITY", true).thenList(
    Parser.seq(
        CoreRules.sp.thenList(Parser.optional(Parser.literal("IMAP4rev1", true))).thenList(authCapability).many(),
        CoreRules.sp.thenList(Parser.literal("IMAP4rev1", true)).map { ResultValue.Single(Capability.Imap4Rev1) },
        CoreRules.sp.thenList(Parser.optional(Parser.literal("IMAP4rev1", true))).thenList(authCapability).many()
    ).map { ResultValue.Multiple(it.items.toList()) }
)
}
