/*
 * Mirrors the server's incentive JSON as nested data classes: Content holds two optional frames, a
 * Target, Urls and a Long updateDate.
 */
package app.incentive

/**
 * サーバーから取得するインセンティブJSONの型です。
 */
class IncentiveServerData(
    val content: Content
) {
    /**
     * INTEGER型となっていますが、無指定のときにはnullとしてください。
     */
    data class Application(val min: Int?, val max: Int?)

    /**
     * INTEGER型となっていますが、無指定のときにはnullとしてください。
     */
    data class Os(val min: Int?, val max: Int?)

    /**
     * Either version range may be null.
     */
    data class Versions(val application: Application?, val os: Os?)

    /**
     * versions may itself be null.
     */
    data class Target(val everyone: Boolean, val versions: Versions?)


    data class Urls(val loadUrl: String, val allowedDomains: List<String>)
    data class Content(
        val cognition: FrameData?,
        val steady: FrameData?,
        val target: Target,
        val urls: Urls,
        val updateDate: Long
    )

    /**
     * The same shape is used for both the cognition frame and the steady frame.
     */
    data class FrameData(val title: String, val iconUrl: String, val logName: String)
}
