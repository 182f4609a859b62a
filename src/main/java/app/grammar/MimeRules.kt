/*
 * Defines parsers for MIME parameter names and for extended parameter values of the form
 * charset'language'value. The name parsers sort a parameter name into a bare token, a sectioned
 * name ending in "*0" or "*N", or a tagged name ending in "*", and wrap it in the matching Part
 * type. VALUE0 turns a value into a sequence of bytes, and ENTRY0 pairs that sequence with the
 * named charset. The private function objects at the end do every result conversion, and the
 * public getters expose the three top-level parsers.
 */
package app.grammar

import app.mime.Part
import java.nio.charset.Charset
import parser.Parser
import parser.ResultValue

/**
 * `SPECIALS =  "(" / ")" / "<" / ">" / "@" / "," / ";" / ":" / "\" / DQUOTE / "/" / "[" / "]" / "?" / "="`
 */
private val SPECIALS: Parser = Parser.alt(
    Parser.literal("("),
    Parser.literal(")"),
    Parser.literal("<"),
    Parser.literal(">"),
    Parser.literal("@"),
    Parser.literal(","),
    Parser.literal(";"),
    Parser.literal(":"),
    Parser.literal("\\"),
    Parser.literal("\""),
    Parser.literal("/"),
    Parser.literal("["),
    Parser.literal("]"),
    Parser.literal("?"),
    Parser.literal("="),
)

/**
 * One US-ASCII CHAR other than SPACE, CTLs, "*", "'", "%" or tspecials.
 */
private val TOKEN: Parser = Parser.except(
    Parser.alt(
        SP,
        CTL,
        Parser.literal("*"),
        Parser.literal("'"),
        Parser.literal("%"),
        SPECIALS,
    )
).then(CHAR)

// Token characters joined into one string.
private val ATOM: Parser = TOKEN.exactly(1).map(transform = JoinTokenText)

// Initial section marker "*0".
private val DOT_ATOM: Parser = Parser.literal("*").then(Parser.literal("0"))

// "*" followed by a non-zero section number.
private val QUOTED_STRING: Parser = Parser.literal("*").then(nonZeroNumber)

/**
 * A getter with no backing field reads ENTRY0 on each access, so it works even though ENTRY0 is
 * initialized further down the file.
 */
val ENTRY: Parser
    get() = ENTRY0

val VALUE: Parser
    get() = VALUE0

val PARAMETER: Parser
    get() = PARAMETER0

/**
 * Maps name*0 to Part.Sectioned.Initial, name*N to Part.Sectioned.Other with its section number,
 * and a bare name to Part.Rfc2045.
 */
private val REGULAR_PARAMETER: Parser = Parser.alt(
    ATOM.thenList(DOT_ATOM).map(transform = WrapRegularName),
    Parser.seq(ATOM, QUOTED_STRING).map(transform = WrapExtendedName),
    ATOM.map(transform = WrapToken),
    name = "regular_parameter_name",
)

/**
 * A name, with or without the *0 marker, followed by a trailing "*" becomes a Part.Tagged.Initial
 * built from the item's text.
 */
private val EXTENDED_INITIAL: Parser = Parser.alt(
    ATOM.thenList(DOT_ATOM),
    ATOM,
).thenList(Parser.literal("*")).map("extended_initial_name", ExtendedInitialValue)

/**
 * A name of the form name*N* becomes a Part.Tagged.Other that carries the name and its section
 * number.
 */
private val EXTENDED_OTHER: Parser = Parser.seq(
    ATOM,
    QUOTED_STRING,
).thenList(Parser.literal("*")).map("extended_other_names", ExtendedOtherValue)

private val PARAMETER0: Parser = Parser.alt(
    REGULAR_PARAMETER.thenList(Parser.many()),
    EXTENDED_INITIAL.thenList(Parser.many()),
    EXTENDED_OTHER,
)

// ext-octet := "%" 2(digit / "A" / "B" / "C" / "D" / "E" / "F" / "a" / "b" / "c" / "d" / "e" / "f")
private val ENCODED_CHAR: Parser = Parser.literal("%").then(HEXDIG.times(2, 2).map(transform = ParseHexByte))

/**
 * Each element is one byte: %XX yields the decoded byte, and any other token character yields the
 * first byte of its UTF-8 form, so a%41 gives 0x61, 0x41. VALUE0 must stay above ENTRY0, which
 * reads it through VALUE, because file-level properties initialize from top to bottom.
 */
private val VALUE0: Parser = Parser.alt(
    ENCODED_CHAR,
    TOKEN.map(transform = EncodeBytes),
).many()

// charset'language'value, paired with the named charset (UTF-8 when it cannot be loaded).
private val ENTRY0: Parser = Parser.seq(
    TOKEN.many().map(transform = JoinDigits)
        .thenList(Parser.literal("'"))
        .thenList(TOKEN.many())
        .thenList(Parser.literal("'")),
    VALUE,
).map(transform = DecodeCharset)

/**
 * Expects a two-element list holding a name and a Long section number; any other shape fails with
 * a cast exception.
 */
private object ExtendedOtherValue : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        val pair = value.item as List<*>
        val name = pair[0].toString()
        val number = pair[1] as Long

        return ResultValue.Single(Part.Tagged.Other(name, number))
    }
}

/**
 * An empty token text yields null through firstOrNull.
 */
private object EncodeBytes : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        val bytes = value.item
            .toString()
            .toByteArray(Charsets.UTF_8)
        val char = bytes.firstOrNull()

        return ResultValue.Single(char)
    }
}

private object WrapRegularName : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        val text = value.item.toString()
        val sectionValue = Part.Sectioned.Initial(text)

        return ResultValue.Single(sectionValue)
    }
}

private object WrapExtendedName : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        val pair = value.item as List<*>
        val name = pair[0].toString()
        val number = pair[1] as Long

        return ResultValue.Single(Part.Sectioned.Other(name, number))
    }
}

private object WrapToken : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        val text = value.item.toString()
        val token = Part.Rfc2045(text)

        return ResultValue.Single(token)
    }
}

/**
 * Joins the two hex digits and parses them in base 16: "4","1" gives 65, and "FF" gives 255, which
 * toByte wraps to -1.
 */
private object ParseHexByte : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        return ResultValue.Single(
            value.allItems
                .joinToString(separator = "")
                .toInt(radix = 16)
                .toByte()
        )
    }
}

private object ExtendedInitialValue : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        val text = value.item.toString()
        val entry = Part.Tagged.Initial(text)

        return ResultValue.Single(entry)
    }
}

private object JoinTokenText : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        return ResultValue.Single(
            value
                .allItems
                .joinToString(separator = "")
        )
    }
}

/**
 * Joins the charset name's token characters into one string, so u, t, f, -, 8 gives utf-8.
 */
private object JoinDigits : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        return ResultValue.Single(
            value
                .allItems
                .joinToString(separator = "")
        )
    }
}

/**
 * The first list element is the charset name and the second is the parsed value; if
 * Charset.forName throws for the name, for example because the name is unknown, runCatching
 * catches the exception and UTF-8 is used instead.
 */
private object DecodeCharset : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        val list = value
            .item as List<*>
        val ianaName = list[0].toString()
        val text = list[1]
        val charset = runCatching {
            Charset.forName(ianaName)
        }.getOrNull() ?: Charsets.UTF_8

        return ResultValue.Single(charset to text)
    }
}
