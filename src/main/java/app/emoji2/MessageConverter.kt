/*
 * Turns the app's IMAP-style request objects into MIME entities and mail headers for sending. A
 * body request becomes a base64 UTF-8 text/plain part. When there are attachments, that part and
 * the attachments are wrapped together in a multipart/mixed entity. Each attachment is mapped by
 * its main MIME type to a part type, a subtype and a transfer mechanism. Each body is a
 * SizedStream whose size is the predicted encoded length: the base64 length plus CRLFs for base64
 * parts, and the raw file size for parts sent as 7bit or 8bit. Header requests become an ordered
 * header list, with the Date written in GMT+09:00.
 */
package app.emoji2

import app.mail2.ApiAddressRequest
import app.mail2.ImapMailAttachmentCommonRequest
import app.mail2.ImapMailHeaderCommonRequest
import app.mail2.ImapMailSimpleBodyCommonRequest
import app.mime.Encoding
import email.Header
import email.Header.ContentHeader
import email.Header.ContentHeader.ContentTransferEncodingHeader.Mechanism
import http.body.SizedStream
import http.multipart.MimeEntity
import http.multipart.MimeEntity.MimePart
import mail.address2.MailAddress2
import mail.date.CalendarDate
import mail.date.DayOfWeek
import mail.date.MailDate
import mail.date.MonthOfYear
import mail.date.TimeOfDay
import mail.date.TimeZoneOffset
import mail.io.MailParser
import mail.mime.Boundary
import mail.mime.Charset
import mail.mime.DispositionType
import mail.mime.Subtype.ApplicationSubtype
import mail.mime.Subtype.AudioSubtype
import mail.mime.Subtype.ImageSubtype
import mail.mime.Subtype.MessageSubtype
import mail.mime.Subtype.MultipartSubtype
import mail.mime.Subtype.TextSubtype
import mail.mime.Subtype.VideoSubtype
import java.io.ByteArrayInputStream
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Returns the text part alone when there are no attachments. Otherwise it returns a
 * multipart/mixed entity with a freshly generated boundary, holding the text part first and then
 * the attachments in request order.
 */
internal fun ImapMailSimpleBodyCommonRequest.toMimeEntity(): MimeEntity {
  // The body is always built as text/plain.
  var singleEntity: MimePart =
    text.createTextEntity(TextSubtype.Plain)
  val attachmentEntities: List<MimePart> = attachments.toMimeParts()

  // Check if it's a multipart or simple text message.
  singleEntity = singleEntity
    .takeIf { attachmentEntities.isEmpty() }
    ?: MimePart.MultipartEntity(
      subtype = MultipartSubtype.Mixed,
      mechanism = Mechanism.SEVEN_BIT,
      boundary = Boundary.generate(),
      entities = listOf(singleEntity) + attachmentEntities
    )

  return singleEntity
}

// Base64 size of the data including a CRLF after every 76 characters.
private fun encodedLength(sourceDataSize: Long): Long =
  sourceDataSize.let { (it + 2) / 3 * 4 }.let { (it + 75) / 76 * 2 + it }

/**
 * The fields come from a calendar fixed to GMT+09:00, so they match the offset written, which
 * is always TimeZoneOffset(900).
 */
