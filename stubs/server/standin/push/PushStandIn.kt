/*
 * Stand-in of the push subscription servers that the app's subscription workers call (nativeapp/register/worker/api):
 * the device-token registration on push.example (PushSubApi) and the push platform's subscriptions on
 * subscription.push.service.example, by account token (`/push/v1/sub/auth/`, PushPFApi) or by an id made from the
 * registration id (`/push/v1/sub/otherauth/`, PushPFOtherAuthSubscribeClient). It records each subscription and
 * answers from what it holds, with the error bodies that the app's clients parse (PushSubErrorResponse,
 * PushPFErrorResponse). For mail that arrives in a subscribed user's mailbox it makes the new-mail push that the
 * push server sends (the flat keys the app's messaging service reads); the host runner hands it to the app.
 */
package standin.push

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import standin.StandIns
import standin.mail.MailStore
import standin.StandIns.Request
import standin.StandIns.Response

object PushStandIn {
    /** One subscription: the consumer (registration id) that a topic's pushes go to, and whose account it is. */
    data class Subscription(val prodId: String, val userId: String, val topicId: String, val consumerUri: String, val user: String?)

    private val subscriptions = ConcurrentHashMap.newKeySet<Subscription>()

    /** Device types and tokens registered per user (the access token's owner). */
    val deviceTokens = ConcurrentHashMap<String, String>()

    fun install() {
        StandIns.route("push.example") { if (it.path == "/v1/devicetoken") deviceToken(it) else null }
        StandIns.route("subscription.push.service.example") {
            when (it.path.trimEnd('/')) {
                "/push/v1/sub/auth" -> StandIns.userOf(it)?.let { user -> sub(it, user) } ?: pfError(401, -1008, "unauthorized")
                "/push/v1/sub/otherauth" -> sub(it, null)
                else -> null
            }
        }
    }

    /** The registration ids that the user's subscriptions to [topicId] send pushes to. */
    fun consumersOf(user: String, topicId: String = "new"): List<String> =
        subscriptions.filter { it.user == user && it.topicId == topicId }.map { it.consumerUri }

    /**
     * The new-mail push for the newest message of [user]'s mailbox, with the registration ids it goes to (none when
     * the user holds no subscription to new mail); `id_hash` is the SHA-1 of the user and the message id.
     */
    fun newMailPush(user: String): Pair<List<String>, Map<String, String>>? {
        val message = MailStore.messages(user).firstOrNull() ?: return null
        val from = message.mime.from?.firstOrNull() as? jakarta.mail.internet.InternetAddress
        val hash = MessageDigest.getInstance("SHA-1").digest((user + message.id).toByteArray()).joinToString("") { "%02x".format(it) }
        return consumersOf(user) to mapOf(
            "subject" to message.mime.subject.orEmpty(), "mid" to message.id, "fid" to message.folder.id,
            "folder_name" to if (message.folder.name == "INBOX") "Inbox" else message.folder.name,
            "mail_from" to from?.address.orEmpty(), "display_name" to (from?.personal ?: from?.address.orEmpty()), "id_hash" to hash,
        )
    }

    private fun deviceToken(request: Request): Response {
        val user = StandIns.userOf(request) ?: return subError(401, "E_51001", "unauthorized")
        val body = json(request) ?: return subError(400, "E_51003", "no device token")
        val type = body.string("deviceType") ?: return subError(400, "E_51004", "no device type")
        deviceTokens[user] = "$type:${body.string("deviceToken") ?: return subError(400, "E_51003", "no device token")}"
        return Response.json("{}")
    }

    private fun sub(request: Request, user: String?): Response {
        if (request.method != "POST") return pfError(405, -1007, "method not allowed")
        if (request.header("Content-Type")?.startsWith("application/json") != true) return pfError(415, -1003, "unsupported content type")
        val body = json(request) ?: return pfError(400, -1005, "invalid args")
        val fields = listOf("prod_id", "userid", "topic_id", "consumeruri", "subflag").map { body.string(it) ?: return pfError(400, -1005, "no $it") }
        val subscription = Subscription(fields[0], fields[1], fields[2], fields[3], user)
        println("push stand-in: ${if (fields[4] == "1") "subscribe" else "unsubscribe"} ${user ?: fields[1]} to ${fields[2]}")
        return when (fields[4]) {
            "1" -> if (subscriptions.add(subscription)) Response.json("{}") else pfError(409, -1006, "record already exists")
            "0" -> if (subscriptions.remove(subscription)) Response.json("{}") else pfError(404, -1009, "record not found")
            else -> pfError(400, -1005, "invalid subflag")
        }
    }

    private fun json(request: Request): JsonObject? = runCatching { JsonParser.parseString(request.text).asJsonObject }.getOrNull()

    private fun JsonObject.string(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun subError(status: Int, code: String, message: String) =
        Response.json(JsonObject().apply { add("Error", JsonObject().apply { addProperty("Code", code); addProperty("Message", message) }) }.toString(), status)

    private fun pfError(status: Int, code: Int, message: String) = Response.json(JsonObject().apply {
        add("Error", JsonObject().apply { addProperty("Code", code); addProperty("Detail", message); addProperty("Message", message) })
    }.toString(), status)
}
