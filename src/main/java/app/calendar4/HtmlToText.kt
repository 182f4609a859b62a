/*
 * Converts an HTML string to plain text with a fixed chain of regular-expression passes in
 * toPlainText, which convert calls after turning null into an empty string. The passes first
 * flatten the text onto one line. They then remove script, style and comment sections and whatever
 * lies outside the body, turn row and block ends into line breaks and cell ends into spaces, and
 * strip the remaining tags. Last, they decode named entities from the ENTITIES table and then
 * numeric references. The order matters: patterns using .* without DOTALL span the whole document
 * only because line breaks were removed first.
 */
package app.calendar4

import java.util.regex.Pattern

/**
 * Holds no state besides the read-only ENTITIES map; each convert call works only on its own
 * strings.
 */
object HtmlToText {
    // Trims, drops scripts, styles, comments and tags, then decodes named and numeric entities
    private fun toPlainText(text: String): String = text.let { text ->
        val matcher = Pattern.compile("^\\s*|\\s*$", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.UNICODE_CASE).matcher(text)
        // MULTILINE lets ^ and $ match at every line break, so whitespace is trimmed around each
        // line and not only at the ends of the whole text; for example " a \n b " becomes "a\nb".
        matcher.replaceAll("")
    }.let { text ->
        val matcher = Pattern.compile("<[/a-zA-Z][^>]*(\r|\n|\r\n)[^>]*>", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.UNICODE_CASE).matcher(text)
        var text1: String = text
        // In tags whose attributes span lines, such as "<a\nhref=x>", each \r and \n is turned
        // into a space before all breaks are dropped, so "a" and "href" stay apart. Matches are
        // found in the untouched input while the replacements go into text1, each one replacing
        // every identical occurrence. A "\r\n" pair becomes two spaces because the \r alternative
        // matches first.
        while (matcher.find()) {
        text1 = text1.replace(matcher.group(), Regex("\r|\n|\r\n").replace(matcher.group(), " "), false)
        }
        // All remaining line breaks are deleted with no replacement, so text lines written on
        // separate lines join directly; line breaks in the output come only from the tag passes
        // further down.
        val matcher1 = Pattern.compile("\r|\n", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.UNICODE_CASE).matcher(text1)
        // With no breaks left, the script, style and body patterns below let "." (which excludes
        // line terminators without DOTALL) run across the whole document.
        matcher1.replaceAll("")
    }.let { text: String ->
        Pattern.compile("<script[^>]*>.*</\\s*script[^>]*>").matcher(text).replaceAll("")
    }.let { text: String ->
        val matcher = Pattern.compile("<style[^>]*>.*</\\s*style[^>]*>").matcher(text)
        // This pass and the script pass above use a greedy .* and no case flag. A match therefore
        // runs from the first lowercase opening tag to the last closing tag, and text between two
        // separate blocks is removed with them, while uppercase tags are not matched.
        matcher.replaceAll("")
    }.let { text ->
        val matcher = Pattern.compile("<!--.*?-->").matcher(text)
        // Comments use the lazy .*? so each one is cut on its own. The next pass drops everything
        // up to and including the opening body tag and everything from the closing body tag to the
        // end; without body tags it changes nothing.
        matcher.replaceAll("")
    }.let { text: String ->
        Pattern.compile("^.*<body[^>]*>|</\\s*body[^>]*>.*$").matcher(text).replaceAll("")
    }.let { text ->
        val matcher = Pattern.compile("(?<=[^>](?:</span>)?)</div>|</br[^>]*>|<br[^>]*>|</BR[^>]*>|<BR[^>]*>|<table[^>]*>|</\\s*table[^>]*>|</\\s*thead[^>]*>|</\\s*tbody[^>]*>|</\\s*tfoot[^>]*>|</\\s*tr[^>]*>").matcher(text)
        // Closing row, table and table-section tags, and br tags written all lowercase or all
        // uppercase, become "\n". A </div> counts only after a character other than '>',
        // optionally followed by </span>: "x</div>" and "x</span></div>" break the line, but
        // "<div></div>" does not. The table tags match only in lowercase, as no case flag is set.
        matcher.replaceAll("\n")
    }.let { text ->
        val matcher = Pattern.compile("</\\s*th[^>]*>|</\\s*td[^>]*>").matcher(text)
        // Each closing th or td becomes four spaces, built by folding one space onto the empty
        // string four times, so the texts of adjacent cells stay separated.
        matcher.replaceAll("".let { val1 -> (0 until 4).fold(val1) { s, elem -> "$s " } })
    }.let { text ->
        val matcher = Pattern.compile("<[/a-zA-Z!][^>]*>", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.UNICODE_CASE).matcher(text)
        // Any remaining tag that starts with a letter, '/' or '!' is removed regardless of case,
        // which also removes doctype declarations; a '<' followed by a space or a digit, as in "a
        // < b", is kept as text.
        matcher.replaceAll("")
    }.let { text: String ->
        val text1: String
        // Empty text skips decoding; it arises when the input was empty or held only markup.
        if (text.length == 0) text1 = ""
        else {
            val matcher = Pattern.compile("&[a-zA-Z0-9]+;").matcher(text)
            var text2: String = text
            // Matching runs on the text as it stood before decoding, while text2 collects the
            // result. Each known entity found replaces all of its occurrences at once, and names
            // absent from ENTITIES, such as "&foo;", are left unchanged.
            while (matcher.find()) {
            val entity = matcher.group()
            val entityValue = ENTITIES[entity]
            if (entityValue != null) {
                // The entity serves as its own regex, which matches literally because it holds
                // only letters, digits, '&' and ';', so the result is the mapped value; for
                // example "&eacute;" becomes "é".
                text2 = text2.replace(entity, Regex(entity).replace(entity, entityValue), false)
                }
            }
            text1 = text2
        }
        text1
    }.let { text: String ->
        if (text.length == 0) ""
        else {
            // Decimal "&#65;" and hex "&#x41;" both give "A", but "&#X41;" is not matched. toChar
            // keeps only the low 16 bits. Digits beyond Int range make parseInt throw
            // NumberFormatException out of convert.
            val matcher = Pattern.compile("&#(\\d+);|&#x([\\da-fA-F]+);").matcher(text)
            // This pass runs after named decoding, so a numeric reference produced there is
            // decoded as well: "&amp;#65;" first becomes "&#65;" and then "A".
            var text1: String = text
            while (matcher.find()) {
            // The search string is rebuilt from the captured digits, so leading zeros as in
            // "&#065;" still match the original text.
            text1 = text1.replace(
                    matcher.group(1)?.let { decimalDigits ->
                        "&#$decimalDigits;"
                    }
                            ?: "&#x${matcher.group(2)};", matcher.group(1)?.let { decimalDigits ->
                Integer.parseInt(decimalDigits).toChar().toString()
            } ?: Integer.parseInt(matcher.group(2), 16).toChar().toString(), false)
            }
            text1
        }
    }

