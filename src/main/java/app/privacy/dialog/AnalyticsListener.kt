package app.privacy.dialog

import app.logging.LoggerHolder

/**
 * Receives the agreement flow's analytics events and its outcome callbacks. The repository calls
 * the three outcome callbacks on the main thread.
 */
interface AnalyticsListener {

    fun trackEvent(eventName: String, params: Map<String, String>)

    /**
     * Called after each fetch with true only when the modal is about to be shown.
     */
    fun onSettingChanged(isModalShown: Boolean)

    /**
     * Called after the agree button, with whether the agreement was stored on the server.
     */
    fun onConsentChanged(isAgreed: Boolean)

    fun onDismiss()

    companion object {
        /**
         * Used until [PrivacyPolicyAgreement.setConfig] gives a listener: writes every event and
         * outcome to the SDK logger.
         */
        @JvmField
        val DEFAULT: AnalyticsListener = object : AnalyticsListener {
            override fun trackEvent(eventName: String, params: Map<String, String>) {
                LoggerHolder.logger.logInfo("$eventName $params")
            }

            override fun onSettingChanged(isModalShown: Boolean) {
                LoggerHolder.logger.logInfo("onSettingChanged: $isModalShown")
            }

            override fun onConsentChanged(isAgreed: Boolean) {
                LoggerHolder.logger.logInfo("onConsentChanged: $isAgreed")
            }

            override fun onDismiss() {
                LoggerHolder.logger.logInfo("onDismiss")
            }
        }
    }
}
