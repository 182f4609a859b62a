/*
 * Adds a fixed set of headers to every request that passes through an OkHttp client.
 */
package app.http2

import okhttp3.Interceptor
import okhttp3.Response

internal class HeaderInterceptor(private val headers: Map<String, String>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((k, v) in headers) {
            // addHeader appends rather than replaces, so a header already on the request is kept
            // and gains a second value.
            builder.addHeader(k, v)
        }
        return chain.proceed(builder.build())
    }
}
