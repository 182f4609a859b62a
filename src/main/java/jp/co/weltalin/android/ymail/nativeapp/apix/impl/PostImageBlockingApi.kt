/*
 * Builds the PostImageBlocking request for a mailbox, answering with JWSImageBlockingResponse. The
 * body is the URL from the PostImageBlocking request pair. In JWS_V3 mode the request is sent as
 * POST, and before the base token step it gets a relative link to that same URL, built with secure
 * on and app id off.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl

import android.content.Context
import api.request.TokenProvider
import app.http3.HttpRequest
import app.http3.HttpResponse
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSLinkModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSImageBlockingRequest
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSImageBlockingResponse
import app.mail.apix.ApiMapper
import app.mail.apix.MailApiRequest
import protocol.ProtocolType
import app.apix.request.ApiRequest

class PostImageBlockingApi(
    context: Context,
    httpClient: HttpRequest<HttpResponse>,
    tokenProvider: TokenProvider,
    apiVersion: ProtocolType
) : MailApiRequest<JWSImageBlockingRequest, JWSImageBlockingResponse>(context, httpClient, tokenProvider, apiVersion) {

    companion object {}

    override fun getMethod(request: JWSImageBlockingRequest): String? {
        // Other modes get null rather than the base method.
        if (requestMode == ProtocolType.JWS_V3) {
            return "POST"
        }
        return null
    }

    override fun buildRequestBody(request: JWSImageBlockingRequest): String? {
        val mailBoxId = request.mailBoxId
        return postImageBlockingUrlBuilder(mailBoxId).url
    }

    fun postImageBlockingUrlBuilder(
        mailBoxId: String
    ): ApiRequest {
        return ApiMapper.createRequestPair(
            "PostImageBlocking",
            mailBoxId
        )
    }

    override fun attachCascadeToken(request: JWSImageBlockingRequest) {
        if (requestMode == ProtocolType.JWS_V3) {
            // The link is replaced on every JWS_V3 call, so an earlier link on the request does
            // not survive; other modes leave it untouched.
            request.link = JWSLinkModel().apply {
                mType = "RELATIVE"
                mHref = postImageBlockingUrlBuilder(request.mailBoxId)
                    .setSecure(true)
                    .setAppIdEnabled(false)
                    .url
            }
        }
        // Called last in every mode, after any link has been set.
        super.attachCascadeToken(request)
    }

    override fun getModelClass(): Class<out JWSImageBlockingResponse?> {
        return JWSImageBlockingResponse::class.java
    }
}