    /**
     * Keys include the '&' and ';' so they compare directly with the matched entity text. "&nbsp;"
     * maps to a plain space.
     */
    private val ENTITIES: Map<String, String> = mapOf(
        Pair("&quot;","\""),
        Pair("&amp;","&"),
        Pair("&lt;","<"),
        Pair("&gt;",">"),
        Pair("&nbsp;"," "),
        Pair("&iexcl;","\u00a1"),
        Pair("&cent;","\u00a2"),
        Pair("&pound;","\u00a3"),
        Pair("&curren;","\u00a4"),
        Pair("&yen;","\u00a5"),
        Pair("&brvbar;","\u00a6"),
        Pair("&sect;","\u00a7"),
        Pair("&uml;","\u00a8"),
        Pair("&copy;","\u00a9"),
        Pair("&ordf;","\u00aa"),
        Pair("&laquo;","\u00ab"),
        Pair("&not;","\u00ac"),
        Pair("&shy;","\u00ad"),
        Pair("&reg;","\u00ae"),
        Pair("&macr;","\u00af"),
        Pair("&deg;","\u00b0"),
        Pair("&plusmn;","\u00b1"),
        Pair("&sup2;","\u00b2"),
        Pair("&sup3;","\u00b3"),
        Pair("&acute;","\u00b4"),
        Pair("&micro;","\u00b5"),
        Pair("&para;","\u00b6"),
        Pair("&middot;","\u00b7"),
        Pair("&cedil;","\u00b8"),
        Pair("&sup1;","\u00b9"),
        Pair("&ordm;","\u00ba"),
        Pair("&raquo;","\u00bb"),
        Pair("&frac14;","\u00bc"),
        Pair("&frac12;","\u00bd"),
        Pair("&frac34;","\u00be"),
        Pair("&iquest;","\u00bf"),
        Pair("&Agrave;","\u00c0"),
        Pair("&Aacute;","\u00c1"),
        Pair("&Acirc;","\u00c2"),
        Pair("&Atilde;","\u00c3"),
        Pair("&Auml;","\u00c4"),
        Pair("&Aring;","\u00c5"),
        Pair("&AElig;","\u00c6"),
        Pair("&Ccedil;","\u00c7"),
        Pair("&Egrave;","\u00c8"),
        Pair("&Eacute;","\u00c9"),
        Pair("&Ecirc;","\u00ca"),
        Pair("&Euml;","\u00cb"),
        Pair("&Igrave;","\u00cc"),
        Pair("&Iacute;","\u00cd"),
        Pair("&Icirc;","\u00ce"),
        Pair("&Iuml;","\u00cf"),
        Pair("&ETH;","\u00d0"),
        Pair("&Ntilde;","\u00d1"),
        Pair("&Ograve;","\u00d2"),
        Pair("&Oacute;","\u00d3"),
        Pair("&Ocirc;","\u00d4"),
        Pair("&Otilde;","\u00d5"),
        Pair("&Ouml;","\u00d6"),
        Pair("&times;","\u00d7"),
        Pair("&Oslash;","\u00d8"),
        Pair("&Ugrave;","\u00d9"),
        Pair("&Uacute;","\u00da"),
        Pair("&Ucirc;","\u00db"),
        Pair("&Uuml;","\u00dc"),
        Pair("&Yacute;","\u00dd"),
        Pair("&THORN;","\u00de"),
        Pair("&szlig;","\u00df"),
        Pair("&agrave;","\u00e0"),
        Pair("&aacute;","\u00e1"),
        Pair("&acirc;","\u00e2"),
        Pair("&atilde;","\u00e3"),
        Pair("&auml;","\u00e4"),
        Pair("&aring;","\u00e5"),
        Pair("&aelig;","\u00e6"),
        Pair("&ccedil;","\u00e7"),
        Pair("&egrave;","\u00e8"),
        Pair("&eacute;","\u00e9"),
        Pair("&ecirc;","\u00ea"),
        Pair("&euml;","\u00eb"),
        Pair("&igrave;","\u00ec"),
        Pair("&iacute;","\u00ed"),
        Pair("&icirc;","\u00ee"),
        Pair("&iuml;","\u00ef"),
        Pair("&eth;","\u00f0"),
        Pair("&ntilde;","\u00f1"),
        Pair("&ograve;","\u00f2"),
        Pair("&oacute;","\u00f3"),
        Pair("&ocirc;","\u00f4"),
        Pair("&otilde;","\u00f5"),
        Pair("&ouml;","\u00f6"),
        Pair("&divide;","\u00f7"),
        Pair("&oslash;","\u00f8"),
        Pair("&ugrave;","\u00f9"),
        Pair("&uacute;","\u00fa"),
        Pair("&ucirc;","\u00fb"),
        Pair("&uuml;","\u00fc"),
        Pair("&yacute;","\u00fd"),
        Pair("&thorn;","\u00fe"),
        Pair("&yuml;","\u00ff"),
        Pair("&fnof;","\u0192"),
        Pair("&Alpha;","\u0391"),
        Pair("&Beta;","\u0392"),
        Pair("&Gamma;","\u0393"),
        Pair("&Delta;","\u0394"),
        Pair("&Epsilon;","\u0395"),
        Pair("&Zeta;","\u0396"),
        Pair("&Eta;","\u0397"),
        Pair("&Theta;","\u0398"),
        Pair("&Iota;","\u0399"),
        Pair("&Kappa;","\u039a"),
        Pair("&Lambda;","\u039b"),
        Pair("&Mu;","\u039c"),
        Pair("&Nu;","\u039d"),
        Pair("&Xi;","\u039e"),
        Pair("&Omicron;","\u039f"),
        Pair("&Pi;","\u03a0"),
        Pair("&Rho;","\u03a1"),
        Pair("&Sigma;","\u03a3"),
        Pair("&Tau;","\u03a4"),
        Pair("&Upsilon;","\u03a5"),
        Pair("&Phi;","\u03a6"),
        Pair("&Chi;","\u03a7"),
        Pair("&Psi;","\u03a8"),
        Pair("&Omega;","\u03a9"),
        Pair("&alpha;","\u03b1"),
        Pair("&beta;","\u03b2"),
        Pair("&gamma;","\u03b3"),
        Pair("&delta;","\u03b4"),
        Pair("&epsilon;","\u03b5"),
        Pair("&zeta;","\u03b6"),
        Pair("&eta;","\u03b7"),
        Pair("&theta;","\u03b8"),
        Pair("&iota;","\u03b9"),
        Pair("&kappa;","\u03ba"),
        Pair("&lambda;","\u03bb"),
        Pair("&mu;","\u03bc"),
        Pair("&nu;","\u03bd"),
        Pair("&xi;","\u03be"),
        Pair("&omicron;","\u03bf"),
        Pair("&pi;","\u03c0"),
        Pair("&rho;","\u03c1"),
        Pair("&sigmaf;","\u03c2"),
        Pair("&sigma;","\u03c3"),
        Pair("&tau;","\u03c4"),
        Pair("&upsilon;","\u03c5"),
        Pair("&phi;","\u03c6"),
        Pair("&chi;","\u03c7"),
        Pair("&psi;","\u03c8"),
        Pair("&omega;","\u03c9"),
        Pair("&thetasym;","\u03d1"),
        Pair("&upsih;","\u03d2"),
        Pair("&piv;","\u03d6"),
        Pair("&bull;","\u2022"),
        Pair("&hellip;","\u2026"),
        Pair("&prime;","\u2032"),
        Pair("&Prime;","\u2033"),
        Pair("&oline;","\u203e"),
        Pair("&frasl;","\u2044"),
        Pair("&weierp;","\u2118"),
        Pair("&image;","\u2111"),
        Pair("&real;","\u211c"),
        Pair("&trade;","\u2122"),
        Pair("&alefsym;","\u2135"),
        Pair("&larr;","\u2190"),
        Pair("&uarr;","\u2191"),
        Pair("&rarr;","\u2192"),
        Pair("&darr;","\u2193"),
        Pair("&harr;","\u2194"),
        Pair("&crarr;","\u21b5"),
        Pair("&lArr;","\u21d0"),
        Pair("&uArr;","\u21d1"),
        Pair("&rArr;","\u21d2"),
        Pair("&dArr;","\u21d3"),
        Pair("&hArr;","\u21d4"),
        Pair("&forall;","\u2200"),
        Pair("&part;","\u2202"),
        Pair("&exist;","\u2203"),
        Pair("&empty;","\u2205"),
        Pair("&nabla;","\u2207"),
        Pair("&isin;","\u2208"),
        Pair("&notin;","\u2209"),
        Pair("&ni;","\u220b"),
        Pair("&prod;","\u220f"),
        Pair("&sum;","\u2211"),
        Pair("&minus;","\u2212"),
        Pair("&lowast;","\u2217"),
        Pair("&radic;","\u221a"),
        Pair("&prop;","\u221d"),
        Pair("&infin;","\u221e"),
        Pair("&ang;","\u2220"),
        Pair("&and;","\u2227"),
        Pair("&or;","\u2228"),
        Pair("&cap;","\u2229"),
        Pair("&cup;","\u222a"),
        Pair("&int;","\u222b"),
        Pair("&there4;","\u2234"),
        Pair("&sim;","\u223c"),
        Pair("&cong;","\u2245"),
        Pair("&asymp;","\u2248"),
        Pair("&ne;","\u2260"),
        Pair("&equiv;","\u2261"),
        Pair("&le;","\u2264"),
        Pair("&ge;","\u2265"),
        Pair("&sub;","\u2282"),
        Pair("&sup;","\u2283"),
        Pair("&nsub;","\u2284"),
        Pair("&sube;","\u2286"),
        Pair("&supe;","\u2287"),
        Pair("&oplus;","\u2295"),
        Pair("&otimes;","\u2297"),
        Pair("&perp;","\u22a5"),
        Pair("&sdot;","\u22c5"),
        Pair("&lceil;","\u2308"),
        Pair("&rceil;","\u2309"),
        Pair("&lfloor;","\u230a"),
        Pair("&rfloor;","\u230b"),
        Pair("&lang;","\u27e8"),
        Pair("&rang;","\u27e9"),
        Pair("&loz;","\u25ca"),
        Pair("&spades;","\u2660"),
        Pair("&clubs;","\u2663"),
        Pair("&hearts;","\u2665"),
        Pair("&diams;","\u2666"),
        Pair("&OElig;","\u0152"),
        Pair("&oelig;","\u0153"),
        Pair("&Scaron;","\u0160"),
        Pair("&scaron;","\u0161"),
        Pair("&Yuml;","\u0178"),
        Pair("&circ;","\u02c6"),
        Pair("&tilde;","\u02dc"),
        Pair("&ensp;","\u2002"),
        Pair("&emsp;","\u2003"),
        Pair("&thinsp;","\u2009"),
        Pair("&zwnj;","\u200c"),
        Pair("&zwj;","\u200d"),
        Pair("&lrm;","\u200e"),
        Pair("&rlm;","\u200f"),
        Pair("&ndash;","\u2013"),
        Pair("&mdash;","\u2014"),
        Pair("&lsquo;","\u2018"),
        Pair("&rsquo;","\u2019"),
        Pair("&sbquo;","\u201a"),
        Pair("&ldquo;","\u201c"),
        Pair("&rdquo;","\u201d"),
        Pair("&bdquo;","\u201e"),
        Pair("&dagger;","\u2020"),
        Pair("&Dagger;","\u2021"),
        Pair("&permil;","\u2030"),
        Pair("&lsaquo;","\u2039"),
        Pair("&rsaquo;","\u203a"),
        Pair("&euro;","\u20ac")
    )

    /**
     * Null is treated as empty text, and every pass keeps an empty string empty, so the result is
     * then "". Malformed markup is never rejected; each pass applies its pattern to whatever it
     * finds.
     */
    fun convert(html: String?): String {
        return toPlainText(html ?: "")
    }

}