private fun Date.toMailDate(): MailDate {
  // Worked example: an instant at 16:30 UTC becomes 01:30 here. The day of week and the date move
  // forward one day to match.
  val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+09:00")).apply { time = this@toMailDate }
  return MailDate(
    dayOfWeek = when (calendar.get(Calendar.DAY_OF_WEEK)) {
      // Calendar constants are matched one by one. Sunday, and anything unmatched, falls to the
      // else branch.
      Calendar.MONDAY -> DayOfWeek.MON
      Calendar.TUESDAY -> DayOfWeek.TUE
      Calendar.WEDNESDAY -> DayOfWeek.WED
      Calendar.THURSDAY -> DayOfWeek.THU
      Calendar.FRIDAY -> DayOfWeek.FRI
      Calendar.SATURDAY -> DayOfWeek.SAT
      else -> DayOfWeek.SUN
    },
    date = CalendarDate(
      day = calendar.get(Calendar.DAY_OF_MONTH),
      month = when (calendar.get(Calendar.MONTH)) {
        Calendar.JANUARY -> MonthOfYear.JAN
        Calendar.FEBRUARY -> MonthOfYear.FEB
        Calendar.MARCH -> MonthOfYear.MAR
        Calendar.APRIL -> MonthOfYear.APR
        Calendar.MAY -> MonthOfYear.MAY
        Calendar.JUNE -> MonthOfYear.JUN
        Calendar.JULY -> MonthOfYear.JUL
        Calendar.AUGUST -> MonthOfYear.AUG
        Calendar.SEPTEMBER -> MonthOfYear.SEP
        Calendar.OCTOBER -> MonthOfYear.OCT
        Calendar.NOVEMBER -> MonthOfYear.NOV
        Calendar.DECEMBER -> MonthOfYear.DEC
        else -> MonthOfYear.JAN
      },
      year = calendar.get(Calendar.YEAR)
    ),
    time = TimeOfDay(
      hour = calendar.get(Calendar.HOUR_OF_DAY),
      minute = calendar.get(Calendar.MINUTE),
      second = calendar.get(Calendar.SECOND),
      timeZoneOffset = TimeZoneOffset(900)
    )
  )
}

/**
 * Each attachment yields exactly one part, in input order. Main types and subtypes are compared
 * lowercased, but custom subtypes keep the caller's original spelling. The base64 size is computed
 * once per attachment from fileSize, even for branches that send the raw bytes.
 */
