/*
 * Models how something is launched: an app screen, an external browser, or a web view limited to a
 * list of allowed URLs. The Factory turns loosely typed input, such as a type string and optional
 * fields, into exactly one variant.
 */
package app.launch

import java.io.Serializable

sealed class LaunchType : Serializable {
    data class Screen(val screenName: String) : LaunchType()
    data class Browser(val url: String) : LaunchType()
    data class WebView(val url: String, val allowedUrl: List<String>) : LaunchType()

    companion object Factory {
        /**
         * Checks run in order, and empty strings or lists count as missing. Any unmatched
         * combination throws NoWhenBranchMatchedException.
         */
        fun create(type: String, screen: String?, url: String?, allowedUrl: List<String>?): LaunchType =
            when {
                type == "SCREEN" && !screen.isNullOrEmpty() -> Screen(screen)
                // A WEB_VIEW request with an empty allowedUrl does not fall back to Browser,
                // because that branch requires type "BROWSER"; for example, create("WEB_VIEW",
                // null, "x", emptyList()) throws.
                type == "WEB_VIEW" && !url.isNullOrEmpty() && !allowedUrl.isNullOrEmpty() ->
                    WebView(url, allowedUrl)

                type == "BROWSER" && !url.isNullOrEmpty() -> Browser(url)
                else -> throw NoWhenBranchMatchedException("LaunchType is undefine type.")
            }
    }
}
