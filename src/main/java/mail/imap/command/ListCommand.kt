/*
 * Encodes an IMAP LIST request with optional selection options, a reference name, one or more
 * mailbox names and optional return options. The constructor enforces the option rules, so an
 * invalid command fails before anything is encoded. Encode turns the option sets into protocol
 * text through their toString forms. Mailbox names stay as separate segments, each literal in its
 * own segment.
 */
package mail.imap.command

import command.ImapCommand
import app.imap2.ImapTag
import mail.imap.literal.Literal
import http.body.Segments
import http.body.mergeSegments
import java.io.InputStream

/**
 * Returns a subset of names from the complete set of all names available to the client.
 */
class ListCommand(
    private val selectionOptions: Set<SelectionOption>?,
    private val referenceName: Literal,
    private val mailboxNames: List<Literal>,
    private val returnOptions: Set<ReturnOption>?
) : ImapCommand {

    /**
     * Rejects RECURSIVEMATCH without SUBSCRIBED, an empty mailbox list and a non-null but empty
     * return set. A null return set simply means no RETURN clause is sent.
     */
    init {
        if (selectionOptions != null && selectionOptions.contains(SelectionOption.RECURSIVEMATCH)) {
            require(selectionOptions.contains(SelectionOption.SUBSCRIBED)) {
                "If RECURSIVEMATCH contains, then SUBSCRIBED must also be included."
            }
        }
        require(mailboxNames.isNotEmpty()) { "mailboxNames must not be empty." }
        if (returnOptions != null) {
            require(returnOptions.isNotEmpty()) { "returnOptions must not be empty." }
        }
    }

    override fun encode(tag: ImapTag): List<InputStream> {
        val selectionText = if (selectionOptions != null) {
            " (" + selectionOptions.joinToString(" ") + ")"
        } else {
            ""
        }
        // One name is sent bare. Several names are wrapped in parentheses and separated by spaces,
        // so names a and b give "(" a, then space b ")".
        val mailboxSegments = if (mailboxNames.size == 1) {
            listOf(Segments(mailboxNames[0]))
        } else {
            mailboxNames.mapIndexed { index, literal ->
                when (index) {
                    0 -> {
                        listOf(Segments("("), Segments(literal))
                    }
                    mailboxNames.lastIndex -> {
                        listOf(Segments.DELIMITERS.space(), Segments(literal), Segments(")"))
                    }
                    else -> {
                        listOf(Segments.DELIMITERS.space(), Segments(literal))
                    }
                }
            }.flatten()
        }
        // For a status option over MESSAGES, this yields " RETURN (STATUS (MESSAGES))".
        val returnText = if (returnOptions != null) {
            " RETURN (" + returnOptions.joinToString(" ") + ")"
        } else {
            ""
        }
        // The spread places the mailbox segments between the space after the reference name and
        // the return text.
        return listOf(
            Segments("$tag LIST$selectionText "),
            Segments(referenceName),
            Segments.DELIMITERS.space(),
            *(mailboxSegments.toTypedArray()),
            Segments(returnText),
            Segments.DELIMITERS.crlf()
        ).mergeSegments()
    }

    enum class SelectionOption(private val label: String) {
        SUBSCRIBED("SUBSCRIBED"),
        REMOTE("REMOTE"),
        RECURSIVEMATCH("RECURSIVEMATCH");

        override fun toString(): String = label
    }

    sealed class ReturnOption(private val option: String) {
        object SpecialUseReturnOption : ReturnOption("SPECIAL-USE")
        /**
         * The protocol text is fixed from the attribute set at construction. A set iterating
         * MESSAGES then UNSEEN becomes "STATUS (MESSAGES UNSEEN)".
         */
        data class StatusReturnOption(private val attributes: Set<StatusAttribute>) : ReturnOption("STATUS (" + attributes.joinToString(" ") + ")") {
            init {
                require(attributes.isNotEmpty()) { "attributes must not be empty." }
            }

            // Keeps the protocol text instead of the generated data class form
            override fun toString(): String = super.toString()
        }

        override fun toString(): String = option
    }

}
