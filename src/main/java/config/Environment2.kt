/*
 * Maps each build environment to its endpoints: DEV and STG share the consent URL, while STG and
 * PROD share the API base URL.
 */
package config

enum class Environment {
    DEV, STG, PROD;

    val isDev: Boolean
        get() = this == DEV

    fun getPrivacyPolicyConsentUrl(): String {
        return when (this) {
            DEV, STG -> "https://staging-cdn.example/agreement/"
            PROD -> "https://cdn.example/agreement/"
        }
    }

    fun getApiBaseUrl(): String {
        return when (this) {
            DEV -> "https://api-dev.example"
            STG -> "https://api.example"
            PROD -> "https://api.example"
        }
    }
}
