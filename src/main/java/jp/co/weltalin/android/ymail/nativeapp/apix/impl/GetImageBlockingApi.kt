/*
 * Describes the GetImageBlocking call for a mailbox, answering with JWSImageBlockingResponse. The
 * base request class asks this subclass for the HTTP method, the body and the response model; the
 * body is the URL string built from the GetImageBlocking request pair for the mailbox id.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl

import android.content.Context
import api.request.TokenProvider
import app.http3.HttpRequest
import app.http3.HttpResponse
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailVoidRequest
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSImageBlockingResponse
import app.mail.apix.ApiMapper
import app.mail.apix.MailApiRequest
import protocol.ProtocolType
import app.apix.request.ApiRequest

class GetImageBlockingApi(
    context: Context,
    httpClient: HttpRequest<HttpResponse>,
    tokenProvider: TokenProvider,
    apiVersion: ProtocolType
) : MailApiRequest<YMailVoidRequest, JWSImageBlockingResponse>(context, httpClient, tokenProvider, apiVersion) {

    companion object {}

    override fun getMethod(request: YMailVoidRequest?): String? {
        // Only JWS_V3 gets an explicit GET; any other mode returns null.
        if (requestMode == ProtocolType.JWS_V3) {
            return "GET"
        }
        return null
    }

    override fun buildRequestBody(request: YMailVoidRequest): String? {
        val mailBoxId = request.mailBoxId
        return getImageBlockingUrlBuilder(mailBoxId).url
    }

    fun getImageBlockingUrlBuilder(
        mailBoxId: String
    ): ApiRequest {
        // Unlike the POST link, this URL is used without setSecure or setAppIdEnabled adjustments.
        return ApiMapper.createRequestPair(
            "GetImageBlocking",
            mailBoxId
        )
    }

    override fun getModelClass(): Class<out JWSImageBlockingResponse?> {
        return JWSImageBlockingResponse::class.java
    }
}
