/*
 * Stores cookie strings as a JSON array of strings and identifies each cookie by its name, Domain
 * and Path attributes. AcookieManager reads and writes the list with parseCookieList and
 * toJsonString and merges new cookies into it with indexOfCookie.
 */
package app.acookie

import org.json.JSONArray
import org.json.JSONException

object CookieUtils {
    /**
     * The capture starts after Domain= and runs up to the next ';' or '$', with its first
     * character matched by '.' whatever it is. Matching is case-sensitive, so for example 'a=1;
     * Domain=.x.jp; Path=/' gives '.x.jp'.
     */
    private val DOMAIN_PATTERN = Regex("Domain=(.[^;$]*)")
    private val PATH_PATTERN = Regex("Path=(.[^;$]*)")

    fun parseCookieList(cookies: String?): ArrayList<String> {
        // Null, empty or malformed JSON each yield a fresh empty list that callers can add to.
        if (cookies.isNullOrEmpty()) return arrayListOf()
        return try {
            arrayListOf<String>().also { list ->
                JSONArray(cookies).let {
                    (0 until it.length()).forEach { index ->
                        list.add(it.getString(index))
                    }
                }
            }
        } catch (e: JSONException) {
            arrayListOf()
        }
    }

    /**
     * Returns null only if building the array throws a JSONException; an empty list gives "[]".
     */
    fun toJsonString(cookieList: ArrayList<String>): String? {
        return try {
            JSONArray().let { array ->
                cookieList.forEach {
                    array.put(it)
                }
                array.toString()
            }
        } catch (e: JSONException) {
            null
        }
    }

    fun parseCookie(cookie: String): Map<String, String> {
        var name = ""
        val index = cookie.indexOf("=")
        // The name is the text before the first '='; a cookie with no '=' keeps an empty name.
        if (index != -1) name = cookie.substring(0, index)

        var domain = ""
        val domainMatcher = DOMAIN_PATTERN.find(cookie)
        if (domainMatcher != null && domainMatcher.groupValues.size == 2) {
            domain = domainMatcher.groupValues[1]
        }

        var path = ""
        val pathMatcher = PATH_PATTERN.find(cookie)
        if (pathMatcher != null && pathMatcher.groupValues.size == 2) {
            path = pathMatcher.groupValues[1]
        }

        return mapOf<String, String>(
            "name" to name,
            "domain" to domain,
            "path" to path
        )
    }

    fun indexOfCookie(cookieList: ArrayList<String>, cookie: String): Int {
        val map = parseCookie(cookie)
        val name = map["name"] ?: ""
        val domain = map["domain"] ?: ""
        val path = map["path"] ?: ""
        cookieList.forEachIndexed { index, entry ->
            val entryMap = parseCookie(entry)
            // Returns the first matching entry, comparing attributes as exact strings.
            if (entryMap["name"] == name && entryMap["domain"] == domain && entryMap["path"] == path) return index
        }
        return -1
    }

}
