package mail.extension

/**
 * Extension data of a single-part body: MD5, disposition, language, location and any further
 * extensions; each is null when absent or NIL.
 */
data class BodyBasic(
    val md5: String?,
    val disposition: Disposition?,
    val language: List<String>?,
    val location: String?,
    val extensions: List<BodyExtension>?
)
