/*
 * Stand-in of the address book service: each user's contacts, as the user keeps them on the web address book (here the
 * start command's `contact` step adds one). Its API (bearer token) hands them out a page at a time in the form the
 * app's contact loader reads; its web address book lists them, each with the compose link the app takes over.
 */
package standin.other

import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import standin.StandIns
import standin.StandIns.Request
import standin.StandIns.Response

object Contacts {
    class Contact(val familyName: String, val givenName: String, val email: String, val reading: List<String> = emptyList())

    private val books = ConcurrentHashMap<String, MutableList<Contact>>()

    /** [user] keeps "FAMILY GIVEN <ADDRESS> [FAMILY_READING GIVEN_READING]" in the address book. */
    fun add(user: String, entry: String) {
        val name = entry.substringBefore('<').trim().split(Regex("\\s+"), 2)
        val reading = entry.substringAfter('>').trim().split(Regex("\\s+"), 2).filter { it.isNotEmpty() }
        books.getOrPut(user) { CopyOnWriteArrayList() } += Contact(name[0], name.getOrElse(1) { "" }, entry.substringAfter('<').substringBefore('>').trim(), reading)
    }

    fun answer(req: Request): Response? = when {
        req.host == "contacts.yahooapis.jp" && req.path.startsWith("/v2/contacts") -> StandIns.userOf(req)?.let { user ->
            val all = books[user].orEmpty()
            val start = req.query["start"]?.toIntOrNull() ?: 0
            val page = all.drop(start).take(req.query["count"]?.toIntOrNull() ?: all.size)
            val list = JSONArray()
            page.forEach { c ->
                list.put(JSONObject().put("fields", JSONArray()
                    .put(JSONObject().put("type", "name").put("value", JSONObject().put("familyName", c.familyName).put("givenName", c.givenName)
                        .put("familyNameSound", c.reading.getOrNull(0)).put("givenNameSound", c.reading.getOrNull(1))))
                    .put(JSONObject().put("type", "email").put("value", c.email))))
            }
            Response.json(JSONObject().put("contacts", JSONObject().put("contact", list).put("total", all.size)).toString())
        } ?: Response.json("""{"Error":{"Message":"invalid token"}}""", 401)
        req.host == "contacts.example" && req.path == "/u/sp/x/contacts" -> {
            val user = OtherStandIns.userOf(req)
            OtherStandIns.page("アドレスブック", if (user == null) listOf("ログインしてください。") else books[user].orEmpty().map { c ->
                "<a href=\"https://contacts.example/u/sp/x/compose?to=${URLEncoder.encode(c.email, "UTF-8")}\">" +
                    OtherStandIns.escape("${c.familyName} ${c.givenName} <${c.email}>") + "</a>"
            }.ifEmpty { listOf("連絡先はありません。") })
        }
        else -> null
    }
}
