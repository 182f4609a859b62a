/*
 * Stand-in of the calendar service: each user's events, kept as the app and its calendar pages add them. Its API
 * (bearer token) says whether the calendar is open and how many events a day holds; its web calendar lists the
 * user's events, and its add page (the mail's subject, times, link and text as parameters) adds one (with no user
 * signed in, it shows what it was given).
 */
package standin.other

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import standin.StandIns.Request
import standin.StandIns.Response

object Calendar {
    class Event(val summary: String, val start: String, val end: String, val url: String, val description: String)

    private val events = ConcurrentHashMap<String, MutableList<Event>>()
    private val updated = ConcurrentHashMap<String, Long>()

    /** [user] keeps an event of [summary] today from nine to ten, as one put in on the web calendar. */
    fun add(user: String, summary: String) {
        val day = SimpleDateFormat("yyyyMMdd").format(Date())
        events.getOrPut(user) { CopyOnWriteArrayList() } += Event(summary, "${day}T090000", "${day}T100000", "", "")
        updated[user] = System.currentTimeMillis()
    }

    fun answer(req: Request): Response? {
        val user = OtherStandIns.userOf(req)
        val mine = user?.let { events.getOrPut(it) { CopyOnWriteArrayList() } }
        val stamp = mapOf("X-YJCal-Data-Updated" to (user?.let { updated[it] } ?: 0L).toString())
        return when {
            // With no one signed in, the add page shows what it was given and keeps nothing.
            mine == null && req.path.startsWith("/add") -> OtherStandIns.page("予定の追加",
                listOf("summary", "startTime", "endTime", "description", "url").mapNotNull { k -> (req.query + req.form)[k]?.let { OtherStandIns.escape("$k: $it") } } + "ログインしてください。")
            mine == null -> if (req.path.startsWith("/mail/") || req.path == "/options") Response(401)
                else OtherStandIns.page("カレンダー", listOf("ログインしてください。"))
            req.path == "/options" -> Response(200, ByteArray(0), stamp)
            req.path == "/mail/noticelist" -> {
                val day = req.query["dtstart"].orEmpty()
                val total = mine.count { it.start.startsWith(day) }
                Response(200, JSONObject().put("events", JSONObject().put("total", total)).toString().toByteArray(),
                    stamp + ("Content-Type" to "application/json; charset=utf-8"))
            }
            req.path.startsWith("/add") -> {
                val p = req.query + req.form
                val summary = p["summary"]
                if (summary.isNullOrEmpty()) return list("予定の追加", mine)
                mine += Event(summary, p["startTime"].orEmpty(), p["endTime"].orEmpty(), p["url"].orEmpty(), p["description"].orEmpty())
                updated[user] = System.currentTimeMillis()
                list("予定を追加しました", mine)
            }
            else -> list("カレンダー", mine)
        }
    }

    private fun list(title: String, mine: List<Event>): Response = OtherStandIns.page(title,
        mine.sortedBy { it.start }.map { e -> OtherStandIns.escape("${e.start.take(8)} ${e.start.drop(9).take(4)} ${e.summary}") }
            .ifEmpty { listOf("予定はありません。") })
}
