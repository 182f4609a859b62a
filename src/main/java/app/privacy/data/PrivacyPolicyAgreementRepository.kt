/*
 * Decides whether a privacy-policy consent modal should be shown, publishes that decision through
 * uiState, and records the user's agree or skip answer. fetchAndDisplayIfNeeded stores guid and
 * accessToken, then shouldDisplayModal runs a fixed chain of checks: local agreed flag, config
 * fetch, current config resolution, frequency control, remote agreement status and contents fetch.
 * Each check that fails returns its own ShouldDisplayModalResult and logs why. Only Success moves
 * uiState to Display. onAgree and onSkip then read that state, notify the analytics listener on
 * the main dispatcher and set uiState to Empty.
 */
package app.privacy.data

import agreement.data.CurrentConfigResolver
import agreement.data.ErrorClassifier
import agreement.data.LocalStorage
import agreement.data.PrivacyPolicyApi
import app.privacy.dialog.AnalyticsListener
import app.privacy.dialog.PrivacyPolicyAgreement
import clock.CurrentTime
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.AgreementType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaAgreementStatus
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaSetAgreementRequest
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ShouldDisplayModalResult
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ShouldDisplayModalResult.AlreadyAgreeByLocalStorage
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ShouldDisplayModalResult.AlreadyAgreeByPpa
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ShouldDisplayModalResult.EnabledConfigIsNotExists
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ShouldDisplayModalResult.FailedFetchConfig
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ShouldDisplayModalResult.FailedFetchContents
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ShouldDisplayModalResult.FailedFetchPpa
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ShouldDisplayModalResult.FrequencyControl
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ShouldDisplayModalResult.Success
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.isAgree
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import logging.AgreementLogger
import java.util.Date

/**
 * Privacy Policy Agreement Repository
 */
