/*
 * Describes what a share action opens: a UrlTarget holding a base URL and its query parameters
 * separately, or EmptyTarget for nothing.
 */
package app.calendar4

interface ShareTarget {
    data class UrlTarget(private val url: String, private val parameter: String): ShareTarget{
        fun getParameter(): String = parameter
        fun getUrl(): String = url

        override fun toString(): String = "Content(url=$url, parameter=$parameter)"
    }
    object EmptyTarget : ShareTarget
}
