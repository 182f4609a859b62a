// Stand-in for the login SDK's single-sign-on cookie client ("slogin"). It posts the request values the app
// hands over (the ID token, the device nonce, ...) to the sign-in service's slogin endpoint, the one the app's
// browser sync opens, and reads its XML answer (<Error><Code>, <Cookie>) for the app's checks.
package slogin

import android.util.Xml
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class AccountModel(
    val idToken: String,
    val snonce: String,
    val display: String,
    val customUriScheme: String?,
    val clientId: String,
    val sdkVersion: String,
    val loginType: SSOLoginTypeDetail,
    val oidcVersion: Int,
) {
    /** The service's XML answer to this request. */
    @Throws(IOException::class)
    fun fetchXml(): String? {
        val form = mapOf("id_token" to idToken, "snonce" to snonce, "display" to display, "redirect_uri" to customUriScheme.orEmpty(),
            "client_id" to clientId, "sdk" to sdkVersion, "login_type" to loginType.value, "oidc" to oidcVersion.toString())
            .entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL("https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/slogin").openConnection() as HttpURLConnection
        return try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray()) }
            (if (connection.responseCode < 400) connection.inputStream else connection.errorStream)?.use { String(it.readBytes()) }
        } finally {
            connection.disconnect()
        }
    }

    fun hasError(xml: String): Boolean = texts(xml, "Error", leaf = false).isNotEmpty()

    fun getErrorCode(xml: String): String? = texts(xml, "Code").firstOrNull()

    /** The cookies of the answer, to be set for [loginUrl]. */
    @Throws(IOException::class)
    fun getCookies(xml: String, loginUrl: String?): List<String> = texts(xml, "Cookie")

    private fun texts(xml: String, tag: String, leaf: Boolean = true): List<String> {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(xml))
        val found = mutableListOf<String>()
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.name == tag) {
                found.add(if (leaf) parser.nextText().trim() else tag)
            }
            event = parser.next()
        }
        return found
    }
}
