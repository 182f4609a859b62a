/*
 * Builds parser combinators for SMTP grammar pieces: MAIL and RCPT parameters, domains, local
 * parts, greeting replies and base64 text. Small character-level parsers are composed into larger
 * ones with `seq`, `alt`, `sepBy` and repetition. Only the parameter, domain, local-part and
 * base64 patterns are public, and other classes use them to check whole strings.
 */
package mail.address

import app.grammar.CoreRules
import parser.Parser

// Parameter lists: keyword with an optional value, separated by spaces
private val esmtpKeyword = Parser.regex("[A-Za-z0-9][A-Za-z0-9-]*")
/**
 * The value characters run from `!` to `~` except `=`, so a value can contain no space or equals
 * sign.
 */
private val esmtpValue = Parser.regex("[\\x21-\\x3c\\x3e-\\x7e]+")
private val esmtpParameter = Parser.alt(
    Parser.seq(esmtpKeyword, Parser.literal("="), esmtpValue),
    esmtpKeyword,
)
/**
 * Separates the parameters with single spaces, as in "SIZE=1000 BODY=8BITMIME".
 */
val mailParametersPattern = esmtpParameter.sepBy(CoreRules.sp)
val rcptParametersPattern = mailParametersPattern

// Domain: sub-domains joined by a separator
private val letDig = Parser.regex("[A-Za-z0-9]")
private val ldhStr = Parser.regex("[A-Za-z0-9-]*[A-Za-z0-9]")
/**
 * An `ldhStr` must end in a letter or digit, so "a-b" is a sub-domain but "a-" is not.
 */
private val subDomain = Parser.seq(letDig, ldhStr).or(letDig)
val domainPattern = subDomain.sepBy(Parser.literal("."))

// Local part: dot-string or quoted string
private val atext = Parser.regex("[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]")
private val atom = atext.times(1, Int.MAX_VALUE)
/**
 * Atoms are joined by dots, so "john.doe" matches but "john..doe" has an empty atom.
 */
private val dotString = atom.sepBy(Parser.literal("."))
private val dquote = Parser.literal("\"")
private val quotedPairSmtp = Parser.regex("\\\\[\\x20-\\x7e]")
/**
 * Excludes the double quote and the backslash, which can appear only as a backslash-escaped quoted
 * pair.
 */
private val qtextSmtp = Parser.regex("[\\x20\\x21\\x23-\\x5b\\x5d-\\x7e]")
private val qcontentSmtp = qtextSmtp.or(quotedPairSmtp)
private val quotedString = Parser.seq(dquote, qcontentSmtp.many(), dquote)
val localPartPattern = dotString.or(quotedString)
private val smtpString = atom.or(quotedString)

// Single-line and multi-line greeting replies
private val ehloGreet = Parser.regex("")
private val ehloKeyword = Parser.regex("")
private val ehloParam = Parser.regex("")
private val ehloLine = Parser.seq(ehloKeyword, Parser.seq(CoreRules.sp, ehloParam).many())
/**
 * Has two single-line forms, a domain with or without a greeting, and two multi-line forms made of
 * the same openings, any number of continuation lines, and a final keyword line.
 */
private val ehloOkResponse = Parser.alt(
    Parser.seq(Parser.literal(""), CoreRules.sp, domainPattern, CoreRules.sp, ehloGreet, CoreRules.crlf),
    Parser.seq(Parser.literal(""), CoreRules.sp, domainPattern, CoreRules.crlf),
    Parser.seq(
        Parser.literal(""),
        domainPattern,
        CoreRules.sp,
        ehloGreet,
        CoreRules.crlf,
        Parser.seq(Parser.literal(""), ehloLine, CoreRules.crlf).many(),
        Parser.literal(""),
        CoreRules.sp,
        ehloLine,
        CoreRules.crlf,
    ),
    Parser.seq(
        Parser.literal(""),
        domainPattern,
        CoreRules.crlf,
        Parser.seq(Parser.literal(""), ehloLine, CoreRules.crlf).many(),
        Parser.literal(""),
        CoreRules.sp,
        ehloLine,
        CoreRules.crlf,
    ),
)

// Base64 text: groups of four characters with an optional padded tail
private val base64Char = Parser.regex("")
/**
 * Ends a base64 text with either three or two data characters followed by a closing literal.
 */
private val base64Terminal = Parser.alt(
    Parser.seq(base64Char.times(3, 3), Parser.literal("")),
    Parser.seq(base64Char.times(2, 2), Parser.literal("")),
)
/**
 * Accepts full four-character groups followed by a terminal, a terminal alone, or full groups
 * alone.
 */
val base64Pattern = Parser.alt(
    Parser.seq(base64Char.times(4, 4).times(1, Int.MAX_VALUE), base64Terminal),
    base64Terminal,
    base64Char.times(4, 4).times(1, Int.MAX_VALUE),
)
