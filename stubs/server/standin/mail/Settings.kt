/*
 * Stand-in of the web mail API's settings calls, which the settings screens make: the mailbox attributes that the
 * app writes whole and reads back (`/ws/v3/mailboxes/@.id==M/attributes/@.id==NAME`: messageFilters,
 * deliveryBlockedSenders, imageBlocking, and the write of defaultFrom), the changes of one account (POST
 * `accounts/@.id==A`: its signature, guidelines, collaborations), which the account list then gives back, and the
 * user's message filters applied to mail as it arrives (MailStore.deliver), the blocked senders whose mail it refuses, and the user's further sending addresses
 * (aliases), which the account list gives as ALIAS accounts and the default From may be set to, and which the web mail's
 * pages of the addresses (mail.example/alias/edit, /alias/create) list and add to. Kept per user in MailStore.attributes.
 */
package standin.mail

import jakarta.mail.Message.RecipientType
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeMessage
import java.util.concurrent.ConcurrentHashMap
import standin.StandIns
import standin.other.OtherStandIns

object Settings {
    private const val BOX = "/ws/v3/mailboxes/@.id==*"

    /** The attributes written whole, with what a user who wrote none reads. */
    private val attributes = mapOf(
        "messageFilters" to mapOf("filters" to emptyList<Any>()),
        "deliveryBlockedSenders" to mapOf("senders" to emptyList<Any>()),
        "imageBlocking" to mapOf("imageBlocking" to "0"),
    )

    fun install() {
        attributes.forEach { (name, none) ->
            MailStandIn.on("GET", "$BOX/attributes/@.id==$name") { call, _ -> mapOf("id" to name, "value" to (MailStore.attributes(call.user)[name] ?: none)) }
            MailStandIn.on("POST", "$BOX/attributes/@.id==$name") { call, _ ->
                MailStore.attributes(call.user)[name] = call.json["value"] ?: throw MailStandIn.Failure(400, "EC-4000", "no value")
                mapOf("id" to name, "value" to call.json["value"])
            }
        }
        // The default From is kept as the address that GET attributes/@.id==defaultFrom (Mailbox) reads.
        MailStandIn.on("POST", "$BOX/attributes/@.id==defaultFrom") { call, _ ->
            val address = (call.json["value"] as? Map<*, *>)?.get("defaultFrom") as? String ?: throw MailStandIn.Failure(400, "EC-4000", "no defaultFrom")
            MailStore.attributes(call.user)["defaultFrom"] = address
            mapOf("mailboxes" to listOf(mapOf("id" to MailStore.mailboxId(call.user), "email" to MailStore.address(call.user), "isPrimary" to true)))
        }
        MailStandIn.on("POST", "$BOX/accounts/@.id==*") { call, (_, id) ->
            val change = call.json["account"] as? Map<*, *> ?: throw MailStandIn.Failure(400, "EC-4000", "no account")
            val changes = changes(call.user)
            changes[id] = merge(changes[id].orEmpty(), change.filterKeys { it != "id" && it != "type" }.mapKeys { it.key as String })
            emptyMap<String, Any>()
        }
        StandIns.route("mail.example") { req -> if (req.path.startsWith("/alias/")) addressPage(req) else null }
    }

    /**
     * The web mail's pages of the addresses, for the user of the browser's session cookie (else a login prompt): the
     * manage page lists the user's address and further ones; the create page's form (POST) adds the name given at the
     * user's domain, then lists them.
     */
    private fun addressPage(req: StandIns.Request): StandIns.Response? {
        val user = OtherStandIns.userOf(req) ?: return OtherStandIns.page("ログイン", listOf("ログインしてください。"))
        val domain = MailStore.address(user).substringAfter('@')
        if (req.path == "/alias/create" && req.method == "GET") return OtherStandIns.page("メールアドレスの作成", listOf(
            "<form method=\"post\" action=\"/alias/create\"><input name=\"name\">@${OtherStandIns.escape(domain)} <button>作成</button></form>"))
        if (req.path == "/alias/create" && req.method == "POST") req.form["name"]?.trim()?.takeIf { it.isNotEmpty() }?.let { addAlias(user, "$it@$domain") }
        else if (req.path != "/alias/edit") return null
        return OtherStandIns.page("メールアドレスの管理", (listOf(MailStore.address(user)) + aliases(user)).map(OtherStandIns::escape))
    }

    /** The account changes of each user: account id -> the fields posted for it. */
    @Suppress("UNCHECKED_CAST")
    private fun changes(user: String) =
        MailStore.attributes(user).getOrPut("accounts") { ConcurrentHashMap<String, Map<String, Any?>>() } as MutableMap<String, Map<String, Any?>>

    /** The user's further sending addresses, in the order they were made. */
    @Suppress("UNCHECKED_CAST")
    private fun aliases(user: String) = MailStore.attributes(user).getOrPut("aliases") { java.util.concurrent.CopyOnWriteArrayList<String>() } as MutableList<String>

