/*
 * Runs the network side of a passkey-style sign-in flow, posting JSON request bodies to passport
 * endpoints and following redirects on an authorization endpoint. A typical sequence is
 * fetchSession, which gets a session value from the authorization endpoint. Next come the
 * attestation (registration) or assertion (authentication) option and result calls, all sent
 * through requestPassport and decoded with one shared Json instance. Last,
 * continueAuthorizationFromSession turns the session into an AuthorizationResult. Each request
 * uses a fresh HttpClient whose headers or body are read right after the call, and every failure
 * surfaces as a FidoRepositoryException carrying a FidoRepositoryError.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.net.Uri
import jp.co.weltalin.cybevio.core.http.HttpClient
import jp.co.weltalin.cybevio.core.http.HttpHeaders
import jp.co.weltalin.cybevio.core.http.HttpParameters
import jp.co.weltalin.cybevio.sso.AmrValues
import jp.co.weltalin.cybevio.sso.PassportFlowType
import jp.co.weltalin.cybevio.sso.ResponseMode
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationClient
import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationResult
import jp.co.weltalin.cybevio.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.cybevio.sso.fido.request.AssertionResultRequest
import jp.co.weltalin.cybevio.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.cybevio.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.cybevio.sso.fido.request.AttestationResultRequestForCredentialManager
import jp.co.weltalin.cybevio.sso.fido.response.AssertionOptionsResponse
import jp.co.weltalin.cybevio.sso.fido.response.AssertionResultResponse
import jp.co.weltalin.cybevio.sso.fido.response.AttestationOptionsResponse
import jp.co.weltalin.cybevio.sso.fido.response.AttestationResultResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import query.QueryParameter

internal object FidoRepository {

    /**
     * ignoreUnknownKeys lets responses carry extra fields without failing decoding. isLenient
     * accepts relaxed JSON syntax. encodeDefaults makes request properties left at their default
     * values still appear in the encoded bodies.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
    }

    /**
     * Posts SSO account parameters with the caller's cookies and returns the "session" query
     * parameter taken from the response's Location header.
     */
    internal suspend fun fetchSession(
        idTokenHint: String,
        passportFlowType: PassportFlowType,
        serviceUrl: String?,
        cookies: String
    ): String {
        val httpClient = HttpClient()
        val queryParameters = QueryParameter.generateSsoAccount(
            "none",
            SSOLoginTypeDetail.FIDO,
            serviceUrl,
            idTokenHint,
            AmrValues.SWK,
            ResponseMode.JSON,
            passportFlowType
        )
        val httpHeaders = HttpHeaders().apply {
            put("Cookie", cookies)
        }
        // Any failure of the post, of whatever type, is reported only as REQUEST_ERROR.
        try {
            withContext(Dispatchers.IO) {
                httpClient.post("https://app-auth.example/cybevio/v2/authorization", queryParameters, httpHeaders)
            }
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        // The Location header is read from the same client that made the post. For example, a
        // Location ending in "?session=abc" yields "abc". A missing header and a missing parameter
        // produce different errors.
        return Uri.parse(httpClient.headers["Location"] ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR))
            .getQueryParameter("session") ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_SESSION_ERROR)
    }

    /**
     * Returns the decoded options together with the raw response text, so the caller also gets the
     * server JSON unchanged.
     */
    internal suspend fun fetchAttestationOptions(request: AttestationOptionsRequest, cookies: String): Pair<AttestationOptionsResponse, String> {
        val body = json.encodeToString(AttestationOptionsRequest.serializer(), request)
        val passportResponse = requestPassport(
            "https://login.example/passport/v1/attestation/options",
            body,
            HttpHeaders().also { headers ->
                headers["Cookie"] = cookies
            }
        )
        // A decoding failure here is reported as REQUEST_ERROR rather than PARSE_RESPONSE_ERROR.
        return try {
            json.decodeFromString(AttestationOptionsResponse.serializer(), passportResponse) to passportResponse
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
    }

    /**
     * Shared by both attestation-result submitters, which differ only in the serializer used to
     * build the body.
     */
    private suspend fun requestAttestationResult(providerAppRequestJson: String, cookieHeaderValue: String): AttestationResultResponse {
        val passportResponse = requestPassport(
            "https://login.example/passport/v1/attestation/result",
            providerAppRequestJson,
            HttpHeaders().also { headers ->
                headers["Cookie"] = cookieHeaderValue
            }
        )
        return try {
            json.decodeFromString(AttestationResultResponse.serializer(), passportResponse)
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * Encodes an AttestationResultRequest and sends it to the attestation result endpoint.
     */
    suspend fun submitAttestationResult(request: AttestationResultRequest, cookies: String): AttestationResultResponse {
        val providerAppRequestJson = json.encodeToString(AttestationResultRequest.serializer(), request)
        return requestAttestationResult(providerAppRequestJson, cookies)
    }

    /**
     * Same as submitAttestationResult, but encodes an AttestationResultRequestForCredentialManager
     * instead.
     */
    suspend fun submitAttestationResultForCredentialManager(request: AttestationResultRequestForCredentialManager, cookies: String): AttestationResultResponse {
        val providerAppRequestJson = json.encodeToString(AttestationResultRequestForCredentialManager.serializer(), request)
        return requestAttestationResult(providerAppRequestJson, cookies)
    }

    /**
     * Fetches assertion options; a body that does not decode as AssertionOptionsResponse raises
     * PARSE_RESPONSE_ERROR.
     */
    internal suspend fun fetchAssertionOptions(request: AssertionOptionsRequest, cookies: String): AssertionOptionsResponse {
        val body = json.encodeToString(AssertionOptionsRequest.serializer(), request)
        val passportResponse = requestPassport(
            "https://login.example/passport/v1/assertion/options",
            body,
            HttpHeaders().also { headers ->
                headers["Cookie"] = cookies
            }
        )
        return try {
            json.decodeFromString(AssertionOptionsResponse.serializer(), passportResponse)
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * Posts the assertion result and decodes the reply, mapping decode failures to
     * PARSE_RESPONSE_ERROR.
     */
    internal suspend fun requestAssertionResult(request: AssertionResultRequest, cookies: String): AssertionResultResponse {
        val body = json.encodeToString(AssertionResultRequest.serializer(), request)
        val passportResponse = requestPassport(
            "https://login.example/passport/v1/assertion/result",
            body,
            HttpHeaders().also { headers ->
                headers["Cookie"] = cookies
            }
        )
        return try {
            json.decodeFromString(AssertionResultResponse.serializer(), passportResponse)
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_RESPONSE_ERROR)
        }
    }

    /**
     * Follows two redirects by hand: session → grant URL → callback URI. The final redirect is
     * parsed into an AuthorizationResult. Both GETs reuse one client and one set of headers.
     */
    internal suspend fun continueAuthorizationFromSession(session: String, state: String, scheme: String, cookies: String?): AuthorizationResult {
        val httpClient = HttpClient()
        val authorizationUrl = "https://app-auth.example/cybevio/v2/authorization"
        val queryParameters = HttpParameters().apply {
            put("session", session)
        }
        val httpHeaders = HttpHeaders().also { headers ->
            headers["Cookie"] = cookies
        }

        // 1st
        try {
            withContext(Dispatchers.IO) {
                httpClient.get(authorizationUrl, queryParameters, httpHeaders)
            }
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        // The first redirect must point at the grant path; any other Location raises NOT_GRANT_URL
        // before a second request is made.
        val location1 = httpClient.headers["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)
        if(!location1.contains("/cybevio/v2/grant")) {
            throw FidoRepositoryException(FidoRepositoryError.NOT_GRANT_URL)
        }

        // 2nd
        try {
            withContext(Dispatchers.IO) {
                httpClient.get("https://app-auth.example$location1", null, httpHeaders)
            }
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        // The Location header is read again from the same client, so it now holds the second
        // response's value.
        val location2 = httpClient.headers["Location"]
            ?: throw FidoRepositoryException(FidoRepositoryError.NOT_FOUND_LOCATION_HEADER_ERROR)

        // location2 is passed to AuthorizationClient.parseCallbackUri with the caller's scheme and
        // state; any exception from that call becomes PARSE_CALLBACK_URI_ERROR.
        return try {
            AuthorizationClient.parseCallbackUri(
                Uri.parse(location2),
                scheme,
                state
            )
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.PARSE_CALLBACK_URI_ERROR)
        }
    }

    /**
     * Posts jsonBody on the IO dispatcher and returns the raw response body. A fresh client per
     * call means the body read afterwards belongs to this request only. Decoding is left to the
     * callers.
     */
    private suspend fun requestPassport(endpoint: String, jsonBody: String, httpHeaders: HttpHeaders?): String {
        val httpClient = HttpClient()
        try {
            withContext(Dispatchers.IO) {
                httpClient.postJson(endpoint, jsonBody, httpHeaders)
            }
        } catch (e: Throwable) {
            throw FidoRepositoryException(FidoRepositoryError.REQUEST_ERROR)
        }
        return httpClient.body
    }
}
