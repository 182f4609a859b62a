/*
 * Stand-in of the web mail API's message display: `GetDisplayMessage` on the gateway's JSON-RPC
 * (`/ws/mail/v2.0/gw/jsonrpc`), which gives each asked message of the user's GreenMail mailbox (MailStore) with its
 * header, flags, sender authentication results (read from the message's Authentication-Results header) and the parts
 * a reader shows (the preferred alternative, inline images, attachments), and marks it read; with `blockImages` "all"
 * the images of an HTML body are blocked. Each part's `downloadUrlV3` gives the part's bytes to the user it belongs to.
 * The image setting (the mailbox attribute `imageBlocking`: "0" none, "1" all, "b" in Bulk) is kept per user.
 */
package standin.mail

import jakarta.mail.Flags
import jakarta.mail.Message.RecipientType
import jakarta.mail.Multipart
import jakarta.mail.Part
import jakarta.mail.internet.InternetAddress
import standin.StandIns

object Detail {
    private val DOWNLOAD = Regex("/ws/v3/mailboxes/@\\.id==([^/]+)/messages/@\\.id==([^/]+)/content/parts/@\\.id==([^/]+)/raw")

    fun install() {
        MailStandIn.on("GET", "/ws/v3/mailboxes/@.id==*/attributes/@.id==imageBlocking") { call, _ -> imageBlocking(call.user) }
        MailStandIn.on("POST", "/ws/v3/mailboxes/@.id==*/attributes/@.id==imageBlocking") { call, _ ->
            @Suppress("UNCHECKED_CAST")
            (call.json["value"] as? Map<String, Any?>)?.get("imageBlocking")?.let { MailStore.attributes(call.user)["imageBlocking"] = it }
            imageBlocking(call.user)
        }
        MailStandIn.on("POST", "/ws/mail/v2.0/gw/jsonrpc") { call, _ ->
            if (call.params["m"] != "GetDisplayMessage") throw MailStandIn.Failure(404, "EC-4040", "no method ${call.params["m"]}")
            display(call)
        }
        StandIns.route(*MailStandIn.hosts) { request ->
            val (box, id, partId) = DOWNLOAD.matchEntire(request.path)?.destructured ?: return@route null
            val user = StandIns.userOf(request) ?: return@route StandIns.Response.json(MailStandIn.error("EC-4008", "no such token"), 401)
            val part = MailStore.message(user, id)?.takeIf { box == MailStore.mailboxId(user) }?.let { leaves(it.mime, "", false)[partId] }
                ?: return@route StandIns.Response.json(MailStandIn.error("EC-4040", "no part $partId"), 404)
            StandIns.Response(200, part.inputStream.readBytes(), mapOf("Content-Type" to part.contentType))
        }
    }

    private fun imageBlocking(user: String) =
        mapOf("id" to "imageBlocking", "value" to mapOf("imageBlocking" to (MailStore.attributes(user)["imageBlocking"] ?: "0")))

    @Suppress("UNCHECKED_CAST")
    private fun display(call: MailStandIn.Call): Map<String, Any?> {
        val param = (call.json["params"] as? List<Map<String, Any?>>)?.firstOrNull() ?: emptyMap()
        val asked = (param["message"] as? List<Map<String, Any?>>).orEmpty()
        val folder = MailStore.folders(call.user).firstOrNull { it.id == param["fid"] || Folders.json(call.user, it)["oldV2Fid"] == param["fid"] }
            ?: throw MailStandIn.Failure(404, "EC-4041", "no folder ${param["fid"]}")
        val messages = asked.mapNotNull { m -> MailStore.message(call.user, m["mid"] as String)?.let { message(call.user, it, m["blockImages"] == "all") } }
        val counts = Folders.json(call.user, folder)
        return mapOf(
            "code" to emptyList<Any>(), "message" to messages,
            "folder" to mapOf("folderInfo" to mapOf("fid" to param["fid"], "name" to counts["name"]), "isSystem" to folder.isSystem,
                "size" to 0, "total" to counts["total"], "unread" to counts["unread"]),
        )
    }

