/*
 * Stand-in of the app's other outside hosts: its configuration and content hosts (files kept in stubs/server/other/,
 * one folder a host, served as they lie), the privacy-policy agreement store, the ad, A-cookie and analytics
 * services, which answer with no ad and no cookie and record nothing, and the experiment service, which keeps each
 * user's subscribed experiments and assigns no bucket.
 */
package standin.other

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import standin.StandIns
import standin.StandIns.Request
import standin.StandIns.Response

object OtherStandIns {
    /**
     * The files of the configuration and content hosts: stubs/server/other/HOST/PATH (a folder's index.html). A run
     * publishes another version of a file by naming it (`-Dserve=notice`: FILE.notice, an update
     * notice; `-Dserve=force`: FILE.force, the forced one; `-Dserve=promotion`: the promotion, which has no default
     * file; `-Dserve=feature`: a new-feature file with its notification).
     */
    private val root = File("stubs/server/other")

    /** The experiments each user (the app's experiment cookie) subscribed to. */
    private val subscriptions = ConcurrentHashMap<String, MutableSet<String>>()

    /** Each user's privacy-policy agreement: agreement id -> (version, status), as the app put it. */
    private val agreements = ConcurrentHashMap<String, MutableMap<Int, Pair<Int, Int>>>()

    fun install() {
        root.listFiles { f -> f.isDirectory }.orEmpty().forEach { dir ->
            StandIns.route(dir.name) { req ->
                val f = File(dir, req.path.removePrefix("/")).let { if (it.isDirectory) File(it, "index.html") else it }
                // What a run publishes besides (`-Dserve=NAME`: FILE.NAME stands for FILE), else what is always there.
                listOfNotNull(System.getProperty("serve")?.let { File("$f.$it") }, f).firstOrNull { it.isFile }?.let { file(it, f) }
            }
        }
        StandIns.route("api.example") { req -> agreementGroup(req) }
        // Usage logs, beacons, install tracking and ad measurement: taken and dropped.
        StandIns.route("logs.example", "log.example", "tracking.example", "rdsig.example", "measurement.example") { Response(204) }
        // The ad server: a well-formed answer holding no ad.
        StandIns.route("aag.api.example", "aagtest.example") { req ->
            if (!req.path.startsWith("/v2/ads/")) null
            else Response.json(JSONObject().put("adunit_id", req.query["adunit"]).put("response_code", 20000)
                .put("message", "no ad").put("ads", "[]").put("ad_num", 0).toString())
        }
        // The A-cookie service: the lookup succeeds and issues no cookie.
        StandIns.route("api.service.example") { req ->
            if (!req.path.startsWith("/v2/acookie/")) null else Response.json("""{"response_code":20000,"message":"no cookie"}""")
        }
        StandIns.route("mfn.example", "mfn-stg.api.example") { req -> if (req.path == "/v2/experiment") experiments(req) else null }
        // The web mail's IMAP/POP/SMTP access settings page: the mailbox of the user whose sign-in cookie the browser sends, else a login prompt.
        StandIns.route("m.webmail.example") { req ->
            if (req.path != "/u/sp/x/settings/mailer") null else page("IMAP/POP/SMTPアクセス", userOf(req)?.let {
                listOf(escape(standin.mail.MailStore.address(it)), "メールソフトからIMAP、POP、SMTPでこのメールボックスを使う設定です。")
            } ?: listOf("ログインしてください。"))
        }
        StandIns.route("speech-api.example", "feedback.speech.example") { req -> Speech.answer(req) }
        StandIns.route("calendar.example", "calendar.api.example", "yjweb-calendar.weltalin.co.jp") { req -> Calendar.answer(req) }
        StandIns.route("contacts.yahooapis.jp", "contacts.example") { req -> Contacts.answer(req) }
    }

    /** The user of a request: its bearer token's, else (a web page) the one whose token a cookie of the browser holds. */
    fun userOf(req: Request): String? = StandIns.userOf(req) ?: req.header("Cookie").orEmpty().split(';')
        .firstNotNullOfOrNull { StandIns.tokens[it.substringAfter('=').trim()] }

    /** A plain page of [lines] (text, or an element's HTML as it is). */
    fun page(title: String, lines: List<String>): Response = Response.html(
        "<!DOCTYPE html><html lang=\"ja\"><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>" +
            lines.joinToString("") { "<p>$it</p>" } + "</body></html>")

    fun escape(s: String): String = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /** The agreement group of the token's user: read (GET) and set one agreement (PUT .../agreements/ID). */
    private fun agreementGroup(req: Request): Response? {
        val path = Regex("/api/v3/users/me/agreement_groups/([^/]+)(/agreements/(\\d+))?").matchEntire(req.path) ?: return null
        val user = StandIns.userOf(req) ?: return Response.json("""{"error":"invalid_token"}""", 401)
        val group = path.groupValues[1]
        val mine = agreements.getOrPut("$user/$group") { ConcurrentHashMap() }
        fun agreement(id: Int, v: Pair<Int, Int>) = JSONObject().put("agreement_id", id).put("version", v.first)
            .put("status", v.second).put("sub_agreements", org.json.JSONArray())
        if (req.method == "PUT" && path.groupValues[3].isNotEmpty()) {
            val id = path.groupValues[3].toInt()
            val body = JSONObject(req.text)
            mine[id] = body.getInt("version") to body.getInt("status")
            return Response.json(agreement(id, mine[id]!!).toString())
        }
        if (req.method != "GET" || path.groupValues[3].isNotEmpty()) return null
        val list = org.json.JSONArray()
        mine.toSortedMap().forEach { (id, v) -> list.put(agreement(id, v)) }
        return Response.json(JSONObject().put("agreement_group_id", group).put("agreements", list).toString())
    }

    /**
     * The experiment service: keeps the experiments a user (Mf-User-Id) asks for and answers with all the user's kept
     * ones, each assigned to no bucket, so the app takes part in none.
     */
    private fun experiments(req: Request): Response {
        val user = req.header("Mf-User-Id") ?: return Response.json("""{"error":"no user"}""", 400)
        val asked = JSONObject(req.text).getJSONArray("experiments").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("experiment_id") } }
        val kept = subscriptions.getOrPut(user) { ConcurrentHashMap.newKeySet() }.apply { addAll(asked) }
        val list = org.json.JSONArray()
        kept.sorted().forEach { list.put(JSONObject().put("experiment_id", it).put("status", "200").put("retry_duration", 86400)) }
        return Response.json(JSONObject().put("experiments", list).put("aliases", JSONObject()).toString())
    }

    private fun file(f: File, name: File): Response = Response(200, f.readBytes(), mapOf("Content-Type" to when (name.extension) {
        "json" -> "application/json; charset=utf-8"
        "html" -> "text/html; charset=utf-8"
        "png" -> "image/png"
        "zip" -> "application/zip"
        else -> "application/octet-stream"
    }))
}