    /** Gives [user] the sending address [address] (the start command's `alias USER ADDRESS`). */
    fun addAlias(user: String, address: String) {
        if (address !in aliases(user)) aliases(user) += address
    }

    /**
     * The user's [accounts] and aliases (ALIAS accounts, ids from "a1") as the service lists them, each with the changes
     * posted for it (no signature, no consents at first).
     */
    fun accounts(user: String, accounts: List<Map<String, Any?>>): List<Map<String, Any?>> = (accounts + aliases(user).mapIndexed { i, address ->
        mapOf("id" to "a${i + 1}", "type" to "ALIAS", "email" to address, "sendingName" to user, "description" to "", "isPopinOnly" to false, "accountVerified" to true)
    }).map {
        merge(mapOf("signature" to "", "signatureActive" to false, "guidelines" to mapOf("autoOrganize" to "neutral", "dataDiscovery" to false, "dataLab" to mapOf("consent" to mapOf("status" to "neutral")))) + it,
            changes(user)[it["id"]].orEmpty())
    }

    /** [base] with [change] put over it; a map in both is merged the same way. */
    private fun merge(base: Map<String, Any?>, change: Map<String, Any?>): Map<String, Any?> = base + change.mapValues { (key, value) ->
        val old = base[key]
        @Suppress("UNCHECKED_CAST")
        if (old is Map<*, *> && value is Map<*, *>) merge(old as Map<String, Any?>, value as Map<String, Any?>) else value
    }

    /**
     * The folder that [mime], arriving in [folderId], is filed into: the folder of the first of the user's filters (by
     * index) whose criteria match (all of them, or any for matchType ANY) and that moves to a folder of the mailbox.
     * Filters sort only mail arriving in the inbox.
     */
    @Suppress("UNCHECKED_CAST")
    fun sort(user: String, mime: MimeMessage, folderId: String): String {
        if (folderId != "1") return folderId
        val filters = (MailStore.attributes(user)["messageFilters"] as? Map<String, Any?>)?.get("filters") as? List<Map<String, Any?>> ?: return folderId
        return filters.sortedBy { (it["index"] as? Number)?.toInt() ?: 0 }.firstNotNullOfOrNull { filter ->
            val criteria = (filter["criterions"] as? List<Map<String, Any?>>).orEmpty()
            val matched = if (filter["matchType"] == "ANY") criteria.any { matches(mime, it) } else criteria.all { matches(mime, it) }
            val move = (filter["actions"] as? List<Map<String, Any?>>).orEmpty().firstOrNull { it["type"] == "MOVETOFOLDER" }
            // The app names the folder: a user folder by its name, a system folder by its older id.
            val name = (((move?.get("value") as? Map<*, *>)?.get("folderActionValueBean") as? Map<*, *>)?.get("folder") as? Map<*, *>)?.get("name")
            MailStore.folders(user).firstOrNull { it.name == name || Folders.json(user, it)["oldV2Fid"] == name }?.id?.takeIf { matched && criteria.isNotEmpty() }
        } ?: folderId
    }

    /** Whether a sender of [mime] is on the user's blocked senders (deliveryBlockedSenders), whose mail the service refuses. */
    @Suppress("UNCHECKED_CAST")
    fun blocks(user: String, mime: MimeMessage): Boolean {
        val senders = (MailStore.attributes(user)["deliveryBlockedSenders"] as? Map<String, Any?>)?.get("senders") as? List<String> ?: return false
        return mime.from.orEmpty().any { from -> senders.any { it.equals((from as? InternetAddress)?.address, true) } }
    }

    /** One criterion: the field's text (SENDER, TOORCC, SUBJECT, BODY) against its value by its operator. */
    private fun matches(mime: MimeMessage, criterion: Map<String, Any?>): Boolean {
        val texts = when (criterion["field"]) {
            "SENDER" -> mime.from.orEmpty().map { it.toString() }
            "TOORCC" -> listOf(RecipientType.TO, RecipientType.CC).flatMap { mime.getRecipients(it).orEmpty().map { a -> a.toString() } }
            "SUBJECT" -> listOfNotNull(mime.subject)
            "BODY" -> listOfNotNull(Messages.text(mime))
            else -> emptyList()
        }
        val value = criterion["value"] as? String ?: return false
        val case = criterion["matchCase"] == true
        return when (criterion["operator"]) {
            "CONTAINS" -> texts.any { it.contains(value, !case) }
            "NOTCONTAINS" -> texts.none { it.contains(value, !case) }
            "BEGINSWITH" -> texts.any { it.startsWith(value, !case) }
            "ENDSWITH" -> texts.any { it.endsWith(value, !case) }
            else -> false
        }
    }
}
