package mail.extension

import app.mime.BodyFields

/**
 * The body disposition of a part with its parameters (null when NIL).
 */
sealed class Disposition {
    abstract val parameters: List<BodyFields.Parameter>?

    data class Inline(override val parameters: List<BodyFields.Parameter>?) : Disposition()

    data class Attachment(override val parameters: List<BodyFields.Parameter>?) : Disposition()

    /**
     * Any other disposition type, kept as the server sent it.
     */
    data class Other(val type: String, override val parameters: List<BodyFields.Parameter>?) : Disposition()
}
