/*
 * Builds the PostDefaultFrom request for a mailbox, answering with JWSPostDefaultFromResponse. In
 * JWS_V3 mode the request is sent as POST, and before the base token step it gets a fixed id and a
 * relative link whose href is the same request URL; in other modes the base method and token
 * handling apply unchanged. Serialization uses the base Gson only for CASCADE; other modes use a
 * Gson filtered by ParamsExclusionStrategy.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl

import android.content.Context
import api.request.TokenProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.http3.HttpRequest
import app.http3.HttpResponse
import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiDataType
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSLinkModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.JWSPostDefaultFromRequest
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSPostDefaultFromResponse
import app.mail.apix.ApiMapper
import app.mail.apix.MailApiRequest
import protocol.ProtocolType
import app.apix.request.ApiRequest

class PostDefaultFromApi : MailApiRequest<JWSPostDefaultFromRequest, JWSPostDefaultFromResponse> {
    companion object {
        fun getUrlBuilder(
            mailBoxId: String?
        ): ApiRequest {
            // Accepts a null mailbox id; the body and the link href both derive from this one
            // builder.
            return ApiMapper.createRequestPair(
                "PostDefaultFrom",
                mailBoxId
            )
        }

        fun applyDefaultFrom(request: JWSPostDefaultFromRequest) {
            // A fixed identifier, set on every JWS_V3 attachCascadeToken call.
            request.id = "defaultFrom"
        }

        fun setRelativeLink(request: JWSPostDefaultFromRequest) {
            // URLパラメータの文字列をリンクに対して設定する
            request.link = JWSLinkModel().apply {
                mType = "RELATIVE"
                // Same URL as the body, but with setSecure(true) and setAppIdEnabled(false)
                // applied first.
                mHref = getUrlBuilder(request.mailBoxId)
                    .setSecure(true)
                    .setAppIdEnabled(false)
                    .url
            }
        }
    }

    constructor(
        context: Context?,
        httpClient: HttpRequest<HttpResponse>?,
        tokenProvider: TokenProvider?,
        apiVersion: ProtocolType?
    ) : super(context, httpClient, tokenProvider, apiVersion)

    @Throws(YMailApiException::class)
    override fun onSessionRefreshed(request: JWSPostDefaultFromRequest) {
        super.onSessionRefreshed(request)
    }

    override fun getMethod(request: JWSPostDefaultFromRequest): String {
        return if (requestMode == ProtocolType.JWS_V3) {
            "POST"
        } else {
            super.getMethod(request)
        }
    }

    override fun buildRequestBody(request: JWSPostDefaultFromRequest): String {
        return getUrlBuilder(request.mailBoxId).url
    }

    override fun getGsonForRequest(request: JWSPostDefaultFromRequest): Gson {
        return if (requestMode == ProtocolType.CASCADE) {
            super.getGsonForRequest(request)
        } else {
            // A fresh Gson on each call; with the REQUEST data type, the strategy keeps mParams
            // and mApiName in the output.
            GsonBuilder()
                .setExclusionStrategies(
                    ParamsExclusionStrategy(requestMode, ApiDataType.REQUEST)
                )
                .create()
        }
    }

    override fun attachCascadeToken(request: JWSPostDefaultFromRequest) {
        // The link and id are filled in before the base call, so the request already holds them
        // when the base step runs.
        if (requestMode == ProtocolType.JWS_V3) {
            setRelativeLink(request)
            applyDefaultFrom(request)
        }
        super.attachCascadeToken(request)
    }

    override fun getModelClass(): Class<out JWSPostDefaultFromResponse?> {
        return JWSPostDefaultFromResponse::class.java
    }
}
