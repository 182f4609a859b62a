/*
 * Stand-in of the web mail API's message calls on a selection (`/ws/v3/mailboxes/@.id==M/messages/@.select==q?q=`):
 * GET lists the messages the query selects (a folder's page, a search), POST updates them (flags, folder), DELETE
 * deletes them. The query's terms: count, offset, cursorOffsetId, folderId, id (repeated), is:unread|read|flagged,
 * userQuery (a quoted keyword), assortmentCategory.
 */
package standin.mail

import jakarta.mail.Flags
import jakarta.mail.Message.RecipientType
import jakarta.mail.Multipart
import jakarta.mail.Part
import jakarta.mail.internet.InternetAddress

object Messages {
    private const val SELECTION = "/ws/v3/mailboxes/@.id==*/messages/@.select==q"

    fun install() {
        MailStandIn.on("GET", SELECTION) { call, _ -> list(call) }
        MailStandIn.on("POST", SELECTION) { call, _ -> update(call.user, select(call), call.json) }
        MailStandIn.on("DELETE", SELECTION) { call, _ ->
            val selected = select(call)
            selected.forEach(MailStore::delete)
            mapOf("messages" to selected.map { mapOf("id" to it.id) })
        }
    }

    /** The messages the query's folder, ids, flag and keyword terms select, newest first. */
    fun select(call: MailStandIn.Call): List<MailStore.Message> {
        val folderId = call.term("folderId")
        val folder = folderId?.let { MailStore.folder(call.user, it) ?: throw MailStandIn.Failure(404, "EC-4041", "no folder $it") }
        val ids = call.terms["id"]
        val keyword = call.term("userQuery")?.removeSurrounding("\"")?.replace("\\\"", "\"")
        return MailStore.messages(call.user, folder).filter { m ->
            (ids == null || m.id in ids) && when (call.term("is")) {
                "unread" -> !m.isSet(Flags.Flag.SEEN)
                "read" -> m.isSet(Flags.Flag.SEEN)
                "flagged" -> m.isSet(Flags.Flag.FLAGGED)
                else -> true
            } && (keyword == null || matches(m, keyword)) && (call.term("assortmentCategory")?.let { category(m) == it } ?: true)
        }
    }

    private fun list(call: MailStandIn.Call): Map<String, Any?> {
        val selected = select(call)
        val after = call.term("cursorOffsetId")?.let { id -> selected.indexOfFirst { it.id == id } + 1 } ?: call.term("offset")?.toInt() ?: 0
        val page = selected.drop(after).take(call.term("count")?.toInt() ?: 20)
        return mapOf(
            "messages" to page.map { json(call.user, it) }, "totalMatches" to selected.size, "rankType" to null,
            "query" to mapOf("base" to call.params["q"], "options" to null, "token" to null, "type" to "q"),
        )
    }

    /** Applies an update's flags, then its folder (a move), to each message; marking spam moves to Bulk, not spam back to the inbox. */
    @Suppress("UNCHECKED_CAST")
    fun update(user: String, messages: List<MailStore.Message>, body: Map<String, Any?>): Map<String, Any?> {
        val message = body["message"] as? Map<String, Any?> ?: emptyMap()
        val flags = message["flags"] as? Map<String, Any?> ?: emptyMap()
        val to = ((message["folder"] as? Map<String, Any?>)?.get("id") as? String ?: when {
            flags["spam"] == true -> "6"
            flags["spam"] == false || flags["ham"] == true -> "1"
            else -> null
        })?.let { MailStore.folder(user, it) ?: throw MailStandIn.Failure(404, "EC-4041", "no folder $it") }
        val moved = messages.map { m ->
            mapOf("read" to Flags.Flag.SEEN, "flagged" to Flags.Flag.FLAGGED, "answered" to Flags.Flag.ANSWERED, "draft" to Flags.Flag.DRAFT)
                .forEach { (key, flag) -> (flags[key] as? Boolean)?.let { MailStore.setFlag(m, flag, it) } }
            if (to != null) MailStore.move(m, to) else m
        }
        return mapOf("messages" to moved.map { mapOf("id" to it.id, "folder" to mapOf("id" to it.folder.id)) })
    }

