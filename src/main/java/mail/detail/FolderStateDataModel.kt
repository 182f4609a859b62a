package mail.detail

/**
 * The state of one folder: its label and id, whether it is enabled, and the state value.
 */
data class FolderStateDataModel(
    val label: String?,
    val fid: String?,
    val isEnabled: Boolean,
    val value: String?,
)
