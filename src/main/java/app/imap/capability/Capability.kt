package app.imap.capability

/**
 * A capability the server lists in a CAPABILITY response or response code. Names the client does
 * not know are kept as Custom with the text the server sent.
 */
sealed class Capability {
    object Imap4Rev1 : Capability()
    object ListStatus : Capability()
    object SpecialUse : Capability()
    object UidPlus : Capability()
    object ListExtended : Capability()
    object Move : Capability()
    object Quota : Capability()
    object LiteralPlus : Capability()
    object LiteralMinus : Capability()

    /**
     * An AUTH= capability; mechanism is the text after "AUTH=".
     */
    data class Auth(val mechanism: String) : Capability()

    data class Custom(val name: String) : Capability()
}