    /** The keyword is found in the subject, the addresses or the text. */
    private fun matches(m: MailStore.Message, keyword: String): Boolean =
        listOfNotNull(m.mime.subject, m.mime.from?.joinToString(), m.mime.allRecipients?.joinToString(), text(m.mime))
            .any { it.contains(keyword, ignoreCase = true) }

    /** The inbox tab a message belongs to: mail sent to a list (List-Unsubscribe, Precedence: bulk) is a promotion. */
    fun category(m: MailStore.Message): String =
        if (m.mime.getHeader("List-Unsubscribe") != null || m.mime.getHeader("Precedence")?.any { it.equals("bulk", true) } == true) "promo" else "main"

    /** The first text part of a message. */
    fun text(part: Part): String? = when {
        part.isMimeType("text/*") -> part.content as? String
        part.isMimeType("multipart/*") -> (part.content as Multipart).let { mp -> (0 until mp.count).firstNotNullOfOrNull { text(mp.getBodyPart(it)) } }
        else -> null
    }

    private fun addresses(list: Array<out jakarta.mail.Address>?) =
        list.orEmpty().filterIsInstance<InternetAddress>().map { mapOf("email" to it.address, "name" to (it.personal ?: "")) }

    /** A message as a list gives it: its headers, flags, folder and a snippet of its text. */
    fun json(user: String, m: MailStore.Message): Map<String, Any?> {
        val mime = m.mime
        val seconds = (m.stored.receivedDate.time / 1000).toString()
        val attachments = (mime.content as? Multipart)?.let { mp -> (0 until mp.count).map { mp.getBodyPart(it) }.filter { Part.ATTACHMENT.equals(it.disposition, true) } }.orEmpty()
        return mapOf(
            "id" to m.id, "uid" to m.id, "uidl" to m.id, "conversationId" to m.id, "modSeq" to "${m.stored.uid}", "size" to "${mime.size}",
            "snippet" to text(mime)?.take(100)?.replace(Regex("\\s+"), " ")?.trim(), "matched" to null, "rankScore" to null,
            "assortmentCategories" to if (m.folder.id == "1") listOf(category(m)) else emptyList(),
            "attachmentCount" to attachments.size, "attachments" to attachments.mapIndexed { i, _ -> mapOf("partId" to "${i + 2}", "thumbnailUrl" to null) },
            "collaborations" to null, "externalPopAccount" to null,
            "flags" to mapOf("read" to m.isSet(Flags.Flag.SEEN), "seen" to m.isSet(Flags.Flag.SEEN), "flagged" to m.isSet(Flags.Flag.FLAGGED),
                "answered" to m.isSet(Flags.Flag.ANSWERED), "draft" to m.isSet(Flags.Flag.DRAFT), "recent" to m.isSet(Flags.Flag.RECENT),
                "deleted" to false, "forwarded" to false, "spam" to (m.folder.id == "6")),
            "folder" to Folders.json(user, m.folder).let { it + ("acctId" to 1) },
            "headers" to mapOf(
                "from" to addresses(mime.from), "to" to addresses(mime.getRecipients(RecipientType.TO)), "cc" to addresses(mime.getRecipients(RecipientType.CC)),
                "replyTo" to addresses(mime.replyTo), "subject" to mime.subject, "date" to ((mime.sentDate?.time ?: m.stored.receivedDate.time) / 1000).toString(),
                "internalDate" to seconds, "messageId" to mime.messageID, "inReplyTo" to mime.getHeader("In-Reply-To", null),
                "references" to mime.getHeader("References", null), "xApparentlyTo" to MailStore.address(user), "inboxServices" to null,
            ),
        )
    }
}
