/*
 * Groups a body part's optional parameters, id and description with its encoding and size.
 */
package app.mime

data class BodyFields(
        val parameters: List<Parameter>?,
        val id: String?,
        val description: String?,
        val encoding: Encoding,
        val size: Long
) {
    data class Parameter(val name: String, val value: String)
}
