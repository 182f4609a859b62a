package mail.ui

/**
 * An error that a screen shows as a dialog; the type picks the dialog.
 */
sealed class UiError

/** The server could not be reached. */
class NoConnectionError : UiError()

/** The account's login has to be renewed; [isExpired] when its token ran out. */
data class UiLoginError(
    val accountName: String?,
    val isExpired: Boolean,
) : UiError()

/** The service is in maintenance; [maintenanceServiceUrl] tells about it. */
data class UiMaintenanceTimeError(
    val maintenanceServiceUrl: String,
    val errorActionTitle: String,
) : UiError()

/** The account is suspended. */
class UiSuspendedError : UiError()

/** Any other error, shown under the general error title. */
class UiGeneralTitleError : UiError()
