/*
 * Stand-in of the web mail API's folder calls (`/ws/v3/mailboxes/@.id==M/folders`): list them with their counts,
 * create (PUT), rename (POST), delete (DELETE), and reset the unseen counts; the folders are the user's GreenMail
 * folders (MailStore).
 */
package standin.mail

import jakarta.mail.Flags

object Folders {
    private const val BOX = "/ws/v3/mailboxes/@.id==*"

    /** The encoded (older) folder id the app matches its system folders by; a user folder's is its name. */
    private val oldIds = mapOf("1" to "Inbox", "2" to "Sent", "3" to "Draft", "4" to "Trash", "6" to "%40B%40Bulk")

    fun install() {
        MailStandIn.on("GET", "$BOX/folders") { call, _ -> mapOf("folders" to MailStore.folders(call.user).map { json(call.user, it) }) }
        MailStandIn.on("PUT", "$BOX/folders") { call, _ ->
            val name = folder(call)["name"] as? String ?: throw MailStandIn.Failure(400, "EC-4000", "no folder name")
            if (MailStore.folders(call.user).any { it.name == name }) throw MailStandIn.Failure(409, "EC-4090", "folder $name exists")
            json(call.user, MailStore.createFolder(call.user, name))
        }
        MailStandIn.on("POST", "$BOX/folders/@.id==*") { call, (_, id) ->
            val name = folder(call)["name"] as? String ?: throw MailStandIn.Failure(400, "EC-4000", "no folder name")
            userFolder(call.user, id)
            json(call.user, MailStore.renameFolder(call.user, id, name))
        }
        MailStandIn.on("DELETE", "$BOX/folders/@.id==*") { call, (_, id) ->
            MailStore.deleteFolder(call.user, userFolder(call.user, id).id)
            emptyMap<String, Any>()
        }
        // The count of newly arrived mail starts again: no message stays \Recent.
        MailStandIn.on("PUT", "$BOX/arrivalcounts/reset") { call, _ ->
            MailStore.messages(call.user).filter { it.isSet(Flags.Flag.RECENT) }.forEach { MailStore.setFlag(it, Flags.Flag.RECENT, false) }
            mapOf("value" to mapOf("reset" to true))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun folder(call: MailStandIn.Call) = call.json["folder"] as? Map<String, Any?> ?: emptyMap()

    private fun userFolder(user: String, id: String) =
        MailStore.folder(user, id)?.takeIf { !it.isSystem } ?: throw MailStandIn.Failure(404, "EC-4041", "no user folder $id")

    /** A folder as the API gives it, with its counts. */
    fun json(user: String, folder: MailStore.Folder): Map<String, Any?> {
        val messages = folder.box.messages
        return mapOf(
            "id" to folder.id, "name" to if (folder.isSystem) oldIds.getValue(folder.id) else folder.name, "types" to folder.types,
            "unread" to messages.count { !it.isSet(Flags.Flag.SEEN) }, "total" to messages.size, "softDeleted" to 0,
            "uidNext" to folder.box.uidNext, "uidValidity" to folder.box.uidValidity, "acctId" to "1", "highestModSeq" to 0,
            "link" to mapOf("type" to "folder", "href" to "/ws/v3/mailboxes/@.id==${MailStore.mailboxId(user)}/folders/@.id==${folder.id}"),
            "oldV2Fid" to (oldIds[folder.id] ?: folder.name), "bidi" to emptyList<String>(), "messageExpiration" to null,
            "assortments" to emptyList<Any>(),
        )
    }
}
