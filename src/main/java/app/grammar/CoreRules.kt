package app.grammar

import parser.Parser
import parser.ResultValue

object CoreRules {

/**
 * `ALPHA          =  %x41-5A / %x61-7A   ; A-Z / a-z`
 */
val alpha: Parser = Parser.charRange('A'..'Z').or(Parser.charRange('a'..'z'))

/**
 * `BIT            =  "0" / "1"`
 */
private val BIT: Parser = Parser.literal("0").or(Parser.literal("1"))

/**
 * `CHAR           =  %x01-7F                 ; any 7-bit US-ASCII character, excluding NUL`
 */
val char: Parser = Parser.charRange('\u0001'..'\u007f')

/**
 * `CR             =  %x0D                    ; carriage return`
 */
val cr: Parser = Parser.literal("\r")

/**
 * `CTL            =  %x00-1F / %x7F          ; controls`
 */
val ctl: Parser = Parser.charRange('\u0000'..'\u001f').or(Parser.literal("\u007f"))

/**
 * `DIGIT          =  %x30-39                 ; 0-9`
 */
val digit: Parser = Parser.charRange('0'..'9')

/**
 * `DQUOTE         =  %x22                    ; " (Double Quote)`
 */
val dquote: Parser = Parser.literal("\"")

/**
 * `HEXDIG         =  DIGIT / "A" / "B" / "C" / "D" / "E" / "F"`
 */
val HEXDIG: Parser = Parser.alt(
    digit,
    Parser.charRange('A'..'F'),
    Parser.charRange('a'..'f'),
)

/**
 * `HTAB           =  %x09                    ; horizontal tab`
 */
private val HTAB: Parser = Parser.literal("\t")

/**
 * `LF             =  %x0A                    ; linefeed`
 */
val lf: Parser = Parser.literal("\n")

/**
 * `CRLF           =  CR LF                   ; Internet standard newline`
 */
val crlf: Parser = Parser.seq(cr, lf).map(transform = JoinToText)

/**
 * `OCTET          =  %x00-FF                 ; 8 bits of data`
 */
private val OCTET: Parser = Parser.charRange('\u0000'..'\u00ff')

/**
 * `SP             =  %x20`
 */
val sp: Parser = Parser.literal(" ")

/**
 * `VCHAR          =  %x21-7E                 ; visible (printing) characters`
 */
private val VCHAR: Parser = Parser.charRange('!'..'~')

/**
 * `WSP            =  SP / HTAB               ; white space`
 */
private val WSP: Parser = Parser.alt(sp, HTAB)

/**
 * `LWSP           =  *(WSP / CRLF WSP)       ; linear white space`
 */
private val LWSP: Parser = Parser.alt(
    WSP,
    Parser.seq(crlf, WSP)
).many().map(transform = JoinWsp)

/**
 * Flattens the sequence result into one string, so CRLF yields the two-character text "\r\n"
 * rather than a list of two matches.
 */
private object JoinToText : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        return ResultValue.Single(
            value
                .allItems
                .joinToString(separator = "")
        )
    }
}

/**
 * Joins the repeated LWSP matches with no separator. With no items the result is an empty string,
 * since joinToString on an empty collection returns "".
 */
private object JoinWsp : (ResultValue) -> ResultValue {
    override fun invoke(value: ResultValue): ResultValue {
        return ResultValue.Single(
            value
                .items
                .joinToString(separator = "")
        )
    }
}
}
