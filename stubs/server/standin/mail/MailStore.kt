/*
 * Stand-in of the web mail service's store: each app user's mailbox, held by GreenMail (StandIns.mail), with the
 * ids the web API speaks in. One GreenMail user per app user (its login is the user, its address user@DOMAIN);
 * the system folders have the fixed ids the app knows (1 Inbox, 2 Sent, 3 Draft, 4 Trash, 6 Bulk), a user folder
 * gets the next free number; a message's id is made from its Message-ID header, so it stays when the message moves.
 */
package standin.mail

import com.icegreen.greenmail.store.MailFolder
import com.icegreen.greenmail.store.StoredMessage
import com.icegreen.greenmail.user.GreenMailUser
import jakarta.mail.Flags
import jakarta.mail.Session
import jakarta.mail.internet.MimeMessage
import java.io.InputStream
import java.security.MessageDigest
import java.util.Date
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import standin.StandIns

object MailStore {
    const val DOMAIN = "weltalin.co.jp"

    /** System folder id -> GreenMail folder name, in the order the service lists them. */
    val systemFolders = linkedMapOf("1" to "INBOX", "3" to "Draft", "2" to "Sent", "6" to "Bulk", "4" to "Trash")

    /** The folder types the app reads for each system folder. */
    private val systemTypes = mapOf("1" to "INBOX", "2" to "SENT", "3" to "DRAFT", "4" to "TRASH", "6" to "BULK")

    /** User folder ids of each user: id -> GreenMail folder name. */
    private val userFolders = ConcurrentHashMap<String, MutableMap<String, String>>()

    /** The settings the service keeps for each user (mailbox attributes by their id, as `defaultFrom`). */
    private val attributes = ConcurrentHashMap<String, MutableMap<String, Any?>>()

    class Folder(val id: String, val name: String, val box: MailFolder) {
        val types: List<String> get() = listOf(systemTypes[id] ?: "USER")
        val isSystem: Boolean get() = id in systemTypes
    }

    class Message(val id: String, val folder: Folder, val stored: StoredMessage) {
        val mime: MimeMessage get() = stored.mimeMessage
        fun isSet(flag: Flags.Flag) = stored.isSet(flag)
    }

    fun mailboxId(user: String) = user

    fun address(user: String) = account(user).email

    /** The user's GreenMail account, made (with its system folders) on first use. */
    @Synchronized
    fun account(user: String): GreenMailUser {
        val users = StandIns.mail.userManager
        val account = users.getUser(user) ?: StandIns.mail.setUser(if ('@' in user) user else "$user@$DOMAIN", user, user)
        val host = StandIns.mail.managers.imapHostManager
        systemFolders.values.filter { it != "INBOX" && host.getFolder(account, it) == null }.forEach { host.createMailbox(account, it) }
        return account
    }

    fun attributes(user: String): MutableMap<String, Any?> = attributes.getOrPut(user) { ConcurrentHashMap() }

    /** The user's external (POP) mailboxes, which the service fetches mail from: the GreenMail users named `user.NAME`. */
    fun popAccounts(user: String): List<GreenMailUser> =
        StandIns.mail.userManager.listUser().filter { it.login.startsWith("$user.") }.sortedBy { it.login }

    fun folders(user: String): List<Folder> {
        val host = StandIns.mail.managers.imapHostManager
        val account = account(user)
        val ids = systemFolders + userFolders[user].orEmpty()
        return ids.mapNotNull { (id, name) -> (if (name == "INBOX") host.getInbox(account) else host.getFolder(account, name))?.let { Folder(id, name, it) } }
    }

    fun folder(user: String, id: String): Folder? = folders(user).firstOrNull { it.id == id }

    @Synchronized
    fun createFolder(user: String, name: String): Folder {
        val ids = userFolders.getOrPut(user) { linkedMapOf() }
        val id = ((ids.keys.mapNotNull { it.toIntOrNull() } + 10).max() + 1).toString()
        StandIns.mail.managers.imapHostManager.createMailbox(account(user), name)
        ids[id] = name
        return folder(user, id)!!
    }

    @Synchronized
    fun renameFolder(user: String, id: String, name: String): Folder {
        val ids = userFolders[user] ?: error("no folder $id")
        StandIns.mail.managers.imapHostManager.renameMailbox(account(user), ids.getValue(id), name)
        ids[id] = name
        return folder(user, id)!!
    }

    @Synchronized
    fun deleteFolder(user: String, id: String) {
        val ids = userFolders[user] ?: return
        val name = ids.remove(id) ?: return
        val host = StandIns.mail.managers.imapHostManager
        host.getFolder(account(user), name)?.deleteAllMessages()
        host.deleteMailbox(account(user), name)
    }

    /** The messages of a folder (of all folders when null), newest first. */
    fun messages(user: String, folder: Folder? = null): List<Message> =
        (folder?.let(::listOf) ?: folders(user)).flatMap { f -> f.box.messages.map { Message(idOf(it), f, it) } }
            .sortedWith(compareByDescending<Message> { it.stored.receivedDate }.thenByDescending { it.stored.uid })

    fun message(user: String, id: String): Message? = messages(user).firstOrNull { it.id == id }

    /** Moves [message] to [to]; the moved message keeps its id. */
    fun move(message: Message, to: Folder): Message {
        if (message.folder.id == to.id) return message
        val uid = message.folder.box.moveMessage(message.stored.uid, to.box)
        return Message(message.id, to, to.box.getMessage(uid))
    }

    fun delete(message: Message) {
        message.folder.box.setFlags(Flags(Flags.Flag.DELETED), true, message.stored.uid, null, false)
        message.folder.box.expunge()
    }

    fun setFlag(message: Message, flag: Flags.Flag, on: Boolean) =
        message.folder.box.setFlags(Flags(flag), on, message.stored.uid, null, false)

    /**
     * Puts a message into the user's folder (the inbox unless named), as mail arriving there; mail arriving in the inbox
     * from a sender the user blocks (Settings.blocks) is refused: null.
     */
    fun deliver(user: String, mime: MimeMessage, folderId: String = "1"): Message? {
        if (mime.messageID == null) mime.saveChanges()
        if (folderId == "1" && Settings.blocks(user, mime)) return null.also { println("mail stand-in: $user refuses mail from ${mime.from?.firstOrNull()}") }
        val folder = folder(user, Settings.sort(user, mime, folderId)) ?: error("no folder $folderId")
        val uid = folder.box.appendMessage(mime, Flags(), Date())
        return Message(idOf(folder.box.getMessage(uid)), folder, folder.box.getMessage(uid))
    }

    fun parse(input: InputStream) = MimeMessage(Session.getInstance(Properties()), input)

    private fun idOf(stored: StoredMessage): String {
        val key = stored.mimeMessage.messageID ?: "${stored.receivedDate.time}.${stored.uid}"
        return MessageDigest.getInstance("SHA-1").digest(key.toByteArray()).take(10).joinToString("") { "%02x".format(it) }
    }
}
