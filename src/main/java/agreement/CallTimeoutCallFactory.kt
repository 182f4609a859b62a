/*
 * Wraps an OkHttp Call.Factory so each request can carry its own call timeout in a private header,
 * which is read, removed before sending, and applied to the created call in milliseconds.
 */
package agreement

import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Request

/** [Call.Factory] のラッパーでタイムアウト設定に対応するもの */
class CallTimeoutCallFactory(
    private val delegate: Call.Factory
) : Call.Factory {
    override fun newCall(request: Request): Call {
        val callTimeoutStr = request.header("X-Z-PrivacyPolicyAgreement-CallTimeout")
        // A non-numeric header value makes toLong throw NumberFormatException here, and a missing
        // header leaves the delegate's default timeout in place.
        val callTimeout = callTimeoutStr?.toLong()
        // タイムアウト指定用のヘッダーは実際のリクエストから取り除く
        val realRequest = request.newBuilder()
            .removeHeader("X-Z-PrivacyPolicyAgreement-CallTimeout")
            .build()

        val call = delegate.newCall(realRequest)
        if (callTimeout != null) {
            call.timeout().timeout(callTimeout, TimeUnit.MILLISECONDS)
        }
        return call
    }
}
