/*
 * Stand-in of the web mail API (the REST `/ws/v3/...` calls, their batch, and the older gateway under
 * `/ws/mail/v2.0/...`) on each of the host names the app writes for it, translating each call to the user's
 * mailbox in GreenMail (MailStore). Whose mailbox: the user of the request's Bearer token (StandIns.userOf).
 * Each call is answered by a route (`on(method, path)`); the routes of one kind of call live in their own file
 * of this package and are named in `parts`. A batch runs its sub-requests through the same routes.
 */
package standin.mail

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import jakarta.mail.Session
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeMessage
import java.io.File
import java.net.URLDecoder
import java.util.Date
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import standin.StandIns

object MailStandIn {
    val hosts = arrayOf("mailapi.example", "mail-api.example", "api.mail.example", "mail.api.example", "api.example", "service.example")

    /** The files of routes: each registers its calls with [on]. */
    private val parts: List<() -> Unit> = listOf(Mailbox::install, Folders::install, Messages::install, Sending::install, Detail::install, Settings::install)

    /** One call of the API, from an HTTP request or a batch's sub-request. [params]: the raw (encoded) query. */
    class Call(val user: String, val method: String, val path: String, val params: Map<String, String>, val body: Any?) {
        /** The terms of a `q=` query (`count:20+folderId:1+is:unread`), decoded; a repeated key keeps all its values. */
        val terms: Map<String, List<String>> by lazy { terms(params["q"]) }
        fun term(key: String): String? = terms[key]?.firstOrNull()
        /** The JSON body (an object). */
        @Suppress("UNCHECKED_CAST")
        val json: Map<String, Any?> get() = body as? Map<String, Any?> ?: emptyMap()
    }

    /** An answer the API gives as an error: the HTTP status and the error's code. */
    class Failure(val status: Int, val code: String, message: String = code) : Exception(message)

    private class Route(val method: String, val path: Regex, val answer: (Call, List<String>) -> Any?)

    private val routes = CopyOnWriteArrayList<Route>()

    /**
     * Registers the answer to [method] [path]; `*` in the path stands for one segment's value, handed to [answer]
     * in order. The answer returns the call's result (the `result` of its JSON), or throws [Failure].
     */
    fun on(method: String, path: String, answer: (Call, List<String>) -> Any?) {
        routes += Route(method, Regex(path.split("*").joinToString("([^/]+)") { Regex.escape(it) }), answer)
    }

    val gson = GsonBuilder().serializeNulls().create()!!

    fun install() {
        parts.forEach { it() }
        on("POST", "/ws/v3/batch") { call, _ -> mapOf("responses" to batch(call.user, call.json["requests"])) }
        StandIns.route(*hosts) { request ->
            if (!request.path.startsWith("/ws/")) return@route null
            val user = StandIns.userOf(request) ?: return@route StandIns.Response.json(error("EC-4008", "no such token"), 401)
            val query = request.url.rawQuery.orEmpty()
            val (status, body) = answer(Call(user, request.method, request.url.path, params(query), parse(request.text)))
            StandIns.Response.json(gson.toJson(body), status)
        }
    }

    /** Answers [call] through its route: the status and the JSON (`result`, `error`) it gives. */
    fun answer(call: Call): Pair<Int, Map<String, Any?>> = try {
        val mailbox = Regex("/ws/v3/mailboxes/@\\.id==([^/]+)").find(call.path)?.groupValues?.get(1)
        if (mailbox != null && mailbox != MailStore.mailboxId(call.user)) throw Failure(404, "EC-4004", "no mailbox $mailbox")
        if (MailStore.attributes(call.user)["deactivated"] == true && !call.path.endsWith("/revivemailbox")) throw Failure(403, "Client.AccountDeactivated")
        val route = routes.firstNotNullOfOrNull { r -> r.path.matchEntire(call.path)?.takeIf { r.method == call.method }?.let { r to it } }
            ?: throw Failure(404, "EC-4040", "no call ${call.method} ${call.path}")
        200 to mapOf("result" to route.first.answer(call, route.second.groupValues.drop(1)), "error" to null)
    } catch (e: Failure) {
        e.status to mapOf("result" to null, "error" to mapOf("code" to e.code, "message" to e.message))
    }

