/*
 * Turns HTML mail bodies into plain text and decodes HTML character references. A fixed map from
 * whole named-entity tokens to characters, filled once at class load, feeds decodeNamedEntities,
 * while decodeNumericEntities parses decimal and hex references. stripHtml runs a fixed series of
 * regex passes over the markup: it removes line breaks, whole non-content regions and every
 * remaining tag, and inserts newlines and spaces for layout tags. It then decodes named references
 * and then numeric ones. toPlainText decides from a caller's flag whether that conversion runs at
 * all.
 */
package app.mail.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HtmlText {
    /**
     * Keys are whole tokens including '&' and ';', so a regex match can be looked up directly.
     * Lookups are case-sensitive, e.g. "&Agrave;" and "&agrave;" map to different letters. The
     * static block below fills the map once.
     */
    private static final Map<String, String> entities = new HashMap<>();

    static {
        // &nbsp; maps to an ordinary space, so decoded text holds no no-break space from this map.
        // A later put with an existing key would replace the earlier value.
        entities.put("&quot;", "\"");
        entities.put("&amp;", "&");
        entities.put("&lt;", "<");
        entities.put("&gt;", ">");
        entities.put("&nbsp;", " ");
        entities.put("&iexcl;", "\u00A1");
        entities.put("&cent;", "\u00A2");
        entities.put("&pound;", "\u00A3");
        entities.put("&curren;", "\u00A4");
        entities.put("&yen;", "\u00A5");
        entities.put("&brvbar;", "\u00A6");
        entities.put("&sect;", "\u00A7");
        entities.put("&uml;", "\u00A8");
        entities.put("&copy;", "\u00A9");
        entities.put("&ordf;", "\u00AA");
        entities.put("&laquo;", "\u00AB");
        entities.put("&not;", "\u00AC");
        entities.put("&shy;", "\u00AD");
        entities.put("&reg;", "\u00AE");
        entities.put("&macr;", "\u00AF");
        entities.put("&deg;", "\u00B0");
        entities.put("&plusmn;", "\u00B1");
        entities.put("&sup2;", "\u00B2");
        entities.put("&sup3;", "\u00B3");
        entities.put("&acute;", "\u00B4");
        entities.put("&micro;", "\u00B5");
        entities.put("&para;", "\u00B6");
        entities.put("&middot;", "\u00B7");
        entities.put("&cedil;", "\u00B8");
        entities.put("&sup1;", "\u00B9");
        entities.put("&ordm;", "\u00BA");
        entities.put("&raquo;", "\u00BB");
        entities.put("&frac14;", "\u00BC");
        entities.put("&frac12;", "\u00BD");
        entities.put("&frac34;", "\u00BE");
        entities.put("&iquest;", "\u00BF");
        entities.put("&Agrave;", "\u00C0");
        entities.put("&Aacute;", "\u00C1");
        entities.put("&Acirc;", "\u00C2");
        entities.put("&Atilde;", "\u00C3");
        entities.put("&Auml;", "\u00C4");
        entities.put("&Aring;", "\u00C5");
        entities.put("&AElig;", "\u00C6");
        entities.put("&Ccedil;", "\u00C7");
        entities.put("&Egrave;", "\u00C8");
        entities.put("&Eacute;", "\u00C9");
        entities.put("&Ecirc;", "\u00CA");
        entities.put("&Euml;", "\u00CB");
        entities.put("&Igrave;", "\u00CC");
        entities.put("&Iacute;", "\u00CD");
        entities.put("&Icirc;", "\u00CE");
        entities.put("&Iuml;", "\u00CF");
        entities.put("&ETH;", "\u00D0");
        entities.put("&Ntilde;", "\u00D1");
        entities.put("&Ograve;", "\u00D2");
        entities.put("&Oacute;", "\u00D3");
        entities.put("&Ocirc;", "\u00D4");
        entities.put("&Otilde;", "\u00D5");
        entities.put("&Ouml;", "\u00D6");
        entities.put("&times;", "\u00D7");
        entities.put("&Oslash;", "\u00D8");
        entities.put("&Ugrave;", "\u00D9");
        entities.put("&Uacute;", "\u00DA");
        entities.put("&Ucirc;", "\u00DB");
        entities.put("&Uuml;", "\u00DC");
        entities.put("&Yacute;", "\u00DD");
        entities.put("&THORN;", "\u00DE");
        entities.put("&szlig;", "\u00DF");
        entities.put("&agrave;", "\u00E0");
        entities.put("&aacute;", "\u00E1");
        entities.put("&acirc;", "\u00E2");
        entities.put("&atilde;", "\u00E3");
        entities.put("&auml;", "\u00E4");
        entities.put("&aring;", "\u00E5");
        entities.put("&aelig;", "\u00E6");
        entities.put("&ccedil;", "\u00E7");
        entities.put("&egrave;", "\u00E8");
        entities.put("&eacute;", "\u00E9");
        entities.put("&ecirc;", "\u00EA");
        entities.put("&euml;", "\u00EB");
        entities.put("&igrave;", "\u00EC");
        entities.put("&iacute;", "\u00ED");
        entities.put("&icirc;", "\u00EE");
        entities.put("&iuml;", "\u00EF");
        entities.put("&eth;", "\u00F0");
        entities.put("&ntilde;", "\u00F1");
        entities.put("&ograve;", "\u00F2");
        entities.put("&oacute;", "\u00F3");
        entities.put("&ocirc;", "\u00F4");
        entities.put("&otilde;", "\u00F5");
        entities.put("&ouml;", "\u00F6");
        entities.put("&divide;", "\u00F7");
        entities.put("&oslash;", "\u00F8");
        entities.put("&ugrave;", "\u00F9");
        entities.put("&uacute;", "\u00FA");
        entities.put("&ucirc;", "\u00FB");
        entities.put("&uuml;", "\u00FC");
        entities.put("&yacute;", "\u00FD");
        entities.put("&thorn;", "\u00FE");
        entities.put("&yuml;", "\u00FF");
        entities.put("&fnof;", "\u0192");
        entities.put("&Alpha;", "\u0391");
        entities.put("&Beta;", "\u0392");
        entities.put("&Gamma;", "\u0393");
        entities.put("&Delta;", "\u0394");
        entities.put("&Epsilon;", "\u0395");
        entities.put("&Zeta;", "\u0396");
        entities.put("&Eta;", "\u0397");
        entities.put("&Theta;", "\u0398");
        entities.put("&Iota;", "\u0399");
        entities.put("&Kappa;", "\u039A");
        entities.put("&Lambda;", "\u039B");
        entities.put("&Mu;", "\u039C");
        entities.put("&Nu;", "\u039D");
        entities.put("&Xi;", "\u039E");
        entities.put("&Omicron;", "\u039F");
        entities.put("&Pi;", "\u03A0");
        entities.put("&Rho;", "\u03A1");
        entities.put("&Sigma;", "\u03A3");
        entities.put("&Tau;", "\u03A4");
        entities.put("&Upsilon;", "\u03A5");
        entities.put("&Phi;", "\u03A6");
        entities.put("&Chi;", "\u03A7");
        entities.put("&Psi;", "\u03A8");
        entities.put("&Omega;", "\u03A9");
        entities.put("&alpha;", "\u03B1");
        entities.put("&beta;", "\u03B2");
        entities.put("&gamma;", "\u03B3");
        entities.put("&delta;", "\u03B4");
        entities.put("&epsilon;", "\u03B5");
        entities.put("&zeta;", "\u03B6");
        entities.put("&eta;", "\u03B7");
        entities.put("&theta;", "\u03B8");
        entities.put("&iota;", "\u03B9");
        entities.put("&kappa;", "\u03BA");
        entities.put("&lambda;", "\u03BB");
        entities.put("&mu;", "\u03BC");
        entities.put("&nu;", "\u03BD");
        entities.put("&xi;", "\u03BE");
        entities.put("&omicron;", "\u03BF");
        entities.put("&pi;", "\u03C0");
        entities.put("&rho;", "\u03C1");
        entities.put("&sigmaf;", "\u03C2");
        entities.put("&sigma;", "\u03C3");
        entities.put("&tau;", "\u03C4");
        entities.put("&upsilon;", "\u03C5");
        entities.put("&phi;", "\u03C6");
        entities.put("&chi;", "\u03C7");
        entities.put("&psi;", "\u03C8");
        entities.put("&omega;", "\u03C9");
        entities.put("&thetasym;", "\u03D1");
        entities.put("&upsih;", "\u03D2");
        entities.put("&piv;", "\u03D6");
        entities.put("&bull;", "\u2022");
        entities.put("&hellip;", "\u2026");
        entities.put("&prime;", "\u2032");
        entities.put("&Prime;", "\u2033");
        entities.put("&oline;", "\u203E");
        entities.put("&frasl;", "\u2044");
        entities.put("&weierp;", "\u2118");
        entities.put("&image;", "\u2111");
        entities.put("&real;", "\u211C");
        entities.put("&trade;", "\u2122");
        entities.put("&alefsym;", "\u2135");
        entities.put("&larr;", "\u2190");
        entities.put("&uarr;", "\u2191");
        entities.put("&rarr;", "\u2192");
        entities.put("&darr;", "\u2193");
        entities.put("&harr;", "\u2194");
        entities.put("&crarr;", "\u21B5");
        entities.put("&lArr;", "\u21D0");
        entities.put("&uArr;", "\u21D1");
        entities.put("&rArr;", "\u21D2");
        entities.put("&dArr;", "\u21D3");
        entities.put("&hArr;", "\u21D4");
        entities.put("&forall;", "\u2200");
        entities.put("&part;", "\u2202");
        entities.put("&exist;", "\u2203");
        entities.put("&empty;", "\u2205");
        entities.put("&nabla;", "\u2207");
        entities.put("&isin;", "\u2208");
        entities.put("&notin;", "\u2209");
        entities.put("&ni;", "\u220B");
        entities.put("&prod;", "\u220F");
        entities.put("&sum;", "\u2211");
        entities.put("&minus;", "\u2212");
        entities.put("&lowast;", "\u2217");
        entities.put("&radic;", "\u221A");
        entities.put("&prop;", "\u221D");
        entities.put("&infin;", "\u221E");
        entities.put("&ang;", "\u2220");
        entities.put("&and;", "\u2227");
        entities.put("&or;", "\u2228");
        entities.put("&cap;", "\u2229");
        entities.put("&cup;", "\u222A");
        entities.put("&int;", "\u222B");
        entities.put("&there4;", "\u2234");
        entities.put("&sim;", "\u223C");
        entities.put("&cong;", "\u2245");
        entities.put("&asymp;", "\u2248");
        entities.put("&ne;", "\u2260");
        entities.put("&equiv;", "\u2261");
        entities.put("&le;", "\u2264");
        entities.put("&ge;", "\u2265");
        entities.put("&sub;", "\u2282");
        entities.put("&sup;", "\u2283");
        entities.put("&nsub;", "\u2284");
        entities.put("&sube;", "\u2286");
        entities.put("&supe;", "\u2287");
        entities.put("&oplus;", "\u2295");
        entities.put("&otimes;", "\u2297");
        entities.put("&perp;", "\u22A5");
        entities.put("&sdot;", "\u22C5");
        entities.put("&lceil;", "\u2308");
        entities.put("&rceil;", "\u2309");
        entities.put("&lfloor;", "\u230A");
        entities.put("&rfloor;", "\u230B");
        entities.put("&lang;", "\u27E8");
        entities.put("&rang;", "\u27E9");
        entities.put("&loz;", "\u25CA");
        entities.put("&spades;", "\u2660");
        entities.put("&clubs;", "\u2663");
        entities.put("&hearts;", "\u2665");
        entities.put("&diams;", "\u2666");
        entities.put("&OElig;", "\u0152");
        entities.put("&oelig;", "\u0153");
        entities.put("&Scaron;", "\u0160");
        entities.put("&scaron;", "\u0161");
        entities.put("&Yuml;", "\u0178");
        entities.put("&circ;", "\u02C6");
        entities.put("&tilde;", "\u02DC");
        entities.put("&ensp;", "\u2002");
        entities.put("&emsp;", "\u2003");
        entities.put("&thinsp;", "\u2009");
        entities.put("&zwnj;", "\u200C");
        entities.put("&zwj;", "\u200D");
        entities.put("&lrm;", "\u200E");
        entities.put("&rlm;", "\u200F");
        entities.put("&ndash;", "\u2013");
        entities.put("&mdash;", "\u2014");
        entities.put("&lsquo;", "\u2018");
        entities.put("&rsquo;", "\u2019");
        entities.put("&sbquo;", "\u201A");
        entities.put("&ldquo;", "\u201C");
        entities.put("&rdquo;", "\u201D");
        entities.put("&bdquo;", "\u201E");
        entities.put("&dagger;", "\u2020");
        entities.put("&Dagger;", "\u2021");
        entities.put("&permil;", "\u2030");
        entities.put("&lsaquo;", "\u2039");
        entities.put("&rsaquo;", "\u203A");
        entities.put("&euro;", "\u20AC");
    }

    /**
     * Replaces decimal "&#65;" and hexadecimal "&#x41;" references, both of which give "A". Null
     * or empty input returns "", never null. The char cast keeps only the low 16 bits of the
     * parsed number. A digit run too large for an int makes parseInt throw out of this method.
     */
    public static String decodeNumericEntities(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Only a lowercase 'x' introduces the hex form, so "&#X41;" is left as it is. A reference
        // without its ';' is not matched.
        Matcher matcher = Pattern.compile("&#(\\d+);|&#x([\\da-fA-F]+);").matcher(text);
        // The matcher scans the original text, and reassigning text doesn't affect it. So every
        // reference in the input is visited once, and a reference produced by a replacement is not
        // decoded again: "&#38;#65;" gives "&#65;", not "A".
        while (matcher.find()) {
            String pattern;
            String replacement;
            // group(1) is set only when the decimal alternative matched; otherwise group(2) holds
            // the hex digits. Example: "&#x41;" parses 41 in base 16 to 65, which is "A".
            if (matcher.group(1) != null) {
                pattern = "&#" + matcher.group(1) + ";";
                // Example of the 16-bit cut: "&#65601;" parses to 65601, and 65601 - 65536 = 65
                // gives "A".
                replacement = Character.valueOf((char) Integer.parseInt(matcher.group(1))).toString();
            } else {
                pattern = "&#x" + matcher.group(2) + ";";
                replacement = Character.valueOf((char) Integer.parseInt(matcher.group(2), 16)).toString();
            }
            if (replacement != null) {
                // String.replace swaps every occurrence, so "&#65;&#65;" is fully done on the
                // first match and the second match finds nothing left to replace.
                text = text.replace(pattern, replacement);
            }
        }
        return text;
    }

    public static String decodeNamedEntities(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Only letters and digits may sit between '&' and ';', so numeric references are left for
        // decodeNumericEntities. Names missing from the map, such as "&foo;", stay as they are.
        Matcher matcher = Pattern.compile("&[a-zA-Z0-9]+;").matcher(text);
        while (matcher.find()) {
            String match = matcher.group();
            String replacement = entities.get(match);
            if (replacement != null) {
                // replaceAll reads the token as a regex, which here matches itself literally since
                // it holds only letters, digits, '&' and ';'. The mapped value is read as a
                // replacement string, where '$' or '\\' would be special, and no value in the map
                // contains either. Every occurrence in the text is replaced at once.
                text = text.replace(match, match.replaceAll(match, replacement));
            }
        }
        return text;
    }

    /**
     * Example: "<p>Hi</p><br>A&amp;B" becomes "<p>Hi</p>\nA&amp;B" at the break pass,
     * "Hi\nA&amp;B" once the remaining tags go, and "Hi\nA&B" after decoding. Null or empty input
     * returns "" before any pass.
     */
    public static String stripHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // With MULTILINE, ^ and $ match at every line, so this trims the indentation and trailing
        // blanks of each line.
        String stripped = Pattern.compile("^\\s*|\\s*$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE).matcher(text).replaceAll("");
        // Breaks inside a tag become spaces before all breaks are dropped, so "<a\nhref=x>"
        // becomes "<a href=x>" rather than "<ahref=x>". Since [^>] can cross line breaks, one
        // match covers a whole tag even when it has several breaks.
        Matcher newlineMatcher = Pattern.compile("<[/a-zA-Z][^>]*(\r|\n|\r\n)[^>]*>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE).matcher(stripped);
        while (newlineMatcher.find()) {
            String match = newlineMatcher.group();
            // \r is tried before \r\n, so a CRLF inside a tag turns into two spaces.
            stripped = stripped.replace(match, match.replaceAll("\r|\n|\r\n", " "));
        }
        // Source line breaks carry no meaning in the output; only the newlines inserted for layout
        // tags below survive. Removing them also lets the .* patterns below, which run without
        // DOTALL, span the whole text.
        stripped = Pattern.compile("\r|\n", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE).matcher(stripped).replaceAll("");
        // There is no CASE_INSENSITIVE flag here, so only lowercase tag names match. The greedy .*
        // removes everything from the first opening tag to the last closing one, including any
        // content between separate blocks.
        stripped = Pattern.compile("<script[^>]*>.*</\\s*script[^>]*>").matcher(stripped).replaceAll("");
        stripped = Pattern.compile("<style[^>]*>.*</\\s*style[^>]*>").matcher(stripped).replaceAll("");
        // This is also greedy: everything from the first "<!--" to the last "-->" goes.
        stripped = Pattern.compile("<!--.*-->").matcher(stripped).replaceAll("");
        // With the breaks gone, ^ and $ are the ends of the whole text. So everything before the
        // body's opening tag and after its closing tag is cut, and text with no body tag is
        // unchanged by this pass.
        stripped = Pattern.compile("^.*<body[^>]*>|</\\s*body[^>]*>.*$").matcher(stripped).replaceAll("");
        // A </div> becomes a newline only after a character other than '>', optionally followed by
        // </span>. So "x</div>" and "x</span></div>" break the line, while the empty "<div></div>"
        // adds no blank line and its tag is dropped later. <br> in all-lowercase or all-uppercase
        // form, table tags, and closing row-group and row tags also become newlines. Mixed-case
        // "<Br>" is only removed.
        stripped = Pattern.compile("(?<=[^>](?:</span>)?)</div>|</br[^>]*>|<br[^>]*>|</BR[^>]*>|<BR[^>]*>|<table[^>]*>|</\\s*table[^>]*>|</\\s*thead[^>]*>|</\\s*tbody[^>]*>|</\\s*tfoot[^>]*>|</\\s*tr[^>]*>")
            .matcher(stripped)
            .replaceAll("\n");
        // Closing cells become four spaces, so the cells of a row stay on one line and the row's
        // closing tag ends it.
        stripped = Pattern.compile("</\\s*th[^>]*>|</\\s*td[^>]*>").matcher(stripped).replaceAll("    ");
        // Any leftover tag whose name starts with a letter, '/' or '!' is removed, which covers
        // <!DOCTYPE> and opening tags. A '<' followed by a space, as in "a < b", is kept as text.
        stripped = Pattern.compile("<[/a-zA-Z!][^>]*>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE).matcher(stripped).replaceAll("");
        // Entities are decoded only after the tags are gone, so "&lt;b&gt;" survives as the text
        // "<b>". Named decoding runs first, so "&amp;#65;" ends up as "A".
        stripped = decodeNamedEntities(stripped);
        return decodeNumericEntities(stripped);
    }

    /**
     * With hasTextPart false the input is returned unchanged, null included. Only when it is true
     * does stripHtml run, and then null becomes "".
     */
    public static String toPlainText(String html, boolean hasTextPart) {
        if (!hasTextPart) {
            return html;
        }
        return stripHtml(html);
    }
}