private fun List<ImapMailAttachmentCommonRequest>.toMimeParts(): List<MimePart> =
  map { attachment ->
    val encodedLength: Long = encodedLength(attachment.fileSize)
    // Locale.US keeps the lowercasing independent of the default locale, so a value such as
    // "IMAGE" still matches under a Turkish locale.
    when (attachment.mimeTypeMain.lowercase(Locale.US)) { // Lowercase for safety.
      "application" -> MimePart.Base64FontEntity(
        subtype =
        if (attachment.mimeTypeSub.lowercase(Locale.US) == "octet-stream") ApplicationSubtype.OctetStream
        else ApplicationSubtype.ApplicationCustom(type = attachment.mimeTypeSub),
        name = attachment.fileName,
        type = DispositionType.ATTACHMENT,
        fileSize = attachment.fileSize,
        body = SizedStream(
          size = encodedLength,
          inputStream = attachment.getStream()
        )
      )

      "audio" -> MimePart.Base64BinaryEntity(
        subtype = when (attachment.mimeTypeSub.lowercase(Locale.US)) {
          "aac" -> AudioSubtype.Aac
          "mp3" -> AudioSubtype.Mp3
          else -> AudioSubtype.AudioCustom(type = attachment.mimeTypeSub)
        },
        name = attachment.fileName,
        type = DispositionType.ATTACHMENT,
        fileSize = attachment.fileSize,
        body = SizedStream(
          size = encodedLength,
          inputStream = attachment.getStream()
        )
      )

      "image" -> MimePart.Base64AttachmentEntity(
        subtype = when (attachment.mimeTypeSub.lowercase(Locale.US)) {
          "gif" -> ImageSubtype.Gif
          "jpeg" -> ImageSubtype.Jpeg
          "png" -> ImageSubtype.Png
          else -> ImageSubtype.ImageCustom(type = attachment.mimeTypeSub)
        },
        name = attachment.fileName,
        type = DispositionType.ATTACHMENT,
        fileSize = attachment.fileSize,
        body = SizedStream(
          size = encodedLength,
          inputStream = attachment.getStream()
        )
      )

      "message" -> {
        // Only "rfc822" is recognised by name here. Every other message subtype goes through the
        // generic branch below.
        when (attachment.mimeTypeSub.lowercase(Locale.US)) {
          "rfc822" -> {
            // getStream() is called once to sniff the content and again for the body. It must
            // therefore return a new stream from the start on each call, or the body would begin
            // partway through.
            val originalEncoding: Encoding = MailParser.detectEncoding(inputStream = attachment.getStream())
            // Binary rfc822 content is sent as a base64 application/octet-stream part. Otherwise
            // the part keeps message/rfc822 and the detected mechanism.
            if (originalEncoding == Encoding.Binary) {
              MimePart.Base64FontEntity(
                subtype = ApplicationSubtype.OctetStream, // Cause original encoding is binary.
                name = attachment.fileName,
                type = DispositionType.ATTACHMENT,
                fileSize = attachment.fileSize,
                body = SizedStream(
                  size = encodedLength,
                  inputStream = attachment.getStream()
                )
              )
            } else {
              // The content is sent unencoded, so the body size is the raw fileSize rather than
              // the base64 length.
              MimePart.MechanismFileEntity(
                subtype = MessageSubtype.Rfc822,
                name = attachment.fileName,
                type = DispositionType.ATTACHMENT,
                fileSize = attachment.fileSize,
                mechanism = when (originalEncoding) {
                  // Any detected encoding other than 8bit or 7bit that reaches here makes error()
                  // throw IllegalStateException and aborts the whole conversion.
                  Encoding.EightBit -> Mechanism.EIGHT_BIT
                  Encoding.SevenBit -> Mechanism.SEVEN_BIT
                  else -> error(message = "Could not determine mechanism.")
                },
                body = SizedStream(
                  size = attachment.fileSize,
                  inputStream = attachment.getStream()
                )
              )
            }
          }

          else -> {
            val originalEncoding: Encoding = MailParser.detectEncoding(inputStream = attachment.getStream())
            // Unlike the rfc822 branch, this one falls back to base64 octet-stream for any
            // encoding that is neither 7bit nor 8bit, so it never throws on the mechanism.
            if (originalEncoding != Encoding.SevenBit && originalEncoding != Encoding.EightBit) {
              MimePart.Base64FontEntity(
                subtype = ApplicationSubtype.OctetStream,
                name = attachment.fileName,
                type = DispositionType.ATTACHMENT,
                fileSize = attachment.fileSize,
                body = SizedStream(
                  size = encodedLength,
                  inputStream = attachment.getStream()
                )
              )
            } else MimePart.MechanismFileEntity(
              subtype =
              if (attachment.mimeTypeSub.lowercase(Locale.US) == "partial") MessageSubtype.Partial
              else MessageSubtype.MessageCustom(type = attachment.mimeTypeSub),
              name = attachment.fileName,
              type = DispositionType.ATTACHMENT,
              fileSize = attachment.fileSize,
              mechanism = if (originalEncoding == Encoding.EightBit) Mechanism.EIGHT_BIT else Mechanism.SEVEN_BIT,
              body = SizedStream(
                size = attachment.fileSize,
                inputStream = attachment.getStream()
              )
            )
          }
        }
      }

      "text" -> MimePart.NamedFileEntity(
        subtype = when (attachment.mimeTypeSub.lowercase(Locale.US)) {
          "csv" -> TextSubtype.Csv
          "html" -> TextSubtype.Html
          "plain" -> TextSubtype.Plain
          else -> TextSubtype.TextCustom(type = attachment.mimeTypeSub)
        },
        charset = null,
        name = attachment.fileName,
        type = DispositionType.ATTACHMENT,
        fileSize = attachment.fileSize,
        mechanism = Mechanism.BASE64,
        body = SizedStream(
          size = encodedLength,
          inputStream = attachment.getStream()
        )
      )

      "video" -> MimePart.Base64VideoEntity(
        subtype = when (attachment.mimeTypeSub.lowercase(Locale.US)) {
          "mp4" -> VideoSubtype.Mp4
          else -> VideoSubtype.VideoCustom(type = attachment.mimeTypeSub)
        },
        name = attachment.fileName,
        type = DispositionType.ATTACHMENT,
        fileSize = attachment.fileSize,
        body = SizedStream(
          size = encodedLength,
          inputStream = attachment.getStream()
        )
      )

      else -> MimePart.Base64FontEntity( // Make a binary type if mime type is not understood.
        subtype = ApplicationSubtype.OctetStream,
        name = attachment.fileName,
        type = DispositionType.ATTACHMENT,
        fileSize = attachment.fileSize,
        body = SizedStream(
          size = encodedLength,
          inputStream = attachment.getStream()
        )
      )
    }
  }

