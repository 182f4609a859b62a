package mail.extension

import app.mime.BodyFields

/**
 * Extension data of a multipart body: parameters, disposition, language, location and any further
 * extensions; each is null when absent or NIL.
 */
data class MultipartExtension(
    val parameters: List<BodyFields.Parameter>?,
    val disposition: Disposition?,
    val language: List<String>?,
    val location: String?,
    val extensions: List<BodyExtension>?
)
