package logging

import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.AgreementType

/**
 * Encapsulates a consistent set of analytics parameters for logging privacy-related events.
 *
 * Optional fields are added to the parameters when error details and
 * phase information are available.
 *
 * @property service The service identifier associated with the app.
 * @property type The type of privacy policy agreement.
 * @property version The version of the privacy policy.
 * @property code Optional error code representing a specific reason or event condition.
 * @property message Optional human-readable message describing the event.
 * @property phase Optional log phase (DISPLAY, SUBMIT, or LOCAL_STORAGE).
 */
internal data class LoggingData(
    private val service: String? = null,
    private val type: AgreementType? = null,
    private val version: Int? = null,
    private val code: String? = null,
    private val message: String? = null,
    private val phase: LogPhase? = null
) {
    /**
     * HashMap of parameters used for analytics logging.
     *
     * When [code], [message], and [phase] are all non-null, they are also added to this map.
     */
    val params: HashMap<String, String> = hashMapOf(
        "ppServ" to (service ?: ""),
        "ppType" to (type?.toValue() ?: ""),
        "ppVer" to (version?.toString() ?: "")
    ).apply {
        // The extra keys are added all or nothing. If any of the three is null, only ppServ,
        // ppType and ppVer are sent, and a null base field becomes an empty string, so a missing
        // version gives "ppVer" to "".
        if (code != null && message != null && phase != null) {
            set("ppCode", code)
            set("ppMsg", message)
            set("ppPhase", phase.logString)
        }
    }

    /**
     * Prints the constructor fields rather than the derived params map.
     */
    override fun toString(): String =
        "OnLoggingData(service=$service, type=$type, version=$version, code=$code, message=$message, phase=$phase)"
}
