/*
 * Stand-in of the web mail API's compose calls: saving a message into a folder (`POST .../messages`, as JSON or as a
 * multipart form whose `jsonString` part is the JSON and whose other parts are the attached files, each named as
 * the message's `multipartName` names it; an attachment's `messageReference` names a part of a stored message), and
 * sending a saved message (`POST .../messages/@.id==ID/send`): the mail goes to each recipient's mailbox on this
 * machine (MailStore's users by their address, else a GreenMail user of that address) and the sender's copy moves to
 * the destination folder (Sent).
 */
package standin.mail

import jakarta.activation.DataHandler
import jakarta.mail.Flags
import jakarta.mail.Message.RecipientType
import jakarta.mail.Session
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import jakarta.mail.internet.MimeUtility
import jakarta.mail.util.ByteArrayDataSource
import java.util.Date
import java.util.Properties
import standin.StandIns

object Sending {
    private const val MESSAGES = "/ws/v3/mailboxes/@.id==*/messages"

    /** A file of a multipart save: its name, type and bytes, under the form part's name. */
    class File(val name: String, val type: String, val bytes: ByteArray)

    fun install() {
        MailStandIn.on("POST", MESSAGES) { call, _ -> save(call.user, call.json) }
        MailStandIn.on("POST", "$MESSAGES/@.id==*/send") { call, (_, id) -> send(call.user, id, call.json) }
        // A save with files comes as a multipart form; its JSON part is answered as the JSON body would be.
        StandIns.route(*MailStandIn.hosts) { request ->
            val type = request.header("Content-Type")?.takeIf { it.startsWith("multipart/") } ?: return@route null
            val user = StandIns.userOf(request) ?: return@route null
            val form = MimeMultipart(ByteArrayDataSource(request.body, type))
            val parts = (0 until form.count).map { form.getBodyPart(it) }
            val json = MailStandIn.parse(parts.firstOrNull { name(it) == "jsonString" }?.inputStream?.readBytes()?.let { String(it, Charsets.UTF_8) })
            val files = parts.filter { name(it) != "jsonString" }
                .associate { name(it).orEmpty() to File(MimeUtility.decodeText(it.fileName ?: name(it).orEmpty()), it.contentType.substringBefore(';'), it.inputStream.readBytes()) }
            val body = (json as? Map<*, *>).orEmpty() + ("files" to files)
            val (status, answer) = MailStandIn.answer(MailStandIn.Call(user, request.method, request.url.path, MailStandIn.params(request.url.rawQuery.orEmpty()), body))
            StandIns.Response.json(MailStandIn.gson.toJson(answer), status)
        }
    }

    private fun name(part: jakarta.mail.BodyPart) = Regex("name=\"([^\"]*)\"").find(part.getHeader("Content-Disposition")?.first().orEmpty())?.groupValues?.get(1)

    @Suppress("UNCHECKED_CAST")
    private fun map(value: Any?) = value as? Map<String, Any?> ?: emptyMap()

    @Suppress("UNCHECKED_CAST")
    private fun addresses(value: Any?) = (value as? List<Map<String, Any?>>).orEmpty().mapNotNull { a ->
        (a["email"] as? String)?.takeIf { it.isNotEmpty() }?.let { InternetAddress(it, a["name"] as? String, "UTF-8") }
    }.toTypedArray()

