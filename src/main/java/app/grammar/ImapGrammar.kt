/*
 * Defines the IMAP token parsers as vals on one object, building them up from small
 * character-class parsers into quoted strings, counted literal blocks, base64 runs, tags, numbers
 * and quoted date-times. Most parsers end in a map that joins the matched items into one String,
 * Long or Int, or into a domain value such as ImapTime, ImapZone, DateMonth, ImapDate or
 * NilObject. The object's vals are initialized in declaration order, so each parser must be
 * declared below every parser it uses; reordering them would leave a reference uninitialized.
 */
package app.grammar

import app.grammar.CoreRules.alpha
import app.grammar.CoreRules.char
import app.grammar.CoreRules.cr
import app.grammar.CoreRules.crlf
import app.grammar.CoreRules.ctl
import app.grammar.CoreRules.digit
import app.grammar.CoreRules.dquote
import app.grammar.CoreRules.lf
import app.grammar.CoreRules.sp
import app.imap.nil.NilObject
import mail.imap.date.DateMonth
import mail.imap.date.ImapDate
import mail.imap.date.ImapTime
import mail.imap.date.ImapZone
import parser.Either
import parser.Failure
import parser.Parser
import parser.Parser.Companion.alt
import parser.Parser.Companion.charRange
import parser.Parser.Companion.literal
import parser.Parser.Companion.except
import parser.Parser.Companion.seq
import parser.ResultValue
import parser.Success