/**
 * Headers come in a fixed order: Message-ID, Date, From and Sender. Then come To, Cc and Bcc when
 * non-empty, Reply-To, In-Reply-To and References when present, Subject when non-empty, and
 * MIME-Version last. From, Sender and Reply-To all carry the same from address.
 */
internal fun ImapMailHeaderCommonRequest.toMailHeaders(includeBcc: Boolean): List<Header> =
  mutableListOf<Header>(
    Header.MessageIdHeader(messageId = messageId),
    Header.DateHeader(dateTime = date.toMailDate()),
    Header.FromHeader(mailboxes = listOf(from.toNamedAddress())),
    Header.SenderHeader(mailbox = from.toNamedAddress()),
  )
    .apply {
      if (toList.isNotEmpty()) this.add(Header.ToHeader(mailboxes = toList.toNamedAddresses()))
      if (ccList.isNotEmpty()) this.add(Header.CcHeader(mailboxes = ccList.toNamedAddresses()))
      // Bcc is written only when the caller passes includeBcc = true and the list is non-empty.
      if (includeBcc && bccList.isNotEmpty()) this.add(Header.BccHeader(mailboxes = bccList.toNamedAddresses()))
      this.add(Header.ReplyToHeader(mailboxes = listOf(from.toNamedAddress())))
      // A null inReplyTo omits the header; any value becomes a one-element list.
      if (inReplyTo != null) this.add(Header.InReplyToHeader(messageIds = listOf(inReplyTo)))
      if (references.isNotEmpty()) this.add(Header.ReferencesHeader(messageIds = references))
      if (subject.isNotEmpty()) this.add(Header.SubjectHeader(subject = subject))
      this.add(ContentHeader.MimeVersionHeader())
    }

/**
 * Maps name to displayName and email to address.
 */
private fun ApiAddressRequest.toNamedAddress(): MailAddress2 =
  MailAddress2(
    displayName = name,
    address = email
  )

private fun List<ApiAddressRequest>.toNamedAddresses(): List<MailAddress2> =
  map { it.toNamedAddress() }

/**
 * An empty string becomes a zero-length 7bit US-ASCII part. Any other text is encoded as UTF-8 and
 * sent as base64, with its size predicted by encodedLength.
 */
private fun String.createTextEntity(
  subtype: TextSubtype
): MimePart.TextEntity {
  if (this.isEmpty()) return MimePart.TextEntity(
    subtype = subtype,
    charset = Charset.US_ASCII,
    mechanism = Mechanism.SEVEN_BIT,
    body = SizedStream(
      size = 0,
      inputStream = ByteArrayInputStream(ByteArray(0))
    )
  )

  val data = toByteArray(Charsets.UTF_8)
  // Worked example: 100 UTF-8 bytes give (100 + 2) / 3 * 4 = 136 base64 characters. That is 2
  // started 76-character lines, each followed by a CRLF, so the size is 136 + 4 = 140.
  val encodedLength = encodedLength(data.size.toLong())
  val inputStream = ByteArrayInputStream(data)
  val sizedStream = SizedStream(
    size = encodedLength,
    inputStream = inputStream
  )
  return MimePart.TextEntity(
    subtype = subtype,
    charset = Charset.UTF_8,
    mechanism = Mechanism.BASE64,
    body = sizedStream
  )
}
