/*
 * Models MIME body parts, each of which renders itself as a SizedStream. Every leaf part renders
 * its header list, appends CRLF and then its supplied body, and concatenates these so the total
 * length is known without reading. The leaf classes differ in media type, in the optional charset
 * parameter, and in whether the transfer encoding is fixed to base64 or passed in. MultipartEntity
 * nests parts, wrapping each in boundary lines and ending with the closing boundary.
 */
package http.multipart

import email.Header.ContentHeader.ContentDispositionHeader
import email.Header.ContentHeader.ContentTransferEncodingHeader
import email.Header.ContentHeader.ContentTransferEncodingHeader.Mechanism
import email.Header.ContentHeader.ContentTypeHeader
import email.Header.ContentHeader.ContentTypeHeader.Parameter
import email.toBody
import http.body.SizedStream
import http.body.concatSized
import mail.mime.Boundary
import mail.mime.Charset
import mail.mime.DispositionType
import mail.mime.HeaderParameter.Filename
import mail.mime.HeaderParameter.Size
import mail.mime.MediaType
import mail.mime.Subtype.ApplicationSubtype
import mail.mime.Subtype.AudioSubtype
import mail.mime.Subtype.ImageSubtype
import mail.mime.Subtype.MessageSubtype
import mail.mime.Subtype.MultipartSubtype
import mail.mime.Subtype.TextSubtype
import mail.mime.Subtype.VideoSubtype

/**
 * Parents sum the sizes returned by toBody, so each result's size has to equal the bytes its
 * stream yields.
 */
sealed class MimeEntity {
  abstract fun toBody(): SizedStream

  sealed class MimePart : MimeEntity() {

    class TextEntity(
      private val subtype: TextSubtype,
      private val charset: Charset,
      private val mechanism: Mechanism,
      private val body: SizedStream
    ) : MimePart() {
      /**
       * The crlf after the rendered headers separates them from the body.
       */
      override fun toBody(): SizedStream {
        return listOf(
          listOf(
            ContentTypeHeader(MediaType.Text, subtype, listOf(Parameter("charset", charset.toString()))),
            ContentTransferEncodingHeader(mechanism)
          ).toBody(),
          SizedStream.crlf(),
          body
        ).concatSized()
      }
    }

    class NamedFileEntity(
      private val subtype: TextSubtype,
      private val charset: Charset?,
      private val name: String,
      private val type: DispositionType,
      private val fileSize: Long,
      private val mechanism: Mechanism,
      private val body: SizedStream
    ) : MimePart() {
      override fun toBody(): SizedStream {
        return listOf(
          listOf(
            ContentTypeHeader(MediaType.Text, subtype, if (charset == null) emptyList() else listOf(Parameter("charset", charset.toString()))),
            ContentTransferEncodingHeader(mechanism),
            ContentDispositionHeader(type, listOf(Filename(name), Size(fileSize)))
          ).toBody(),
          SizedStream.crlf(),
          body
        )
          .concatSized()
      }
    }

    /**
     * Encoding is fixed to base64 and nothing here encodes body, so it is expected to arrive
     * already encoded.
     */
    class Base64AttachmentEntity(
      private val subtype: ImageSubtype,
      private val name: String,
      private val type: DispositionType,
      private val fileSize: Long,
      private val body: SizedStream
    ) : MimePart() {
      override fun toBody(): SizedStream {
        return listOf(
          listOf(
            ContentTypeHeader(MediaType.Image, subtype),
            ContentTransferEncodingHeader(Mechanism.BASE64),
            ContentDispositionHeader(type, listOf(Filename(name), Size(fileSize)))
          ).toBody(),
          SizedStream.crlf(),
          body
        )
          .concatSized()
      }
    }

    /**
     * Same layout as Base64AttachmentEntity, for audio subtypes.
     */
    class Base64BinaryEntity(
      private val subtype: AudioSubtype,
      private val name: String,
      private val type: DispositionType,
      private val fileSize: Long,
      private val body: SizedStream
    ) : MimePart() {
      override fun toBody(): SizedStream {
        return listOf(
          listOf(
            ContentTypeHeader(MediaType.Audio, subtype),
            ContentTransferEncodingHeader(Mechanism.BASE64),
            ContentDispositionHeader(type, listOf(Filename(name), Size(fileSize)))
          ).toBody(),
          SizedStream.crlf(),
          body
        )
          .concatSized()
      }
    }

    /**
     * Same layout as Base64AttachmentEntity, for video subtypes.
     */
    class Base64VideoEntity(
      private val subtype: VideoSubtype,
      private val name: String,
      private val type: DispositionType,
      private val fileSize: Long,
      private val body: SizedStream
    ) : MimePart() {
      override fun toBody(): SizedStream {
        return listOf(
          listOf(
            ContentTypeHeader(MediaType.Video, subtype),
            ContentTransferEncodingHeader(Mechanism.BASE64),
            ContentDispositionHeader(type, listOf(Filename(name), Size(fileSize)))
          ).toBody(),
          SizedStream.crlf(),
          body
        )
          .concatSized()
      }
    }

    /**
     * Same layout as Base64AttachmentEntity, under the application media type.
     */
    class Base64FontEntity(
      private val subtype: ApplicationSubtype,
      private val name: String,
      private val type: DispositionType,
      private val fileSize: Long,
      private val body: SizedStream
    ) : MimePart() {
      override fun toBody(): SizedStream {
        return listOf(
          listOf(
            ContentTypeHeader(MediaType.Application, subtype),
            ContentTransferEncodingHeader(Mechanism.BASE64),
            ContentDispositionHeader(type, listOf(Filename(name), Size(fileSize)))
          ).toBody(),
          SizedStream.crlf(),
          body
        )
          .concatSized()
      }
    }

    class MultipartEntity(
      private val subtype: MultipartSubtype,
      private val mechanism: Mechanism,
      private val boundary: Boundary,
      private val entities: List<MimePart>
    ) : MimePart() {
      override fun toBody(): SizedStream {
        val header = listOf(
          ContentTypeHeader(MediaType.Multipart, subtype, listOf(Parameter("boundary", boundary.toString()))),
          ContentTransferEncodingHeader(mechanism)
        ).toBody()
        // Each part becomes "--b", CRLF, the part's own headers and body, then CRLF. Its size is
        // the sum of those pieces.
        val all = entities.map { part ->
          listOf(
            SizedStream.boundary(boundary, false),
            SizedStream.crlf(),
            part.toBody(),
            SizedStream.crlf()
          ).concatSized()
        }
        // The body ends with "--b--" and no trailing CRLF. An empty entity list yields only the
        // header, CRLF and the closing boundary.
        return listOf(
          header,
          SizedStream.crlf(),
          all.concatSized(),
          SizedStream.boundary(boundary, true)
        ).concatSized()
      }
    }

    /**
     * Message media type with a caller-chosen transfer encoding and a filename disposition.
     */
    class MechanismFileEntity(
      private val subtype: MessageSubtype,
      private val name: String,
      private val type: DispositionType,
      private val fileSize: Long,
      private val mechanism: Mechanism,
      private val body: SizedStream
    ) : MimePart() {
      override fun toBody(): SizedStream {
        return listOf(
          listOf(
            ContentTypeHeader(MediaType.Message, subtype),
            ContentTransferEncodingHeader(mechanism),
            ContentDispositionHeader(type, listOf(Filename(name), Size(fileSize)))
          ).toBody(),
          SizedStream.crlf(),
          body
        )
          .concatSized()
      }
    }
  }
}