    private fun message(user: String, m: MailStore.Message, blockImages: Boolean): Map<String, Any?> {
        MailStore.setFlag(m, Flags.Flag.SEEN, true)
        val mime = m.mime
        val parts = leaves(mime, "", true)
        val html = parts.values.firstOrNull { it.isMimeType("text/html") }?.content as? String
        val blocked = blockImages && html?.contains("<img", ignoreCase = true) == true
        val results = mime.getHeader("Authentication-Results")?.joinToString(";").orEmpty()
        fun result(method: String) = Regex("\\b$method=(\\w+)").find(results)?.groupValues?.get(1) ?: "none"
        fun flag(flag: Flags.Flag) = if (m.isSet(flag)) 1 else 0
        return mapOf(
            "mid" to m.id, "hasBlockedImages" to blocked,
            "flags" to mapOf("hasAttachment" to if (parts.values.any { Part.ATTACHMENT.equals(it.disposition, true) }) 1 else 0,
                "inAddressBook" to 0, "isDeleted" to 0, "isDraft" to flag(Flags.Flag.DRAFT), "isFlagged" to flag(Flags.Flag.FLAGGED),
                "isForwarded" to 0, "isHam" to 0, "isRead" to 1, "isRecent" to flag(Flags.Flag.RECENT), "isReplied" to flag(Flags.Flag.ANSWERED),
                "isSpam" to if (m.folder.id == "6") 1 else 0),
            "header" to mapOf(
                "from" to addresses(mime.from).firstOrNull(), "to" to addresses(mime.getRecipients(RecipientType.TO)),
                "cc" to addresses(mime.getRecipients(RecipientType.CC)), "bcc" to emptyList<Any>(), "replyto" to addresses(mime.replyTo),
                "subject" to mime.subject, "messageId" to mime.messageID.orEmpty(), "inReplyTo" to mime.getHeader("In-Reply-To", null),
                "references" to mime.getHeader("References", null), "sentDate" to ((mime.sentDate ?: m.stored.receivedDate).time / 1000).toInt(),
                "receivedDate" to (m.stored.receivedDate.time / 1000).toInt(),
                "spf" to mapOf("result" to result("spf"), "envelopeFrom" to Regex("smtp\\.mailfrom=(?:[^@;\\s]*@)?([^;\\s]+)").find(results)?.groupValues?.get(1)),
                "dkim" to mapOf("result" to result("dkim"), "domains" to Regex("header\\.d=([^;\\s]+)").findAll(results).map { it.groupValues[1] }.toList()),
                "dmarc" to mapOf("result" to result("dmarc")),
            ),
            "part" to parts.map { (id, part) -> part(user, m, id, part, blocked) },
        )
    }

    private fun part(user: String, m: MailStore.Message, id: String, part: Part, blocked: Boolean): Map<String, Any?> {
        val type = part.contentType.substringBefore(';').trim().lowercase()
        val url = "https://mailapi.example/ws/v3/mailboxes/@.id==${MailStore.mailboxId(user)}/messages/@.id==${m.id}/content/parts/@.id==$id/raw"
        val text = (part.content as? String)?.let { if (blocked) it.replace(Regex("(?i)(<img[^>]*\\ssrc=\")https?://[^\"]*"), "$1") else it }
        return mapOf(
            "partId" to id, "type" to type.substringBefore('/'), "subtype" to type.substringAfter('/'), "text" to text,
            "disposition" to (part.disposition?.lowercase() ?: "inline"), "contentId" to part.getHeader("Content-ID")?.firstOrNull(),
            "filename" to part.fileName, "size" to part.inputStream.readBytes().size.toLong(), "isTruncated" to false,
            "downloadUrlV3" to url, "thumbnailurl" to url.takeIf { type.startsWith("image/") },
        )
    }

    /**
     * The leaf parts of a message by their part id (1, 1.1, 2, ...); [display] keeps of each alternative only the
     * one a reader shows (HTML before text).
     */
    fun leaves(part: Part, id: String, display: Boolean): Map<String, Part> {
        if (!part.isMimeType("multipart/*")) return mapOf(id.ifEmpty { "1" } to part)
        val multipart = part.content as Multipart
        val children = (0 until multipart.count).map { multipart.getBodyPart(it) }
        val shown = if (display && part.isMimeType("multipart/alternative")) {
            listOf(children.indexOfLast { it.isMimeType("text/html") }.takeIf { it >= 0 } ?: children.lastIndex)
        } else children.indices
        return shown.fold(linkedMapOf()) { all, i -> all.apply { putAll(leaves(children[i], if (id.isEmpty()) "${i + 1}" else "$id.${i + 1}", display)) } }
    }

    private fun addresses(list: Array<out jakarta.mail.Address>?) =
        list.orEmpty().filterIsInstance<InternetAddress>().map { mapOf("email" to it.address, "name" to (it.personal ?: "")) }
}