object ImapGrammar {

private val wildcardChars = alt(
    literal("%"),
    literal("*"),
)

private val escapedChars = alt(
    dquote,
    literal("\\"),
)

private val closeBracket = literal("]")

/**
 * Parentheses, the open brace, space, control characters, both wildcards, the double quote, the
 * backslash and the close bracket all end an atom.
 */
private val specialChars = alt(
    literal("("),
    literal(")"),
    literal("{"),
    sp,
    ctl,
    wildcardChars,
    escapedChars,
    closeBracket,
)

// any char that is not one of the specials
private val atomChars = except(specialChars).thenList(
    char
)

/**
 * Same as an atom character, but a close bracket is also allowed, so a value such as BODY[] can be
 * read as one token.
 */
private val atomOrBracket = alt(
    atomChars,
    closeBracket
)

// any char except CR and LF
val numberToken = except(cr.or(lf)).thenList(char)

/**
 * The hand-written alternative accepts one character with code 1 to 127 other than CR, LF, the
 * double quote and the backslash, and moves one position forward. For example, 'a' (97) succeeds
 * at offset+1, while a quote fails and reports "quoted_char" at the same offset. At the end of the
 * input it fails without reading.
 */
val stringLiteral = alt(
    Parser("quoted_char") { _, source, offset ->
        if (offset >= source.length) Either.Left(Failure(offset, listOf("quoted_char")))
        else {
            val ch = source[offset]
            if (ch.code in 1..127 && ch != '\r' && ch != '\n' && ch != '"' && ch != '\\')
                Either.Right(Success(offset + 1, ResultValue.Single(ch.toString())))
            else Either.Left(Failure(offset, listOf("quoted_char")))
        }
    },
    literal("\\").thenList(escapedChars)
)

/**
 * The characters between the quotes are joined into one String, so "a\"b" is parsed from the
 * quoted characters and escapes inside it.
 */
private val quotedStringBody = dquote.thenList(
    stringLiteral.many().map {
        ResultValue.Single(
            it.allItems.joinToString("")
        )
    }
).then(dquote)

/**
 * Any character with code 1 to 255, which excludes NUL; literal blocks use this range for their
 * content.
 */
val asciiRange = charRange(1.toChar()..255.toChar())

/**
 * The matched digits are joined and parsed as a Long, which later serves as a literal block's byte
 * count.
 */
val numberLiteral = digit.exactly(1).map {
    val value = it.allItems.joinToString("").toLong()

    ResultValue.Single(value)
}

/**
 * Literal blocks
 */
private val literalBlock =
    literal("{")
        .thenList(numberLiteral)
        .then(literal("}"))
        .then(crlf)
        .chain { conditional ->
            val length = conditional.item.toString().toInt()

            // The parsed count fixes both the minimum and the maximum repetition. For example, {3}
            // followed by CRLF and then abc reads exactly three characters.
            asciiRange.times(length, length)
        }
        .map {
            ResultValue.Single(it.allItems.joinToString(""))
        }

/**
 * Accepts a quoted string or a counted literal block.
 */
val astring = alt(quotedStringBody, literalBlock)

/**
 * Also accepts a bare run of atom or close-bracket characters, which are joined into one String.
 */
val nString: Parser = alt(
    atomOrBracket.exactly(1).map {
        ResultValue.Single(
            it.allItems.joinToString("")
        )
    },
    astring
)

val textToken = atomChars.exactly(1).map {
    ResultValue.Single(
        it.allItems.joinToString("")
    )
}

/* The Base64 alphabet contains A-Z, a-z, 0-9, and + / needing the characters
   = for padding
*/
private val tokenSpecials = alt(
    alpha,
    digit,
    literal("+"),
    literal("/")
)

/**
 * Handles the padded tail of base64: two alphabet characters followed by == or three followed by
 * =.
 */
private val equalsMarker = alt(
    seq(tokenSpecials.times(2, 2), literal("==")),
    seq(tokenSpecials.times(3, 3), literal("="))
).map {
    ResultValue.Single(it.items.joinToString(""))
}

/**
 * Repeats groups of exactly four alphabet characters, so a run whose length is not a multiple of
 * four leaves its remainder unread.
 */
private val fourDigits = tokenSpecials.times(4, 4).many().map {
    ResultValue.Single(it.items.joinToString(""))
}

/**
 * For example, QUJD followed by RA== is read as the groups plus the padded tail; with no tail,
 * only the four-character groups are used.
 */
val base64 = alt(
    seq(
        fourDigits, equalsMarker
    ).map {
        ResultValue.Single(
            it.allItems.joinToString("")
        )
    },
    fourDigits
)

private val twoDigits = digit.times(2, 2).map {
    ResultValue.Single(
        it.allItems.joinToString("").toInt()
    )
}

private val timeSpec = seq(
    twoDigits.then(literal(":")),
    twoDigits.then(literal(":")),
    twoDigits
).map {
    val items = it.allItems.toList()

    // The casts depend on allItems holding only the three two-digit Ints in order. For example,
    // 09:05:30 becomes ImapTime(9, 5, 30).
    ResultValue.Single(ImapTime(items[0] as Int, items[1] as Int, items[2] as Int))
}

private val zoneSpec = seq(
    alt(literal("+"), literal("-")),
    digit.times(4, 4)
).map {
    // The sign and four digits are joined and parsed together, so -0800 becomes -800 and +0530
    // becomes 530.
    ResultValue.Single(
        ImapZone(it.items.joinToString("").toInt())
    )
}

private val dayNumber = alt(
    sp.thenList(digit),
    seq(digit, digit)
).map {
    ResultValue.Single(
        it.allItems.joinToString("").toInt()
    )
}

/**
 * Month names match without regard to case, so jan and JAN both give DateMonth.JAN.
 */
private val monthName = alt(
    *listOf(
        "Jan" to DateMonth.JAN,
        "Feb" to DateMonth.FEB,
        "Mar" to DateMonth.MAR,
        "Apr" to DateMonth.APR,
        "May" to DateMonth.MAY,
        "Jun" to DateMonth.JUN,
        "Jul" to DateMonth.JUL,
        "Aug" to DateMonth.AUG,
        "Sep" to DateMonth.SEP,
        "Oct" to DateMonth.OCT,
        "Nov" to DateMonth.NOV,
        "Dec" to DateMonth.DEC
    ).map { (token, symbol) ->
        literal(token, ignoreCase = true).map {
            ResultValue.Single(symbol)
        }
    }.toTypedArray()
)

private val yearNumber = digit.times(4, 4).map {
    ResultValue.Single(
        it.allItems.joinToString("").toInt()
    )
}

val inlineTime = dquote.thenList(
    seq(
        dayNumber.then(literal("-")),
        monthName.then(literal("-")),
        yearNumber.then(sp),
        timeSpec.then(sp),
        zoneSpec
    ).map {
        // The indexes follow the seq order: day, month, year, time and zone.
        val items = it.items.toList()

        ResultValue.Single(
            ImapDate(
                items[0] as Int,
                items[1] as DateMonth,
                items[2] as Int,
                items[3] as ImapTime,
                items[4] as ImapZone
            )
        )
    }
).then(dquote)

private val nonZeroDigit = charRange('1'..'9')
/**
 * Matches NIL in any letter case and yields the shared NilObject value.
 */
val nilLiteral = literal("NIL", ignoreCase = true).map {
    ResultValue.Single(NilObject)
}

val nStringOrNil = alt(
    astring, nilLiteral
)

/**
 * A leading zero fails on the first digit, so 012 is rejected; 120 gives 120L.
 */
val nonZeroNumber = seq(nonZeroDigit, digit.many()).map {
    ResultValue.Single(it.items.joinToString("").toLong())
}

// one or more chars of atomOrBracket other than "+"
val tag = except(literal("+")).thenList(
    atomOrBracket
).exactly(1).map {
    // Characters after the first + check are joined into one tag String.
    ResultValue.Single(it.allItems.joinToString(""))
}

/**
 * The token characters are joined into a String and are not converted to a number.
 */
val numberValue = numberToken.exactly(1).map {
    ResultValue.Single(it.allItems.joinToString(""))
}
}
