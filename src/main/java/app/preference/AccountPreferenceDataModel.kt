package app.preference

/**
 * One stored preference of an account: its key, the mode, status, option and state it was set
 * with, and its value.
 */
data class AccountPreferenceDataModel(
    val accountName: String?,
    val key: String?,
    val mode: String?,
    val status: String?,
    val option: String?,
    val state: String?,
    val value: String?,
)
