/*
 * A Logger whose three methods do nothing, so every message and exception is dropped.
 */
package app.logging

internal class NoOpLogger : Logger {
    override fun logInfo(message: String) {}

    override fun logWarning(message: String) {}

    override fun logError(message: String, e: Exception) {}

    companion object {
        private const val tag = "PrivacyPolicyAgreement"
    }
}
