/*
 * Models a MIME body structure as a tree. A Multipart node holds its child parts and subtype,
 * while each MessageBody leaf pairs a media type with a matching subtype, body fields and optional
 * extension data. A nested message part can hold a MessagePart of its own, so a whole further tree
 * can sit inside one leaf. Because the hierarchy is sealed, a when over MessagePart or MessageBody
 * can cover every case without an else branch.
 */
package app.message.model

import app.mime.BodyFields
import app.imap.response.envelope.Envelope
import mail.extension.BodyBasic
import mail.extension.MultipartExtension
import mail.mime.MediaType
import mail.mime.Subtype
import mail.mime.Subtype.ApplicationSubtype
import mail.mime.Subtype.AudioSubtype
import mail.mime.Subtype.CustomSubtype
import mail.mime.Subtype.ImageSubtype
import mail.mime.Subtype.MessageSubtype
import mail.mime.Subtype.MultipartSubtype
import mail.mime.Subtype.TextSubtype
import mail.mime.Subtype.VideoSubtype

sealed class MessagePart {

    data class Multipart(
        val children: List<MessagePart>,
        val subType: MultipartSubtype,
        val extension: MultipartExtension?,
    ) : MessagePart()

    /**
     * Each leaf except Other fixes its media type with a getter rather than a constructor
     * parameter, so that type takes no part in the generated equals, hashCode, toString or copy.
     */
    sealed class MessageBody : MessagePart() {
        abstract val type: MediaType
        abstract val subType: Subtype
        abstract val fields: BodyFields
        abstract val extension: BodyBasic?

        data class Text(
            override val subType: TextSubtype,
            override val fields: BodyFields,
            val lines: Long,
            override val extension: BodyBasic?,
        ) : MessageBody() {
            override val type: MediaType get() = MediaType.Text
        }

        data class Image(
            override val subType: ImageSubtype,
            override val fields: BodyFields,
            override val extension: BodyBasic?,
        ) : MessageBody() {
            override val type: MediaType get() = MediaType.Image
        }

        data class Audio(
            override val subType: AudioSubtype,
            override val fields: BodyFields,
            override val extension: BodyBasic?,
        ) : MessageBody() {
            override val type: MediaType get() = MediaType.Audio
        }

        data class Video(
            override val subType: VideoSubtype,
            override val fields: BodyFields,
            override val extension: BodyBasic?,
        ) : MessageBody() {
            override val type: MediaType get() = MediaType.Video
        }

        data class Application(
            override val subType: ApplicationSubtype,
            override val fields: BodyFields,
            override val extension: BodyBasic?,
        ) : MessageBody() {
            override val type: MediaType get() = MediaType.Application
        }

        /**
         * Envelope, nested body and line count are all nullable, so a message part can be
         * described without its contents.
         */
        data class Message(
            override val subType: MessageSubtype,
            override val fields: BodyFields,
            val envelope: Envelope?,
            val body: MessagePart?,
            val lines: Long?,
            override val extension: BodyBasic?,
        ) : MessageBody() {
            override val type: MediaType get() = MediaType.Message
        }

        /**
         * Other takes its media type as a constructor value limited to MediaType.Other and pairs
         * it with a CustomSubtype, so unlike the other leaves its type does count in equality.
         */
        data class Other(
            override val type: MediaType.Other,
            override val subType: CustomSubtype,
            override val fields: BodyFields,
            override val extension: BodyBasic?,
        ) : MessageBody()
    }
}
