/*
 * Runs a two-step FIDO2 sign-in for a client. First, getSignPendingIntent checks for a platform
 * authenticator and login cookies. It then fetches a session and assertion options from the
 * server, converts them into request options and posts a PendingIntent for the UI to launch.
 * Second, sign receives that activity's result, parses the authenticator output, posts the
 * assertion to the server and publishes the returned URL as a Uri. Each step reports Loading, then
 * exactly one Error or Success on its own LiveData. Every failure is posted as a FidoSignException
 * carrying a FidoSignError.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import jp.Event
import jp.LoadState
import jp.co.weltalin.cybevio.sso.PassportFlowType
import jp.co.weltalin.cybevio.sso.fido.request.AssertionInfo
import jp.co.weltalin.cybevio.sso.fido.request.AssertionInfoResponse
import jp.co.weltalin.cybevio.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.cybevio.sso.fido.request.AssertionResultRequest
import jp.postError
import jp.postLoading
import jp.postSuccess
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import jp.co.weltalin.cybevio.core.util.CybeVioLogger

internal class FidoSignViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        private val TAG = FidoSignViewModel::class.java.simpleName

        /**
         * Server status strings are compared by equality against the status field of each
         * response. Any code not listed here ends in SYSTEM_ERROR in both steps.
         */
        enum class PassportStatusCode(val code: String) {
            // Assertionチャレンジ作成時の正常コード
            CHALLENGE_CREATE_OK("P9001"),

            // ログイン状態があり、Assertionも成功した時の正常コード
            B_BROWSER_AUTH_OK("P9023"),

            // ログイン状態が特殊なエラー
            F_INVALID_COOKIE("P1253"),

            // 同一操作許可回数の上限を超えた場合のコード
            F_ANTISM_OVER_LIMIT("P2000"),
        }
    }

    private val pendingIntentData = MutableLiveData<Event<LoadState<PendingIntent>>>()
    /**
     * The public property is the same object as the private holder, only typed as read-only
     * LiveData, so observers cannot post to it and all posting stays inside this class.
     */
    val pendingIntentLiveData = pendingIntentData as LiveData<Event<LoadState<PendingIntent>>>

    private val uriData = MutableLiveData<Event<LoadState<Uri>>>()
    val uriLiveData = uriData as LiveData<Event<LoadState<Uri>>>

    /**
     * Converts an authenticator error Intent into a FidoSignError without throwing. If the error
     * cannot be parsed, the result is SYSTEM_ERROR.
     */
    private fun mapErrorResponse(data: Intent): FidoSignError {
        val errorResponse = try {
            Fido2Utils.parseErrorResponse(data)
        } catch (e: Throwable) {
            return FidoSignError.SYSTEM_ERROR
        }

        return when (errorResponse.errorCode) {
            ErrorCode.NOT_ALLOWED_ERR -> {
                // NOT_ALLOWED_ERR has two meanings. When isAuthenticationError() is true it
                // becomes SIGN_NOT_ALLOWED_ERROR; otherwise it is treated as the user cancelling.
                if (errorResponse.isAuthenticationError()) { FidoSignError.SIGN_NOT_ALLOWED_ERROR } else { FidoSignError.SIGN_CANCEL_ERROR }
            }
            ErrorCode.CONSTRAINT_ERR -> {
                FidoSignError.SIGN_CONSTRAINT_ERROR
            }
            ErrorCode.TIMEOUT_ERR -> {
                FidoSignError.SIGN_TIMEOUT_ERROR
            }
            else -> {
                FidoSignError.SYSTEM_ERROR
            }
        }
    }

    /**
     * Turns a successful authenticator Intent into the redirect Uri or throws a FidoSignException.
     * Only sign calls it, and sign posts the thrown exception unchanged.
     */
    private suspend fun handleSuccessResponse(clientId: String, cookie: String, data: Intent): Uri {
        val assertionResponse = try {
            Fido2Utils.parseAssertionResponse(data)
        } catch (e: Throwable) {
            throw FidoSignException(FidoSignError.SYSTEM_ERROR)
        }

        // The key id and the three assertion byte fields are copied straight from the parsed
        // response, and ckey carries the caller's clientId.
        val request = AssertionResultRequest(
            assertionInfo = AssertionInfo(
                id = assertionResponse.keyId,
                response = AssertionInfoResponse(
                    clientDataJSON = assertionResponse.clientDataJSON,
                    authenticatorData = assertionResponse.authenticatorData,
                    signature = assertionResponse.signature
                )
            ),
            ckey = clientId
        )

        // Any failure of the network call is replaced by REQUEST_ASSERTION_RESULT_ERROR, so the
        // original cause is not kept.
        val result = try {
            FidoRepository.requestAssertionResult(request, cookie)
        } catch (e: Throwable) {
            throw FidoSignException(FidoSignError.REQUEST_ASSERTION_RESULT_ERROR)
        }

        // Only B_BROWSER_AUTH_OK yields a Uri. For example, status "P9023" returns
        // Uri.parse(result.url), while "P9001", which is valid in the options step, falls to else
        // and throws SYSTEM_ERROR.
        return when (result.status) {
            PassportStatusCode.B_BROWSER_AUTH_OK.code -> {
                Uri.parse(result.url)
            }
            PassportStatusCode.F_INVALID_COOKIE.code -> {
                throw FidoSignException(FidoSignError.INVALID_COOKIE_ERROR)
            }
            PassportStatusCode.F_ANTISM_OVER_LIMIT.code -> {
                throw FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR)
            }
            else -> {
                throw FidoSignException(FidoSignError.SYSTEM_ERROR)
            }
        }
    }

    /**
     * Each check below posts an error and ends the coroutine on failure, so at most one Error or
     * one Success follows the Loading state. The order is: availability, login cookies, session,
     * options status, conversion, and finally PendingIntent.
     */
    fun getSignPendingIntent(
        context: Context,
        cookie: String?,
        passportCookie: String?,
        clientId: String,
        responseType: String?
    ) {
        viewModelScope.launch {
            // Loading is posted before the first suspension, so observers see it even when the
            // availability check fails right away.
            pendingIntentData.postLoading()

            val fidoApi = Fido2Utils.createFido2ApiClient(context)

            // FIDO利用が可能な環境であるか確認 (the FIDO library's failure counts as not available)
            val isAvailable = runCatching { fidoApi.isUserVerifyingPlatformAuthenticatorAvailable().await() }.getOrDefault(false)
            // Because of the runCatching above, a failing availability query is reported the same
            // way as an unavailable authenticator.
            if (!isAvailable) {
                pendingIntentData.postError(FidoSignException(FidoSignError.NOT_AVAILABLE_ERROR))
                return@launch
            }

            // ログイン状態か確認
            if (cookie == null || passportCookie == null) {
                // Both cookies must be present: cookie is used only for the session, while
                // passportCookie is used for both the session and the options request.
                pendingIntentData.postError(FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR))
                return@launch
            }

            // セッション情報を取得
            val session = try {
                // The session is requested with PassportFlowType.AUTH and is passed into the
                // options request; responseType is forwarded as given, including null.
                FidoRepository.fetchSession(
                    cookie,
                    PassportFlowType.AUTH,
                    responseType,
                    passportCookie
                )
            } catch (e: Throwable) {
                CybeVioLogger.error(TAG, e.message)
                pendingIntentData.postError(FidoSignException(FidoSignError.FETCH_SESSION_ERROR))
                return@launch
            }

            // Assertionオプションを取得
            val options = try {
                FidoRepository.fetchAssertionOptions(
                    AssertionOptionsRequest(session = session, ckey = clientId),
                    passportCookie
                )
            } catch (e: Throwable) {
                CybeVioLogger.error(TAG, e.message)
                pendingIntentData.postError(FidoSignException(FidoSignError.FETCH_ASSERTION_OPTIONS_ERROR))
                return@launch
            }

            // Only CHALLENGE_CREATE_OK lets the flow continue, and only when the options contain
            // allowed credentials; every other status ends here with its own error.
            when (options.status) {
                PassportStatusCode.CHALLENGE_CREATE_OK.code -> {
                    // 期待されるレスポンスか確認
                    if (!options.hasAllowCredentials()) {
                        pendingIntentData.postError(FidoSignException(FidoSignError.NOT_FOUND_KEYID_ERROR))
                        return@launch
                    }
                }
                PassportStatusCode.F_INVALID_COOKIE.code -> {
                    CybeVioLogger.error(TAG, "invalid cookie")
                    pendingIntentData.postError(FidoSignException(FidoSignError.INVALID_COOKIE_ERROR))
                    return@launch
                }
                PassportStatusCode.F_ANTISM_OVER_LIMIT.code -> {
                    CybeVioLogger.error(TAG, "antism over limit")
                    pendingIntentData.postError(FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR))
                    return@launch
                }
                else -> {
                    pendingIntentData.postError(FidoSignException(FidoSignError.SYSTEM_ERROR))
                    return@launch
                }
            }

            // PublicKeyCredentialRequestOptionsを生成
            val signOptions = try {
                // Conversion can throw even after an OK status, and that case is reported as
                // PARSE_ASSERTION_OPTIONS_ERROR rather than SYSTEM_ERROR.
                options.toRequestOptions()
            } catch (e: Throwable) {
                CybeVioLogger.error(TAG, e.message)
                pendingIntentData.postError(FidoSignException(FidoSignError.PARSE_ASSERTION_OPTIONS_ERROR))
                return@launch
            }

            // Fidoサインの画面を表示するPendingIntentを取得
            val intent = try {
                // await suspends until the Play Services Task completes and rethrows its failure,
                // which the catch turns into ISSUE_PENDING_INTENT_ERROR.
                fidoApi.getSignPendingIntent(signOptions).await()
            } catch (e: Throwable) {
                CybeVioLogger.error(TAG, e.message)
                pendingIntentData.postError(FidoSignException(FidoSignError.ISSUE_PENDING_INTENT_ERROR))
                return@launch
            }

            // The caller has to launch this PendingIntent and pass the resulting result code and
            // Intent to sign.
            pendingIntentData.postSuccess(intent)
        }
    }

    /**
     * Takes the activity result from the PendingIntent launched after getSignPendingIntent and
     * publishes the redirect Uri or an error on uriLiveData.
     */
    fun sign(clientId: String, cookie: String?, resultCode: Int, data: Intent?) {
        viewModelScope.launch {
            uriData.postLoading()

            // ログイン状態か確認
            if (cookie == null) {
                // The cookie is checked before the result code, so a missing cookie is reported
                // even when the user cancelled.
                uriData.postError(FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR))
                return@launch
            }

            // Fidoサイン画面のactivityResultの判定
            if (resultCode == Activity.RESULT_CANCELED) {
                // Only RESULT_CANCELED counts as a cancel. Any other result code goes on to the
                // data check, and a null Intent then gives SYSTEM_ERROR.
                uriData.postError(FidoSignException(FidoSignError.SIGN_RESULT_CANCELED))
                return@launch
            } else if (data == null) {
                uriData.postError(FidoSignException(FidoSignError.SYSTEM_ERROR))
                return@launch
            }

            // 認証器のレスポンス種別で分岐
            when (Fido2Utils.getAuthenticatorResponseType(data)) {
                // The cookie passed here is sent with the assertion result request inside
                // handleSuccessResponse.
                AuthenticatorResponseType.RESPONSE -> {
                    val uri = try {
                        handleSuccessResponse(clientId, cookie, data)
                    } catch (e: Throwable) {
                        // Anything thrown is posted as it is, so the error here is usually the
                        // FidoSignException chosen in handleSuccessResponse.
                        uriData.postError(e)
                        return@launch
                    }

                    uriData.postSuccess(uri)
                    return@launch
                }
                AuthenticatorResponseType.ERROR -> {
                    // Authenticator errors never throw here, because mapErrorResponse always
                    // returns a value.
                    val error = mapErrorResponse(data)
                    uriData.postError(FidoSignException(error))
                    return@launch
                }
                AuthenticatorResponseType.UNDEFINED -> {
                    // A response type that is neither a response nor an error is reported as
                    // SYSTEM_ERROR.
                    uriData.postError(FidoSignException(FidoSignError.SYSTEM_ERROR))
                    return@launch
                }
            }
        }
    }
}
