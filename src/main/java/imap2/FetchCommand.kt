/*
 * Builds the text of an IMAP FETCH command once, when the object is constructed. The text joins a
 * sequence set with a parenthesised list of data items. The nested MessageDataItem, Section, Path
 * and Specifier types each render their protocol form through toString and check their numeric and
 * non-empty rules at construction. They compare equal by that rendered text. encode sends the
 * stored text either as is or prefixed with a tag.
 */
package imap2

import app.imap2.ImapTag
import command.ImapCommand
import command.SequenceCommand
import email.Header
import http.body.toInputStream
import imap.SequenceSet
import java.io.InputStream

/**
 * IMAP FETCH コマンド
 */
class FetchCommand private constructor(
    private val command: String
) : ImapCommand, SequenceCommand {

    /**
     * @param sequenceSet 対象メッセージのシーケンスセット
     * @param messageDataItems FetchするData Item
     */
    constructor(sequenceSet: SequenceSet, messageDataItems: Set<MessageDataItem>) : this(
        "FETCH $sequenceSet (${messageDataItems.joinToString(separator = " ")})\r\n"
    )

    /**
     * Untagged form. The stored text already ends with CRLF, so it is sent unchanged.
     */
    override fun encode(): List<InputStream> {
        return listOf(command.toInputStream())
    }

    override fun encode(tag: ImapTag): List<InputStream> {
        // The tag and a single space are placed in front of the same CRLF-terminated text.
        return listOf("$tag $command".toInputStream())
    }

    /**
     * FETCHコマンドで取得するデータ項目
     *
     * @property text コマンド上の表現
     */
    sealed class MessageDataItem(private val text: String) {
        object RfcHeaderItem : MessageDataItem("RFC822.HEADER")

        object EnvelopeItem : MessageDataItem("ENVELOPE")
        object UidItem : MessageDataItem("UID")

        /**
         * メッセージのフラグを示す
         */
        object FlagsItem : MessageDataItem("FLAGS")

        /**
         * メッセージのメタデータを返す
         */
        object BodyStructureItem : MessageDataItem("BODYSTRUCTURE")

        /**
         * `\Seen` フラグをセットせずにボディを取得します。
         *
         * BODY.PEEK[section]<partial>
         *
         * @param section 取得する部分の位置・種類を指定します。
         * @param partial 最初と最後のオクテット位置を指定します。
         */
        class BodyPeekItem(
            section: Section?,
            partial: LongRange? = null
        ) : MessageDataItem(
            "BODY.PEEK[${section ?: ""}]" +
                "${partial?.let { "<${it.first}.${it.last - it.first + 1}>" } ?: ""}"
        ) {
            /**
             * A null section renders "BODY.PEEK[]". A partial of 0..1023 renders "<0.1024>". Both
             * bounds must fit an unsigned 32-bit value.
             */
            init {
                if (partial != null) {
                    // The first bound may be 0, but the last must be at least 1 and greater than
                    // the first. A one-octet range such as 5..5 is therefore rejected, while 0..1
                    // passes and renders "<0.2>".
                    require(0L <= partial.first && partial.first < 1L shl 32) {
                        "The partial.first must be between 0 and 4,294,967,295."
                    }
                    require(1L <= partial.last && partial.last < 1L shl 32) {
                        "The partial.last must be between 1 and 4,294,967,295."
                    }
                    require(partial.first < partial.last) {
                        "The partial.last must be larger than the partial.first."
                    }
                }
            }
        }

        object InternalDateItem : MessageDataItem("INTERNALDATE")

        /**
         * Items are equal when they are the same class with the same rendered text. Two
         * BodyPeekItems with the same section and partial therefore collapse to one entry in the
         * Set that FetchCommand receives.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MessageDataItem

            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            return text.hashCode()
        }

        override fun toString(): String {
            return text
        }
    }

    /**
     * Sectionは数値のパスとSpecifierで表現されます。例："1.2.3.MIME"
     *
     * Top-level specifier: 最初はInteger数列無しに Header か Textのみ取ることが出来ます。
     * つまり、1つのSectionはIntegerを持つかTop-level specifierのみを持ちます。
     */
    class Section {
        /**
         * A top-level section with no number path. PlainHeaderSpecifier alone renders "HEADER".
         */
        constructor(topLevelSpecifier: Specifier.HeaderSpecifier) : this(text = topLevelSpecifier.toString())

        /**
         * A path with an optional trailing specifier. Path(1, 2) with MimeSpecifier renders
         * "1.2.MIME"; without a specifier it renders "1.2".
         */
        constructor(path: Path, specifier: Specifier? = null) : this(
            text = "$path${specifier?.let { ".$it" } ?: ""}"
        )

        /**
         * The constructor is private, so text can only come from the two public forms above.
         */
        private constructor(
            text: String
        ) {
            this.text = text
        }

        private val text: String

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Section

            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            return text.hashCode()
        }

        override fun toString(): String {
            return text
        }
    }

    /**
     * A dotted part number. It needs at least one number, and each number must fall in
     * 1..4,294,967,295. Path(1, 2, 3) renders "1.2.3".
     */
    class Path(private vararg val numbers: Long) {
        init {
            require(numbers.isNotEmpty()) { "The numbers must not be empty." }
            numbers.forEach { number ->
                require(1 <= number && number < (1L shl 32)) {
                    "All numbers must be in between 1 and 4,294,967,295."
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Path

            // Arrays compare by identity by default, so their contents are compared here to keep
            // equality by value.
            if (!numbers.contentEquals(other.numbers)) return false

            return true
        }

        override fun hashCode(): Int {
            return numbers.contentHashCode()
        }

        override fun toString(): String {
            return numbers.joinToString(separator = ".")
        }
    }

    sealed class Specifier(private val text: String) {

        /**
         * MIME-IMB header section
         */
        object MimeSpecifier : Specifier("MIME")

        /**
         * Only these subtypes can be passed to Section's path-free constructor; MimeSpecifier
         * needs a path.
         */
        sealed class HeaderSpecifier(specifier: String) : Specifier(specifier) {
            object PlainHeaderSpecifier : HeaderSpecifier("HEADER")

            /**
             * Field names are joined by spaces inside the parentheses, so two fields render
             * "HEADER.FIELDS (A B)", using each name's string form.
             */
            class HeaderFieldsSpecifier(fields: Set<Header.FieldName>) :
                HeaderSpecifier("HEADER.FIELDS (${fields.joinToString(separator = " ")})") {
                init {
                    // An empty set is refused, because it would render empty parentheses.
                    require(fields.isNotEmpty()) { "The fields must not be empty." }
                }
            }

            class HeaderFieldsNotSpecifier(fields: Set<Header.FieldName>) :
                HeaderSpecifier("HEADER.FIELDS.NOT (${fields.joinToString(separator = " ")})") {
                init {
                    require(fields.isNotEmpty()) { "The fields must not be empty." }
                }
            }

            object TextSpecifier : HeaderSpecifier("TEXT")
        }

        /**
         * Equality uses the class and the rendered text, so two field specifiers built from equal
         * sets are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Specifier

            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            return text.hashCode()
        }

        override fun toString(): String {
            return text
        }
    }
}
