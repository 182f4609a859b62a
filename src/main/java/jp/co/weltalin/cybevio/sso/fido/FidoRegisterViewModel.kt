/*
 * Drives passkey registration in two stages that report through LiveData. requestPendingIntent
 * checks that a platform authenticator is available and that a refresh token is present, fetches a
 * session and attestation options, converts them and posts the register PendingIntent; each
 * failing step posts its own FidoRegisterException and stops. The caller launches that intent and
 * hands its activity result to onRegisterResult, which sends the attestation to the server and
 * posts the URI it returns or an error. The session from the first stage stays in a field so that
 * an invalid-state error from the authenticator can carry it.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import jp.Event
import jp.LoadState
import jp.co.weltalin.cybevio.core.util.CybeVioLogger
import jp.co.weltalin.cybevio.sso.PassportFlowType
import jp.co.weltalin.cybevio.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.cybevio.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.cybevio.sso.fido.request.CredentialInfo
import jp.co.weltalin.cybevio.sso.fido.request.CredentialInfoResponse
import jp.postError
import jp.postLoading
import jp.postSuccess
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Passkey registration, the register twin of FidoSignViewModel: session, attestation options, the
 * FIDO2 register screen, then the attestation result whose URL continues the login.
 */
internal class FidoRegisterViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        private val TAG = FidoRegisterViewModel::class.java.simpleName
    }

    /**
     * Each run posts loading first, then either success with the intent or an error; the public
     * property is this same object, typed read-only.
     */
    private val pendingIntentData = MutableLiveData<Event<LoadState<PendingIntent>>>()
    val pendingIntent = pendingIntentData as LiveData<Event<LoadState<PendingIntent>>>

    /**
     * Follows the same loading-then-success-or-error sequence for the URI that onRegisterResult
     * produces.
     */
    private val authorizationUriData = MutableLiveData<Event<LoadState<Uri>>>()
    val authorizationUri = authorizationUriData as LiveData<Event<LoadState<Uri>>>

    /** True while the system register screen is up. */
    private val creatingCredential = MutableLiveData<Boolean>()
    /**
     * Set to true when the intent is handed out, and back to false in onRegisterResult.
     */
    val isCreatingCredential = creatingCredential as LiveData<Boolean>

    /** The session of the running registration; an invalid-state error hands it on. */
    private var session: String? = null

    /**
     * Sends no SDK version with the attestation options request, and builds the FIDO client from
     * the given context rather than from the application.
     */
    fun registerLegacy(context: Context, refreshToken: String?, userAgent: String, clientId: String, serviceUrl: String?) {
        requestPendingIntent(context, refreshToken, userAgent, clientId, serviceUrl, null)
    }

    /**
     * Like registerLegacy, with the SDK version sent along; the activity resumes this one after a
     * recreation instead of starting again.
     */
    fun register(
        lifecycleOwner: LifecycleOwner,
        refreshToken: String?,
        userAgent: String,
        clientId: String,
        serviceUrl: String?,
        sdkVersionName: String
    ) {
        CybeVioLogger.debug(TAG, "register for ${lifecycleOwner.javaClass.simpleName}")
        // The coroutine captures the application rather than the lifecycle owner, which is only
        // named in the debug log.
        requestPendingIntent(getApplication(), refreshToken, userAgent, clientId, serviceUrl, sdkVersionName)
    }

    /** After a recreation the new activity gets the register screen state again. */
    fun resume() {
        // Assigning the value again, or false when none was ever set, makes observers of the new
        // activity receive it; a true left from before the recreation is kept. The value setter
        // has to run on the main thread.
        creatingCredential.value = creatingCredential.value ?: false
    }

    private fun requestPendingIntent(
        context: Context,
        refreshToken: String?,
        userAgent: String,
        clientId: String,
        serviceUrl: String?,
        sdkVersionName: String?
    ) {
        viewModelScope.launch {
            // Loading is posted before any check, so each run starts from a state observers can
            // show.
            pendingIntentData.postLoading()
            val fidoApi = Fido2Utils.createFido2ApiClient(context)
            // The FIDO library's failure counts as not available.
            if (!runCatching { fidoApi.isUserVerifyingPlatformAuthenticatorAvailable().await() }.getOrDefault(false)) {
                pendingIntentData.postError(FidoRegisterException(FidoRegisterError.NOT_AVAILABLE_ERROR))
                return@launch
            }
            // This check comes after the availability check, so a device with no platform
            // authenticator reports NOT_AVAILABLE_ERROR even when no one is logged in.
            if (refreshToken == null) {
                pendingIntentData.postError(FidoRegisterException(FidoRegisterError.NOT_LOGGED_IN_ERROR))
                return@launch
            }
            // This step and the later ones catch any Throwable, log its message and post a single
            // error kind for the step; the caught exception itself is not passed on.
            val registerSession = try {
                FidoRepository.fetchSession(refreshToken, PassportFlowType.REG, serviceUrl, userAgent)
            } catch (e: Throwable) {
                CybeVioLogger.error(TAG, e.message)
                pendingIntentData.postError(FidoRegisterException(FidoRegisterError.FETCH_SESSION_ERROR))
                return@launch
            }
            // Kept for mapErrorResponse, which runs later from onRegisterResult for the same
            // registration; each new run overwrites it.
            session = registerSession
            val options = try {
                // Only the first component of the returned result is used.
                FidoRepository.fetchAttestationOptions(
                    AttestationOptionsRequest(session = registerSession, ckey = clientId, sdkVersion = sdkVersionName),
                    userAgent
                ).first
            } catch (e: Throwable) {
                CybeVioLogger.error(TAG, e.message)
                pendingIntentData.postError(FidoRegisterException(FidoRegisterError.FETCH_ATTESTATION_OPTIONS_ERROR))
                return@launch
            }
            // Only CHALLENGE_CREATE_OK lets the run go on. The status codes are the ones
            // FidoSignViewModel defines, and any status not listed here becomes SYSTEM_ERROR with
            // the server's error message as its detail.
            when (options.status) {
                FidoSignViewModel.Companion.PassportStatusCode.CHALLENGE_CREATE_OK.code -> {}
                FidoSignViewModel.Companion.PassportStatusCode.F_INVALID_COOKIE.code -> {
                    pendingIntentData.postError(FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR))
                    return@launch
                }
                FidoSignViewModel.Companion.PassportStatusCode.F_ANTISM_OVER_LIMIT.code -> {
                    pendingIntentData.postError(FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR))
                    return@launch
                }
                else -> {
                    pendingIntentData.postError(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR, errorDetail = options.errorMessage))
                    return@launch
                }
            }
            // Converting the server's options to Play Services creation options can fail on its
            // own, and that failure is reported apart from a failed fetch.
            val creationOptions = try {
                options.toCreationOptions()
            } catch (e: Throwable) {
                CybeVioLogger.error(TAG, e.message)
                pendingIntentData.postError(FidoRegisterException(FidoRegisterError.PARSE_ATTESTATION_OPTIONS_ERROR))
                return@launch
            }
            val intent = try {
                fidoApi.getRegisterPendingIntent(creationOptions).await()
            } catch (e: Throwable) {
                CybeVioLogger.error(TAG, e.message)
                pendingIntentData.postError(FidoRegisterException(FidoRegisterError.ISSUE_PENDING_INTENT_ERROR))
                return@launch
            }
            // postValue is used because this may run off the main thread; the flag is set just
            // before the intent is posted.
            creatingCredential.postValue(true)
            pendingIntentData.postSuccess(intent)
        }
    }

    /**
     * Takes the activity result of the register screen. The flag is cleared with the value setter,
     * on the main thread, before any network work starts.
     */
    fun onRegisterResult(clientId: String, userAgent: String, resultCode: Int, data: Intent?) {
        creatingCredential.value = false
        viewModelScope.launch {
            authorizationUriData.postLoading()
            // A canceled result wins even when data is present. For any other result code, missing
            // data is a system error: RESULT_OK with a null intent gives SYSTEM_ERROR.
            if (resultCode == Activity.RESULT_CANCELED) {
                authorizationUriData.postError(FidoRegisterException(FidoRegisterError.REGISTER_RESULT_CANCELED))
                return@launch
            } else if (data == null) {
                authorizationUriData.postError(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))
                return@launch
            }
            // The response type depends on which FIDO2 extra the intent carries.
            when (Fido2Utils.getAuthenticatorResponseType(data)) {
                AuthenticatorResponseType.RESPONSE -> {
                    val uri = try {
                        submitAttestation(clientId, userAgent, data)
                    } catch (e: Throwable) {
                        // submitAttestation turns its own failures into FidoRegisterException, and
                        // whatever it throws is posted as it stands.
                        authorizationUriData.postError(e)
                        return@launch
                    }
                    authorizationUriData.postSuccess(uri)
                }
                AuthenticatorResponseType.ERROR -> {
                    authorizationUriData.postError(mapErrorResponse(data))
                }
                AuthenticatorResponseType.UNDEFINED -> {
                    authorizationUriData.postError(FidoRegisterException(FidoRegisterError.SYSTEM_ERROR))
                }
            }
        }
    }

    /** Failures come out as FidoRegisterException; a URL in the result is the way on. */
    private suspend fun submitAttestation(clientId: String, cookie: String, data: Intent): Uri {
        // onRegisterResult passes its userAgent as the second argument, and it goes on to
        // submitAttestationResult as that call's cookie. A result that cannot be parsed becomes
        // SYSTEM_ERROR.
        val attestation = try {
            Fido2Utils.parseAttestationResponse(data)
        } catch (e: Throwable) {
            throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }
        // The key id fills both id and rawId, and the device model name becomes the display name
        // of the new key.
        val request = AttestationResultRequest(
            credentialInfo = CredentialInfo(
                id = attestation.keyId,
                rawId = attestation.keyId,
                response = CredentialInfoResponse(
                    clientDataJSON = attestation.clientDataJSON,
                    attestationObject = attestation.attestationObject,
                    transports = attestation.transports
                )
            ),
            dispName = Build.MODEL,
            ckey = clientId
        )
        val result = try {
            FidoRepository.submitAttestationResult(request, cookie)
        } catch (e: Throwable) {
            // A failed request loses its cause and is reported only as
            // REQUEST_ATTESTATION_RESULT_ERROR.
            throw FidoRegisterException(FidoRegisterError.REQUEST_ATTESTATION_RESULT_ERROR)
        }
        // A URL in the result wins whatever the status is. Without one, the invalid-cookie and
        // anti-spam-limit statuses get their own errors, and any other status gives SYSTEM_ERROR
        // with the server message.
        return when {
            result.url != null -> Uri.parse(result.url)
            result.status == FidoSignViewModel.Companion.PassportStatusCode.F_INVALID_COOKIE.code ->
                throw FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR)
            result.status == FidoSignViewModel.Companion.PassportStatusCode.F_ANTISM_OVER_LIMIT.code ->
                throw FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR)
            else -> throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR, errorDetail = result.errorMessage)
        }
    }

    /**
     * An error extra that cannot be parsed gives SYSTEM_ERROR. NOT_ALLOWED_ERR splits on
     * isAuthenticationError into a cancel or a refusal, and any code not listed gives
     * SYSTEM_ERROR.
     */
    private fun mapErrorResponse(data: Intent): FidoRegisterException {
        val errorResponse = try {
            Fido2Utils.parseErrorResponse(data)
        } catch (e: Throwable) {
            return FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }
        return when (errorResponse.errorCode) {
            ErrorCode.NOT_ALLOWED_ERR -> FidoRegisterException(
                if (errorResponse.isAuthenticationError()) FidoRegisterError.REGISTER_CANCEL_ERROR
                else FidoRegisterError.REGISTER_NOT_ALLOWED_ERROR
            )
            ErrorCode.CONSTRAINT_ERR -> FidoRegisterException(FidoRegisterError.REGISTER_CONSTRAINT_ERROR)
            ErrorCode.TIMEOUT_ERR -> FidoRegisterException(FidoRegisterError.REGISTER_TIMEOUT_ERROR)
            // A key of this account already on the device: the session lets the login go on.
            ErrorCode.INVALID_STATE_ERR -> FidoRegisterException(FidoRegisterError.REGISTER_INVALID_STATE_ERROR, session = session)
            else -> FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }
    }
}
