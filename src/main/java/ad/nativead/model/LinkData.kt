/*
 * Holds a link's text and URL plus a replacementKey; any may be null.
 */
package ad.nativead.model

data class LinkData(
    val replacementKey : String?,
    val text : String?,
    val url : String?
)