    /**
     * Runs a batch's requests in order, each one's nested `requests` after it (with the values its `filters`
     * select from its answer put in for their `$(name)` placeholders), and gives one flat list of responses.
     */
    @Suppress("UNCHECKED_CAST")
    fun batch(user: String, requests: Any?): List<Map<String, Any?>> = (requests as? List<Map<String, Any?>>).orEmpty().flatMap { request ->
        val uri = request["uri"] as String
        val payload = request["payload"].let { if (it is String) parse(it) else it }
        val (status, body) = answer(Call(user, request["method"] as String, uri.substringBefore('?'), params(uri.substringAfter('?', "")), payload))
        val response = mapOf("id" to request["id"], "headers" to listOf(mapOf("key" to "Status-Code", "value" to "$status")),
            "response" to body, "responseString" to null, "httpCode" to status)
        var nested = gson.toJson(request["requests"] ?: emptyList<Any>())
        ((request["filters"] as? Map<String, Any?>)?.get("select") as? Map<String, String>)?.forEach { (name, path) ->
            select(body, path)?.let { nested = nested.replace("\$($name)", it.toString()) }
        }
        listOf(response) + batch(user, parse(nested))
    }

    /** The first value at a `$..a.b` path: under any key `a` found at any depth, its `b`. */
    private fun select(tree: Any?, path: String): Any? {
        val keys = path.removePrefix("$..").split('.')
        fun walk(node: Any?): Any? = when (node) {
            is Map<*, *> -> keys.fold(node as Any?) { n, k -> (n as? Map<*, *>)?.get(k) } ?: node.values.firstNotNullOfOrNull(::walk)
            is List<*> -> node.firstNotNullOfOrNull(::walk)
            else -> null
        }
        return walk(tree)
    }

    fun parse(text: String?): Any? = text?.takeIf { it.isNotBlank() }?.let {
        runCatching { gson.fromJson(JsonParser.parseString(it), Any::class.java) }.getOrNull()
    }

    fun error(code: String, message: String): String = gson.toJson(mapOf("result" to null, "error" to mapOf("code" to code, "message" to message)))

    /** Raw query parameters: values stay encoded (a `q=` query is split into its terms before decoding). */
    fun params(query: String): Map<String, String> =
        query.split('&').filter { it.isNotEmpty() }.associate { it.substringBefore('=') to it.substringAfter('=', "") }

    private fun terms(q: String?): Map<String, List<String>> {
        val terms = mutableListOf<Pair<String, String>>()
        // Terms are joined with '+', which is also an encoded space inside a term's value.
        q.orEmpty().split('+').forEach { part ->
            val term = Regex("^([A-Za-z]+):(.*)").find(part)
            if (term != null) terms += term.groupValues[1] to term.groupValues[2]
            else if (terms.isNotEmpty()) terms[terms.lastIndex] = terms.last().let { it.first to it.second + "+" + part }
        }
        return terms.groupBy({ it.first }, { URLDecoder.decode(it.second, "UTF-8") })
    }

    /**
     * The start command's `deliver USER WHAT`: WHAT is an .eml file, or `From|Subject|body[|Folder]` (the folder,
     * a user folder made if missing; the inbox when not given). False when the mailbox refuses it (a blocked sender).
     */
    fun deliver(user: String, what: String): Boolean {
        val file = File(what)
        if (file.isFile) return file.inputStream().use { MailStore.deliver(user, MailStore.parse(it)) } != null
        val (from, subject, body) = (what.split('|') + listOf("", "")).take(3)
        val folder = what.split('|').getOrNull(3)?.let { name -> MailStore.folders(user).firstOrNull { it.name == name } ?: MailStore.createFolder(user, name) }
        val mime = MimeMessage(Session.getInstance(Properties())).apply {
            setFrom(InternetAddress(from))
            setRecipients(jakarta.mail.Message.RecipientType.TO, MailStore.address(user))
            setSubject(subject, "UTF-8")
            setText(body, "UTF-8")
            sentDate = Date()
        }
        return MailStore.deliver(user, mime, folder?.id ?: "1") != null
    }
}
