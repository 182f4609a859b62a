// Stand-in for the IAB Open Measurement SDK wrapper that the ad code calls (outside code that no
// Maven package serves). It keeps the session state the ad code reads and writes, measures nothing
// and sends nothing.
package omsdk

import android.content.Context
import android.view.View
import java.net.HttpURLConnection
import java.net.URL

/** Why a friendly obstruction covers the ad. */
enum class ObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER }

/** A view over the ad that measurement should not count as hiding it. */
class FriendlyObstruction(val view: View, val purpose: ObstructionPurpose, val detailedReason: String?)

/** One verification script resource: its URL, the vendor key and the vendor's parameters. */
data class VerificationScript(val url: String?, val vendorKey: String?, val params: String?)

/** One measurement session over an ad view. */
class AdSession internal constructor(
    val isNative: Boolean,
    val isVideo: Boolean,
    val omidJsServiceVersion: String,
    val verificationScriptResources: List<VerificationScript>,
    val contentUrl: String?,
    val customReferenceData: String?,
    val omidJsServiceContent: String
) {
    var adView: View? = null
        internal set
    val friendlyObstructions: MutableSet<FriendlyObstruction> = LinkedHashSet()
    var isStarted: Boolean = false
        internal set
    var isFinished: Boolean = false
        internal set
    var impressionRecorded: Boolean = false
        internal set
}

private var active: Boolean = false

/** Activates the SDK once; later calls find it active. */
@Synchronized
fun activateSdk(context: Context): Boolean {
    active = true
    return active
}

/** A new started session over [adView], or null while the SDK is not active. */
@Synchronized
fun createSession(
    adView: View,
    isNative: Boolean,
    isVideo: Boolean,
    omidJsServiceVersion: String,
    verificationScriptResources: List<VerificationScript>?,
    contentUrl: String?,
    customReferenceData: String?,
    omidJsServiceContent: String?,
    friendlyObstruction: Array<out FriendlyObstruction>
): AdSession? {
    if (!active || omidJsServiceContent.isNullOrEmpty()) return null
    val session = AdSession(isNative, isVideo, omidJsServiceVersion, verificationScriptResources ?: emptyList(),
        contentUrl, customReferenceData, omidJsServiceContent)
    session.adView = adView
    session.friendlyObstructions.addAll(friendlyObstruction)
    session.isStarted = true
    return session
}

/** Points a live session at [adView] again with the obstructions given. */
@Synchronized
fun resumeSession(session: AdSession?, adView: View, friendlyObstruction: Array<out FriendlyObstruction>): Boolean {
    if (session == null || session.isFinished) return false
    session.adView = adView
    session.friendlyObstructions.clear()
    session.friendlyObstructions.addAll(friendlyObstruction)
    session.isStarted = true
    return true
}

/** Stops measuring a live session until it is resumed. */
@Synchronized
fun pauseSession(session: AdSession?, context: Context): Boolean {
    if (session == null || session.isFinished || !session.isStarted) return false
    session.isStarted = false
    session.adView = null
    return true
}

/** Ends a session for good. */
@Synchronized
fun finishSession(session: AdSession?): Boolean {
    if (session == null || session.isFinished) return false
    session.isFinished = true
    session.isStarted = false
    session.adView = null
    session.friendlyObstructions.clear()
    return true
}

/**
 * The ad HTML with the measurement script put in ahead of the page's own scripts: right after
 * <head> when there is one, else at the very start.
 */
fun injectOmSdk(omSdkJs: String, html: String): String {
    val script = "<script type=\"text/javascript\">$omSdkJs</script>"
    val head = Regex("<head[^>]*>", RegexOption.IGNORE_CASE).find(html)
    return if (head != null) {
        html.substring(0, head.range.last + 1) + script + html.substring(head.range.last + 1)
    } else {
        script + html
    }
}

/** Records the session's one impression. */
@Synchronized
fun recordImpression(session: AdSession?, isVideo: Boolean): Boolean {
    if (session == null || !session.isStarted || session.impressionRecorded || session.isVideo != isVideo) return false
    session.impressionRecorded = true
    return true
}

/** Fetches the OM SDK service script from its URL. */
class OmSdkLoader(private val context: Context) {
    /** The script loaded last, null until a load succeeds. */
    var js: String? = null
        private set

    fun load(url: String): Boolean {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return false
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                if (body.isEmpty()) return false
                js = body
                true
            } finally {
                connection.disconnect()
            }
        } catch (e: java.io.IOException) {
            false
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10_000
    }
}
