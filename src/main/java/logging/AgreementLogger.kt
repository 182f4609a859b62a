package logging

import app.privacy.dialog.AnalyticsListener
import app.privacy.dialog.PrivacyPolicyAgreement
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.AgreementType

/**
 * Singleton responsible for logging analytics events related to privacy policy agreement flows.
 *
 * It collects contextual data from [PrivacyPolicyAgreement] and delegates logging
 * to the configured [AnalyticsListener].
 */
internal object AgreementLogger {

    /**
     * Builds the [LoggingData] with current context information.
     */
    private val logData: LoggingData
        get() = LoggingData(
            service = getServiceName(),
            type = agreementType,
            version = agreementVersion
        )

    /**
     * The agreement type included in the logged parameters.
     * May be `null` if it was not set.
     */
    private var agreementType: AgreementType? = null

    /**
     * The privacy policy version included in the logged parameters.
     * May be `null` if it was not set.
     */
    private var agreementVersion: Int? = null

    /**
     * The analytics listener that receives the logged events.
     */
    private val logger: AnalyticsListener
        get() = PrivacyPolicyAgreement.config

    /**
     * Returns the service ID associated with this Service.
     *
     * @return The service ID associated with this Service.
     */
    private fun getServiceName(): String = PrivacyPolicyAgreement.serviceId

    /**
     * Logs details when the privacy policy agreement is displayed.
     */
    internal fun logView() {
        // logData is rebuilt on each access, so the service ID, type and version are read at call
        // time. View, submit and skip carry only ppServ, ppType and ppVer because no code, message
        // or phase is set.
        logger.trackEvent("ppView", logData.params)
    }

    /**
     * Sets the privacy policy agreement type.
     *
     * @param type The privacy policy agreement type.
     */
    internal fun setAgreementType(type: AgreementType?) {
        // The type is held in the singleton until it is replaced, so later events keep it. Passing
        // null makes ppType an empty string.
        agreementType = type
    }

    /**
     * Sets the privacy policy version.
     *
     * @param version The privacy policy version.
     */
    internal fun setAgreementVersion(version: Int?) {
        // Like the type, the version is kept across calls until reset, and null sends an empty
        // ppVer.
        agreementVersion = version
    }

    /**
     * Logs informational events.
     */
    internal object InfoLogger {
        /**
         * Logs details when the user has already agreed to the privacy policy (local agreement found).
         */
        fun logAlreadyAgreedLocal() {
            // params is filled once when a LoggingData is built. Copying the base data with code,
            // message and phase is what creates a new map that holds ppCode, ppMsg and ppPhase.
            logInfo(logData.copy(code = "I001", message = "Already agreed on local storage.", phase = LogPhase.DISPLAY))
        }

        /**
         * Logs details when the user has already agreed to the privacy policy (remote agreement found).
         */
        fun logAlreadyAgreedRemote() {
            logInfo(logData.copy(code = "I005", message = "Already agreed on remote.", phase = LogPhase.DISPLAY))
        }

        /**
         * Logs details when the display of the privacy policy was suppressed by frequency control settings.
         */
        fun logSuppressedByFrequency() {
            logInfo(logData.copy(code = "I004", message = "Suppressed by frequency control.", phase = LogPhase.DISPLAY))
        }

        /**
         * Logs details when there was no valid config.
         */
        fun logNoValidConfig() {
            logInfo(logData.copy(code = "I003", message = "There is no valid config.", phase = LogPhase.DISPLAY))
        }

        private fun logInfo(data: LoggingData) {
            // Every informational case shares the ppInfo event name and the DISPLAY phase; the
            // cases are told apart by ppCode and ppMsg.
            logger.trackEvent("ppInfo", data.params)
        }
    }

    /**
     * Logs details when the user submits the privacy policy agreement.
     */
    internal fun logSubmit() {
        logger.trackEvent("ppSubmit", logData.params)
    }

    /**
     * Logs details when the user skips the privacy policy agreement.
     */
    internal fun logSkip() {
        logger.trackEvent("ppSkip", logData.params)
    }

    /**
     * Logs error events.
     */
    internal object ErrorLogger {

        private fun logError(data: LoggingData) {
            // Every error, whatever its group, goes out under the single ppError event name;
            // ppCode and ppMsg tell them apart.
            logger.trackEvent("ppError", data.params)
        }

        /**
         * Logs an error during the agreement status or last display date read/write operations.
         */
        internal object LocalStorageErrors {

            /**
             * Logs an error during the read operation for the agreement status.
             */
            fun logReadStatusFailure() {
                // Local storage errors use the LOCAL_STORAGE phase. L1 codes concern the agreement
                // status and L2 codes the last displayed date, with a second digit of 1 for read
                // and 2 for write.
                val data = logData.copy(
                    code = "L110",
                    message = "Failed to read agreement status from local storage.",
                    phase = LogPhase.LOCAL_STORAGE
                )
                logError(data)
            }

            /**
             * Logs an error during the read operation for the last display date.
             */
            fun logReadDateFailure() {
                val data = logData.copy(
                    code = "L210",
                    message = "Failed to read last displayed date from local storage.",
                    phase = LogPhase.LOCAL_STORAGE
                )
                logError(data)
            }

            /**
             * Logs an error during the write operation for the agreement status.
             */
            fun logWriteStatusFailure() {
                val data = logData.copy(
                    code = "L120",
                    message = "Failed to write agreement status to local storage.",
                    phase = LogPhase.LOCAL_STORAGE
                )
                logError(data)
            }

            /**
             * Logs an error during the write operation for the last display date.
             */
            fun logWriteDateFailure() {
                val data = logData.copy(
                    code = "L220",
                    message = "Failed to write last displayed date to local storage.",
                    phase = LogPhase.LOCAL_STORAGE
                )
                logError(data)
            }
        }