internal class PrivacyPolicyAgreementRepository(
    private val dataSource: PrivacyPolicyApi,
    private val localStorage: LocalStorage,
) {
    /**
     * Starts as Dismissed. Display is set only by fetchAndDisplayIfNeeded on Success, and Empty
     * only by onAgree or onSkip.
     */
    val uiState = MutableStateFlow<PolicyState>(PolicyState.Dismissed)

    /**
     * Set only by fetchAndDisplayIfNeeded and read later by shouldDisplayModal and onAgree, so
     * that call must come first for them to use the current user's values.
     */
    private var guid: String = ""
    private var accessToken: String = ""


    /**
     * Fetches and displays the agreement modal if required.
     */
    suspend fun fetchAndDisplayIfNeeded(
        guid: String,
        accessToken: String,
    ) {
        this@PrivacyPolicyAgreementRepository.guid = guid
        this@PrivacyPolicyAgreementRepository.accessToken = accessToken
        // Clears the values from any earlier run, so logs from an early return such as a local
        // agreement or a failed config fetch don't carry a stale type or version.
        // shouldDisplayModal sets them again once a config is resolved.
        AgreementLogger.setAgreementType(null)
        AgreementLogger.setAgreementVersion(null)
        val shouldDisplayModalResult = shouldDisplayModal()

        // The listener is told on the main dispatcher whether the modal will be shown, before
        // uiState changes. It gets true only for Success.
        withContext(Dispatchers.Main){
            resolveCacheStore().onSettingChanged(
                shouldDisplayModalResult is Success
            )
        }

        // For every other result uiState is left as it was.
        if (shouldDisplayModalResult is Success) {
            AgreementLogger.logView()
            uiState.value = PolicyState.Display(
                shouldDisplayModalResult.currentConfig,
                shouldDisplayModalResult.contentsResponse,
            )
        }
    }

    internal suspend fun isAgreedLocally(guid: String): Boolean {
        // Comparing with true makes anything but a stored true count as not agreed.
        return localStorage.readAgreed(guid) == true
    }

    suspend fun onAgree() {
        val currentState = uiState.value
        // Acts only while a modal is displayed. Otherwise it returns with no network call, log or
        // state change.
        if (currentState !is PolicyState.Display) return

        // Yields true only when the HTTP call succeeded, the body was not null and nothing was
        // thrown. Every failure path logs and yields false.
        val isSuccessful = withContext(Dispatchers.IO) {
            try {
                // The timeout and version come from the config captured in the Display state, so
                // the agreement sent matches the version that was shown.
                val setAgreementResult = dataSource.setAgreement(
                    accessToken = accessToken,
                    callTimeout = currentState.currentConfig.putPpaTimeout,
                    agreementGroupId = "privacy_policy_consent",
                    agreementId = 1,
                    agreement = PpaSetAgreementRequest(
                        version = currentState.currentConfig.agreementVersion,
                        status = PpaAgreementStatus.AGREE,
                    ),
                )
                if (!setAgreementResult.isSuccessful) {
                    AgreementLogger.ErrorLogger.AgreementFetchErrors.logUpdateHttpError(setAgreementResult.code())
                    return@withContext false
                }
                // The body is only checked for null. Its content is not used.
                val value = setAgreementResult.body()
                if (value == null) {
                    AgreementLogger.ErrorLogger.AgreementFetchErrors.logUpdateParseError()
                    return@withContext false
                }
            } catch (e: Throwable) {
                // Timeout is tested before parse error, so an error matching both is logged as a
                // timeout.
                when {
                    ErrorClassifier.isTimeout(e) -> AgreementLogger.ErrorLogger.AgreementFetchErrors.logUpdateTimeout()
                    ErrorClassifier.isParseError(e) -> AgreementLogger.ErrorLogger.AgreementFetchErrors.logUpdateParseError()
                    else -> AgreementLogger.ErrorLogger.AgreementFetchErrors.logUpdateUnknownError()
                }
                return@withContext false
            }
            // The local flag is written only after a confirmed remote success. The next
            // shouldDisplayModal then returns AlreadyAgreeByLocalStorage without any network call.
            localStorage.writeAgreed(this@PrivacyPolicyAgreementRepository.guid)
            true
        }

        // The listener receives the outcome, whether success or failure. The submit log and the
        // Empty state below happen either way, so the modal closes even when the update failed.
        withContext(Dispatchers.Main){
            resolveCacheStore().onConsentChanged(isSuccessful)
        }
        AgreementLogger.logSubmit()
        uiState.value = PolicyState.Empty
    }

    /**
     * Doesn't check the current state or write to local storage. Suppressing the next display
     * relies on the last-displayed date that shouldDisplayModal wrote before returning Success.
     */
    suspend fun onSkip() {
        withContext(Dispatchers.Main){
            resolveCacheStore().onDismiss()
        }
        AgreementLogger.logSkip()
        uiState.value = PolicyState.Empty
    }

    /**
     * Checks if the modal should be displayed based on frequency control.
     */
    internal suspend fun shouldDisplayByFrequencyControl(
        guid: String,
        cacheDurationSec: Int,
        _nowDate: Date? = null
    ): Boolean {
        // No stored date means the modal was never shown for this guid, so it should display.
        val lastDisplayedDate = localStorage.readLastDisplayedDate(guid)
            ?: return true

        // Both times are truncated to whole seconds. _nowDate lets a caller fix the current time.
        // Example: last shown at 1000 s with cacheDurationSec 86400, so it displays again once now
        // reaches 87400 s.
        val nowSec = (_nowDate ?: CurrentTime.now()).time / 1000 // convert millisecond to second
        val lastSec = lastDisplayedDate.time / 1000

        // The boundary is inclusive. A cacheDurationSec of 0 allows display whenever now is not
        // earlier than the last display.
        return nowSec >= lastSec + cacheDurationSec
    }
    /**
     * Returns whether the modal should be displayed.
     */
    suspend fun shouldDisplayModal(): ShouldDisplayModalResult {
        // Check local preference cache
        if (isAgreedLocally(guid)) {
            // Checked first so that an agreed user causes no network traffic.
            AgreementLogger.InfoLogger.logAlreadyAgreedLocal()
            return AlreadyAgreeByLocalStorage
        }

        // Fetch config
        val config = try {
            // The config is requested with the service id alone, with no access token or explicit
            // timeout.
            val configResponse = dataSource.getConfig(resolveAppKey())
            if (!configResponse.isSuccessful) {
                AgreementLogger.ErrorLogger.ConfigFetchErrors.logConfigHttpError(configResponse.code())
                return FailedFetchConfig
            }
            val value = configResponse.body()
            if (value == null) {
                AgreementLogger.ErrorLogger.ConfigFetchErrors.logConfigParseError()
                return FailedFetchConfig
            }
            value
        } catch (e: Throwable) {
            when {
                ErrorClassifier.isTimeout(e) -> AgreementLogger.ErrorLogger.ConfigFetchErrors.logConfigTimeout()
                ErrorClassifier.isParseError(e) -> AgreementLogger.ErrorLogger.ConfigFetchErrors.logConfigParseError()
                else -> AgreementLogger.ErrorLogger.ConfigFetchErrors.logConfigUnknownError()
            }
            return FailedFetchConfig
        }

        // Resolve current config
        val currentConfig = CurrentConfigResolver.resolveCurrentConfig(config)
        // Null means no enabled config applies, and the modal is not shown.
        if (currentConfig == null) {
            AgreementLogger.InfoLogger.logNoValidConfig()
            return EnabledConfigIsNotExists
        }
        // From here on, log entries carry the resolved type and version.
        AgreementLogger.setAgreementType(currentConfig.agreementType)
        AgreementLogger.setAgreementVersion(currentConfig.agreementVersion)

        // Apply display conditions: Check frequency control
        if (currentConfig.agreementType != AgreementType.STRICTLY_REQUIRED && !shouldDisplayByFrequencyControl(
                guid,
                currentConfig.cacheDurationSec
            )
        ) {
            // Reached only for types other than STRICTLY_REQUIRED whose last display is still
            // inside cacheDurationSec. STRICTLY_REQUIRED skips this check and always goes on to
            // the remote status.
            AgreementLogger.InfoLogger.logSuppressedByFrequency()
            return FrequencyControl
        }

        // Check agreement status
        val ppaResponse = try {
            // Uses getPpaTimeout from the config, while onAgree uses putPpaTimeout for the update.
            val ppaAgreementResponse = dataSource.getAgreementGroup(
                accessToken = accessToken,
                callTimeout = currentConfig.getPpaTimeout,
                agreementGroupId = "privacy_policy_consent"
            )
            if (!ppaAgreementResponse.isSuccessful) {
                AgreementLogger.ErrorLogger.AgreementFetchErrors.logFetchHttpError(ppaAgreementResponse.code())
                return FailedFetchPpa
            }
            val value = ppaAgreementResponse.body()
            if (value == null) {
                AgreementLogger.ErrorLogger.AgreementFetchErrors.logFetchParseError()
                return FailedFetchPpa
            }
            value
        } catch (e: Throwable) {
            when {
                ErrorClassifier.isTimeout(e) -> AgreementLogger.ErrorLogger.AgreementFetchErrors.logFetchTimeout()
                ErrorClassifier.isParseError(e) -> AgreementLogger.ErrorLogger.AgreementFetchErrors.logFetchParseError()
                else -> AgreementLogger.ErrorLogger.AgreementFetchErrors.logFetchUnknownError()
            }
            return FailedFetchPpa
        }

        // A remote agreement is copied into local storage, so later runs stop at the local check.
        if (ppaResponse.isAgree()) {
            AgreementLogger.InfoLogger.logAlreadyAgreedRemote()
            localStorage.writeAgreed(guid)
            return AlreadyAgreeByPpa
        }

        // Fetch contents
        val contents = try {
            // Contents are fetched by the resolved agreement version. Their errors are logged
            // under ConfigFetchErrors.
            val contentsResponse = dataSource.getContents(currentConfig.agreementVersion)
            if (!contentsResponse.isSuccessful) {
                AgreementLogger.ErrorLogger.ConfigFetchErrors.logContentsHttpError(contentsResponse.code())
                return FailedFetchContents
            }
            val value = contentsResponse.body()
            if (value == null) {
                AgreementLogger.ErrorLogger.ConfigFetchErrors.logContentsParseError()
                return FailedFetchContents
            }
            value
        } catch (e: Throwable) {
            when {
                ErrorClassifier.isTimeout(e) -> AgreementLogger.ErrorLogger.ConfigFetchErrors.logContentsTimeout()
                ErrorClassifier.isParseError(e) -> AgreementLogger.ErrorLogger.ConfigFetchErrors.logContentsParseError()
                else -> AgreementLogger.ErrorLogger.ConfigFetchErrors.logContentsUnknownError()
            }
            return FailedFetchContents
        }

        // Written only on the Success path, so a failed or suppressed check never starts a new
        // frequency window. The time recorded is when the decision was made.
        localStorage.writeLastDisplayedDate(CurrentTime.now(), guid)
        return Success(currentConfig, contents)
    }

    /**
     * Read from PrivacyPolicyAgreement.config on every call, so later changes to it are picked up.
     */
    private fun resolveCacheStore(): AnalyticsListener {
        return PrivacyPolicyAgreement.config
    }

    /**
     * Read from PrivacyPolicyAgreement.serviceId on every config fetch.
     */
    private fun resolveAppKey(): String {
        return PrivacyPolicyAgreement.serviceId
    }
}
