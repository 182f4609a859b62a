/*
 * Decides whether a given img tag appears inside an anchor element of an HTML string, using two
 * lazily compiled, case-insensitive regexes: one validates the tag and the other scans for
 * anchors.
 */
package app.mail.util

import java.util.regex.Pattern

object HtmlImageLinkDetector {
    private val imageTagPattern by lazy {
        Pattern.compile(
            "^<img\\s[^>]*?src\\s*=\\s*[\\\\\"\']?[^ \\\\\"\']*?[ \\\\\"\'][^>]*?>$", Pattern.CASE_INSENSITIVE
        )
    }
    private val anchorPattern by lazy {
        Pattern.compile(
            "<a\\s[^>]*?href\\s*=\\s*[\\\\\"\']?[^ \\\\\"\']*?[ \\\\\"\'][^>]*?>[\\s\\S]*?</a>", Pattern.CASE_INSENSITIVE
        )
    }

    @JvmStatic
    fun containsImageLink(html: String, imageTag: String): Boolean {
        // imageTag must match the pattern as a whole, from "<img" through its closing ">".
        if (!imageTagPattern.matcher(imageTag).matches()) {
            return false
        }

        val startTagPos = html.indexOf("<a", ignoreCase = true)
        if (startTagPos == -1) {
            return false
        }

        // The window spans from the first "<a" to the end of the last "</a>", where +4 is the
        // length of "</a>". The contains check is case-sensitive, so imageTag must appear verbatim
        // inside a matched anchor.
        val endTagPos = html.lastIndexOf("</a>", ignoreCase = true)
        if (endTagPos == -1 || endTagPos < startTagPos) {
            return false
        }

        // 在第一个 <a 与最后一个 </a> 之间查找包含该图片标签的链接
        val window = html.substring(startTagPos, endTagPos + 4)
        val matcher = anchorPattern.matcher(window)
        while (matcher.find()) {
            if (matcher.group().contains(imageTag)) {
                return true
            }
        }

        return false
    }
}