        /**
         * Logs an error during the agreement status fetch or update operations.
         */
        internal object AgreementFetchErrors {

            /**
             * Logs a timeout during the agreement status fetch.
             */
            fun logFetchTimeout() {
                // Across the fetch, update, config and contents groups, the last digit of the code
                // marks the cause: 1 for timeout, 2 for HTTP status, 3 for parse failure and 9 for
                // unknown. Fetch failures report the DISPLAY phase, while update failures report
                // SUBMIT.
                val data = logData.copy(
                    code = "P111",
                    message = "Failed to fetch agreement status: timeout.",
                    phase = LogPhase.DISPLAY
                )
                logError(data)
            }

            /**
             * Logs a response parse failure during the agreement status fetch.
             */
            fun logFetchParseError() {
                val data = logData.copy(
                    code = "P113",
                    message = "Failed to fetch agreement status: failed to parse the response.",
                    phase = LogPhase.DISPLAY
                )
                logError(data)
            }

            /**
             * Logs an HTTP error status during the agreement status fetch.
             */
            fun logFetchHttpError(code: Int) {
                // The Int parameter only feeds the message text. The named argument code = "P112"
                // sets the LoggingData field, so ppCode stays "P112" and a 503 status yields
                // "Failed to fetch agreement status: HTTP status code was 503."
                val data = logData.copy(code = "P112",
                    message = "Failed to fetch agreement status: HTTP status code was $code.",
                    phase = LogPhase.DISPLAY)
                logError(data)
            }

            /**
             * Logs an unknown error during the agreement status fetch.
             */
            fun logFetchUnknownError() {
                val data = logData.copy(
                    code = "P119",
                    message = "Failed to fetch agreement status: unknown error.",
                    phase = LogPhase.DISPLAY
                )
                logError(data)
            }

            /**
             * Logs a timeout during the agreement status update.
             */
            fun logUpdateTimeout() {
                val data = logData.copy(
                    code = "P121",
                    message = "Failed to update agreement status: timeout.",
                    phase = LogPhase.SUBMIT
                )
                logError(data)
            }

            /**
             * Logs a response parse failure during the agreement status update.
             */
            fun logUpdateParseError() {
                val data = logData.copy(
                    code = "P123",
                    message = "Failed to update agreement status: failed to parse the response.",
                    phase = LogPhase.SUBMIT
                )
                logError(data)
            }

            /**
             * Logs an HTTP error status during the agreement status update.
             */
            fun logUpdateHttpError(code: Int) {
                // As in the fetch case, the status code appears only in ppMsg, and ppCode is
                // always "P122".
                val data = logData.copy(code = "P122",
                    message = "Failed to update agreement status: HTTP status code was $code.",
                    phase = LogPhase.SUBMIT)
                logError(data)
            }

            /**
             * Logs an unknown error during the agreement status update.
             */
            fun logUpdateUnknownError() {
                val data = logData.copy(
                    code = "P129",
                    message = "Failed to update agreement status: unknown error.",
                    phase = LogPhase.SUBMIT
                )
                logError(data)
            }
        }

        /**
         * Logs an error during the config or contents fetch.
         */
        internal object ConfigFetchErrors {

            /**
             * Logs a timeout during the config fetch.
             */
            fun logConfigTimeout() {
                // Config codes start with T1 and contents codes with T2, and all of them use the
                // DISPLAY phase.
                val data = logData.copy(code = "T111", message = "Failed to fetch config: timeout.", phase = LogPhase.DISPLAY)
                logError(data)
            }

            /**
             * Logs a response parse failure during the config fetch.
             */
            fun logConfigParseError() {
                val data = logData.copy(
                    code = "T113",
                    message = "Failed to fetch config: failed to parse the response. ",
                    phase = LogPhase.DISPLAY
                )
                logError(data)
            }

            /**
             * Logs an HTTP error status during the config fetch.
             */
            fun logConfigHttpError(code: Int) {
                // The parameter is named code here too, yet ppCode is fixed at "T112"; the HTTP
                // status appears only inside ppMsg.
                val data = logData.copy(
                    code = "T112",
                    message = "Failed to fetch config: HTTP status code was $code.",
                    phase = LogPhase.DISPLAY
                )
                logError(data)
            }

            /**
             * Logs an unknown error during the config fetch.
             */
            fun logConfigUnknownError() {
                val data = logData.copy(code = "T119", message = "Failed to fetch config: unknown error.", phase = LogPhase.DISPLAY)
                logError(data)
            }

            /**
             * Logs a timeout during the contents fetch.
             */
            fun logContentsTimeout() {
                val data = logData.copy(code = "T211", message = "Failed to fetch contents: timeout.", phase = LogPhase.DISPLAY)
                logError(data)
            }

            /**
             * Logs a response parse failure during the contents fetch.
             */
            fun logContentsParseError() {
                val data = logData.copy(
                    code = "T213",
                    message = "Failed to fetch contents: failed to parse the response.",
                    phase = LogPhase.DISPLAY
                )
                logError(data)
            }

            /**
             * Logs an HTTP error status during the contents fetch.
             */
            fun logContentsHttpError(code: Int) {
                // The status code is again only in ppMsg, while ppCode stays "T212".
                val data = logData.copy(
                    code = "T212",
                    message = "Failed to fetch contents: HTTP status code was $code.",
                    phase = LogPhase.DISPLAY
                )
                logError(data)
            }

            /**
             * Logs an unknown error during the contents fetch.
             */
            fun logContentsUnknownError() {
                val data = logData.copy(code = "T219", message = "Failed to fetch contents: unknown error.", phase = LogPhase.DISPLAY)
                logError(data)
            }
        }
    }
}
