/*
 * Turns IMAP server response text into Response objects using parser combinators. Small
 * sub-parsers recognise bracketed response codes, and responseCode pairs the chosen code with the
 * trailing text as [code, text]. The status, BYE and continuation parsers then turn that pair into
 * Response2 values. serverResponse joins any leading data or continuation lines with a final
 * status line into one Response. Each map step casts the combinator item to a List and reads it by
 * position, so the element order of every seq must match the indices used.
 */
package app.grammar

import app.imap.capability.Capability
import app.imap.nil.NilObject
import app.imap.response.Response
import app.imap.response.Response2
import app.imap.response.ResponseCode
import app.imap.status.ResponseStatus
import app.imap2.ImapTag
import imap.NumberSpan
import imap.flag.PermanentFlag
import parser.Parser
import parser.ResultValue

/**
 * Reads the item through its string form, so a non-numeric item or one outside the Long range
 * throws NumberFormatException instead of failing the parse.
 */
private fun parseNumber(o: Any?): Long = "$o".toLong()

object ImapResponseGrammar {

// The ":" literal is dropped by then, so the mapped item holds only the two numbers.
private val headerPair: Parser = Parser.seq(
    ImapSyntax.dataType.then(Parser.literal(":")),
    ImapSyntax.dataType
).map { v ->
    val parts = v.item as List<*>
    // "3:5" becomes NumberSpan.Range(3, 5).
    ResultValue.Single(NumberSpan.Range(parseNumber(parts[0]), parseNumber(parts[1])))
}

// headerPair is listed first so that in "3:5" the single-number branch does not match "3" and
// leave ":5" behind; "1,3:5" yields [Single(1), Range(3, 5)], and no entries yields an empty list.
private val commaSeparatedList: Parser = Parser.sepByOrEmpty(
    Parser.alt(headerPair, ImapSyntax.dataType.map { v -> ResultValue.Single(NumberSpan.Single(parseNumber(v.item))) }),
    Parser.literal(",")
)

// ResponseCode sub-parsers

private val alertParser = Parser.literal("ALERT", true).map { ResultValue.Single(ResponseCode.Alert) }

// The form with a parenthesised charset list comes before emptyBadCharsetParser in responseCodes,
// so a bare BADCHARSET is only reached when the list form does not match.
private val badCharsetParser = Parser.literal("BADCHARSET", true)
    .thenList(CoreRules.sp)
    .thenList(Parser.literal("("))
    .thenList(Parser.sepByOrEmpty(ImapGrammar.nString, CoreRules.sp))
    .then(Parser.literal(")"))
    .map { v ->
        val charsets = v.item as List<*>
        ResultValue.Single(ResponseCode.BadCharset(charsets.map { it.toString() }))
    }

// A bare BADCHARSET gives a BadCharset code with an empty charset list.
private val emptyBadCharsetParser = Parser.literal("BADCHARSET", true)
    .map { ResultValue.Single(ResponseCode.BadCharset(emptyList())) }

// Produces a Capabilities code; toSet collapses any repeated capabilities.
private val flagSetParser = ImapSyntax.capabilityResponse
    .map { v -> ResultValue.Single(ResponseCode.Capabilities((v.item as List<Capability>).toSet())) }

private val parseParser = Parser.literal("PARSE", true).map { ResultValue.Single(ResponseCode.Parse) }

private val permanentFlagsParser = Parser.literal("PERMANENTFLAGS", true)
    .thenList(CoreRules.sp)
    .thenList(Parser.literal("("))
    .thenList(Parser.sepByOrEmpty(ImapSyntax.permanentFlagList, CoreRules.sp))
    .then(Parser.literal(")"))
    .map { v ->
        val flags = v.item as List<*>
        // The parsed list is passed on as is, with each element taken to be a PermanentFlag.
        ResultValue.Single(ResponseCode.PermanentFlags(flags as List<PermanentFlag>))
    }

private val readOnlyParser = Parser.literal("READ-ONLY", true).map { ResultValue.Single(ResponseCode.ReadOnly) }
private val readWriteParser = Parser.literal("READ-WRITE", true).map { ResultValue.Single(ResponseCode.ReadWrite) }
private val tryCreateParser = Parser.literal("TRYCREATE", true).map { ResultValue.Single(ResponseCode.TryCreate) }

// UIDNEXT, UIDVALIDITY and UNSEEN each take one non-zero number, e.g. "UIDNEXT 42" gives
// UidNext(42).
private val uidNextParser = Parser.literal("UIDNEXT", true)
    .thenList(CoreRules.sp)
    .thenList(ImapGrammar.nonZeroNumber)
    .map { v -> ResultValue.Single(ResponseCode.UidNext(parseNumber(v.item))) }

private val uidValidityParser = Parser.literal("UIDVALIDITY", true)
    .thenList(CoreRules.sp)
    .thenList(ImapGrammar.nonZeroNumber)
    .map { v -> ResultValue.Single(ResponseCode.UidValidity(parseNumber(v.item))) }

private val unseenParser = Parser.literal("UNSEEN", true)
    .thenList(CoreRules.sp)
    .thenList(ImapGrammar.nonZeroNumber)
    .map { v -> ResultValue.Single(ResponseCode.Unseen(parseNumber(v.item))) }

// The first seq element reduces to the UID validity number, and the second is the appended UID,
// e.g. "APPENDUID 38505 3955" gives AppendUid(38505, 3955).
private val appendUidParser = Parser.seq(
    Parser.literal("APPENDUID", true)
        .thenList(CoreRules.sp)
        .thenList(ImapGrammar.nonZeroNumber)
        .then(CoreRules.sp),
    ImapSyntax.dataType
).map { v ->
    val parts = v.item as List<*>
    ResultValue.Single(ResponseCode.AppendUid(parseNumber(parts[0]), parseNumber(parts[1])))
}

// E.g. "COPYUID 38505 304,319:320 3956:3958" gives CopyUid(38505, [Single(304), Range(319, 320)],
// [Range(3956, 3958)]).
private val copyUidParser = Parser.seq(
    Parser.literal("COPYUID", true).thenList(CoreRules.sp).thenList(ImapGrammar.nonZeroNumber).then(CoreRules.sp),
    commaSeparatedList.then(CoreRules.sp),
    commaSeparatedList
).map { v ->
    val parts = v.item as List<*>
    val uidValidity = parseNumber(parts[0])
    @Suppress("UNCHECKED_CAST")
    val sourceUids = parts[1] as List<NumberSpan>
    @Suppress("UNCHECKED_CAST")
    val destUids = parts[2] as List<NumberSpan>
    ResultValue.Single(ResponseCode.CopyUid(uidValidity, sourceUids, destUids))
}

private val uidNotStickyParser = Parser.literal("UIDNOTSTICKY", true).map { ResultValue.Single(ResponseCode.UidNotSticky) }

// Any other code: an atom, optionally followed by free text up to the closing "]"
private val otherParser: Parser = Parser.seq(
    ImapGrammar.textToken.then(CoreRules.sp),
    Parser.except(Parser.literal("]"))
        .thenList(ImapGrammar.numberToken)
        .exactly(1)
        .map { v -> ResultValue.Single(v.allItems.joinToString("")) }
).map { v ->
    val parts = v.item as List<*>
    // When no space and text follow the atom, the or branch below takes over and sets the text to
    // null.
    ResultValue.Single(ResponseCode.Other(parts[0].toString(), parts[1].toString()))
}.or(
    ImapGrammar.textToken.map { v -> ResultValue.Single(ResponseCode.Other(v.item.toString(), null)) }
)

// The first alternative that matches wins, so the named codes are listed before otherParser, which
// would accept any atom.
private val responseCodes: Parser = Parser.alt(
    alertParser,
    badCharsetParser,
    emptyBadCharsetParser,
    flagSetParser,
    parseParser,
    permanentFlagsParser,
    readOnlyParser,
    readWriteParser,
    tryCreateParser,
    uidNextParser,
    uidValidityParser,
    unseenParser,
    appendUidParser,
    copyUidParser,
    uidNotStickyParser,
    otherParser
)

// Yields [code, text]; without a bracketed code, NilObject takes the code's place
val responseCode: Parser = Parser.seq(
    Parser.literal("[").thenList(responseCodes)
        .then(Parser.literal("]"))
        .then(CoreRules.sp),
    ImapGrammar.numberValue
).or(
    ImapGrammar.numberValue.map { v -> ResultValue.Multiple(listOf(NilObject, v.item)) }
)

// ServerResponses sub-parsers

private val statusResponse: Parser = Parser.alt(
    *listOf(
        Pair("OK", ResponseStatus.OK),
        Pair("NO", ResponseStatus.NO),
        Pair("BAD", ResponseStatus.BAD)
    ).map { (prefix, status) ->
        Parser.literal(prefix, true)
            .thenList(CoreRules.sp)
            .thenList(responseCode)
            .map { v ->
                val parts = v.item as List<*>
                // The NilObject placeholder from responseCode becomes a null code.
                val code = if (parts[0] is NilObject) null else parts[0] as ResponseCode
                val displayText = parts[1].toString()
                ResultValue.Single(Response2.Status(status, code, displayText))
            }
    }.toTypedArray()
)

// Produces [tag, status]; serverResponse reads these two positions back.
private val untaggedResponse: Parser = Parser.seq(
    ImapGrammar.tag.then(CoreRules.sp),
    statusResponse
).then(CoreRules.crlf)

// BYE is only accepted after a leading "*", either through starResponse or inside starData.
private val byeResponse = Parser.literal("BYE", true)
    .thenList(CoreRules.sp)
    .thenList(responseCode)
    .map { v ->
        val parts = v.item as List<*>
        val code = if (parts[0] is NilObject) null else parts[0] as ResponseCode
        val displayText = parts[1].toString()
        ResultValue.Single(Response2.Status(ResponseStatus.BYE, code, displayText))
    }

// Only a "* BYE" line qualifies here; other starred status lines go through untaggedResponse or
// starData.
private val starResponse: Parser = Parser.seq(
    Parser.literal("*").then(CoreRules.sp),
    byeResponse
).then(CoreRules.crlf)

// The tagged status form is tried before the "* BYE" form.
private val anyUntagged: Parser = untaggedResponse.or(starResponse)

// The alternatives are tried in order: fetch data, keyword responses, status, BYE, and a
// capability list. The capability list is mapped to Data.Capabilities rather than to a response
// code.
private val starData: Parser = Parser.literal("*")
    .thenList(CoreRules.sp)
    .thenList(Parser.alt(
        FetchGrammar.fetchCommand,
        ImapSyntax.responseKeywords,
        statusResponse,
        byeResponse,
        ImapSyntax.capabilityResponse.map { v -> ResultValue.Single(Response2.Data.Capabilities((v.item as List<Capability>).toSet())) }
    ))
    .then(CoreRules.crlf)

// A response code with text is tried before bare base64, and a base64 payload gives a request with
// a null code.
private val continuationRequest: Parser = Parser.literal("+")
    .thenList(CoreRules.sp)
    .thenList(Parser.alt(
        responseCode.map { v ->
            val parts = v.item as List<*>
            val code = if (parts[0] is NilObject) null else parts[0] as ResponseCode
            val displayText = parts[1].toString()
            ResultValue.Single(Response2.CommandContinuationRequest(code, displayText))
        },
        ImapGrammar.base64.map { v -> ResultValue.Single(Response2.CommandContinuationRequest(null, v.item.toString())) }
    ))
    .then(CoreRules.crlf)

// Either a lone final status line, or untagged/continuation lines followed by the final status line
val serverResponse: Parser = Parser.alt(
    anyUntagged.map { v ->
        val parts = v.item as List<*>
        // A "*" tag means the final line carries no command tag, so the tag becomes null.
        val tagText = parts[0].toString()
        val tag = if (tagText != "*") ImapTag(tagText) else null
        val status = parts[1] as Response2.Status
        // A single status line has no preceding responses, so the list is empty.
        ResultValue.Single(Response(tag, emptyList(), status))
    },
    Parser.seq(
        Parser.alt(starData, continuationRequest).exactly(1),
        anyUntagged
    ).map { v ->
        val parts = v.item as List<*>
        // In this form parts[1] is the anyUntagged result, so its [tag, status] pair lives one
        // level deeper than in the branch above.
        val tagText = (parts[1] as List<*>)[0].toString()
        val tag = if (tagText != "*") ImapTag(tagText) else null
        val status = (parts[1] as List<*>)[1] as Response2.Status
        @Suppress("UNCHECKED_CAST")
        val responses = parts[0] as List<Response2>
        ResultValue.Single(Response(tag, responses, status))
    }
)
}