    /**
     * Saves the message the body describes (headers, text, attached files or parts of stored messages) into its
     * folder as a read draft. A reply or forward (`inReplyTo`'s message) gets In-Reply-To and References from it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun save(user: String, body: Map<String, Any?>): Map<String, Any?> {
        val message = map(body["message"])
        val headers = map(message["headers"])
        val folder = map(message["folder"])["id"] as? String ?: "3"
        val files = body["files"] as? Map<String, File> ?: emptyMap()
        val simpleBody = map(body["simpleBody"])
        val mime = MimeMessage(Session.getInstance(Properties()))
        mime.setFrom(addresses(headers["from"]).firstOrNull() ?: InternetAddress(MailStore.address(user)))
        listOf(RecipientType.TO to "to", RecipientType.CC to "cc", RecipientType.BCC to "bcc").forEach { (type, key) -> mime.setRecipients(type, addresses(headers[key])) }
        mime.setSubject(headers["subject"] as? String ?: "", "UTF-8")
        mime.sentDate = Date()
        MailStore.message(user, map(map(message["inReplyTo"])["messageReference"])["id"] as? String ?: "")?.mime?.let { original ->
            mime.setHeader("In-Reply-To", original.messageID)
            mime.setHeader("References", listOfNotNull(original.getHeader("References", " "), original.messageID).joinToString(" "))
        }
        val attachments = (simpleBody["attachments"] as? List<Map<String, Any?>>).orEmpty().mapNotNull { a ->
            val file = files[(a["multipartName"] as? String)?.substringAfter("://")]
            // A part of a stored message (a forward's attachment) by the message's id and the part's.
            val reference = map(a["messageReference"])
            val part = MailStore.message(user, reference["id"] as? String ?: "")?.let { Detail.leaves(it.mime, "", false)[reference["pid"]] }
            if (file != null) MimeBodyPart().apply { dataHandler = DataHandler(ByteArrayDataSource(file.bytes, file.type)); fileName = file.name }
            else if (part != null) MimeBodyPart().apply { dataHandler = DataHandler(ByteArrayDataSource(part.inputStream.readBytes(), part.contentType.substringBefore(';'))); fileName = part.fileName }
            else null
        }
        val text = simpleBody["text"] as? String ?: ""
        if (attachments.isEmpty()) mime.setText(text, "UTF-8")
        else mime.setContent(MimeMultipart(MimeBodyPart().apply { setText(text, "UTF-8") }, *attachments.map { it.apply { disposition = "attachment" } }.toTypedArray()))
        mime.saveChanges()
        val saved = MailStore.deliver(user, mime, folder)!!
        MailStore.setFlag(saved, Flags.Flag.DRAFT, true)
        MailStore.setFlag(saved, Flags.Flag.SEEN, true)
        return mapOf("message" to Messages.json(user, saved) + ("csid" to saved.id),
            "simpleBody" to mapOf("attachments" to attachments.mapIndexed { i, a -> mapOf("partId" to "${i + 2}", "filename" to a.fileName) }))
    }

    /** Sends the saved message [id] to its recipients and moves the sender's copy to the destination (Sent). */
    private fun send(user: String, id: String, body: Map<String, Any?>): Map<String, Any?> {
        val saved = MailStore.message(user, id) ?: throw MailStandIn.Failure(404, "EC-4042", "no message $id")
        val recipients = saved.mime.allRecipients.orEmpty().filterIsInstance<InternetAddress>().map { it.address.lowercase() }.distinct()
        if (recipients.isEmpty()) throw MailStandIn.Failure(400, "EC-4001", "no recipient")
        val out = MimeMessage(saved.mime).apply { removeHeader("Bcc") }
        recipients.forEach { address ->
            if (address.endsWith("@" + MailStore.DOMAIN)) MailStore.deliver(address.substringBefore('@'), MimeMessage(out))
            else StandIns.mail.userManager.getUserByEmail(address)?.let { StandIns.mail.managers.imapHostManager.getInbox(it).appendMessage(MimeMessage(out), Flags(), Date()) }
        }
        val sent = MailStore.folder(user, map(body["destinationFolder"])["id"] as? String ?: "2") ?: throw MailStandIn.Failure(404, "EC-4041", "no folder")
        val copy = MailStore.move(saved, sent)
        MailStore.setFlag(copy, Flags.Flag.DRAFT, false)
        return mapOf("message" to Messages.json(user, copy))
    }
}
