// Stand-in for the login SDK's single-sign-on cookie client ("slogin"), outside code whose service
// cannot be reached from here. It holds the request values the app hands over, reports the service
// as unreachable, and reads a slogin XML answer (<Error><Code>, <Cookie>) for the app's checks.
package slogin

import android.util.Xml
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.io.StringReader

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
    /** The service's XML answer; here the service is never reachable. */
    @Throws(IOException::class)
    fun fetchXml(): String? = throw IOException("single-sign-on service not reachable")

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
