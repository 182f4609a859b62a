package mail.extension

/**
 * Extension data a server may add after the known body fields: NIL, a string, a number or a
 * parenthesised group of these.
 */
sealed class BodyExtension {
    object NoValue : BodyExtension()

    data class Text(val text: String) : BodyExtension()

    data class Number(val number: Long) : BodyExtension()

    data class Group(val extensions: List<BodyExtension>) : BodyExtension()
}
