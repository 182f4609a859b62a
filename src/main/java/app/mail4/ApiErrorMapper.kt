package app.mail4

import app.folder.ErrorItem
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiMaintenanceException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailDeactivatedException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException

/**
 * エラー情報を対応する例外に変換します。
 */
fun ErrorItem.toException(): Throwable {
    // Codes match exactly and case-sensitively, and most branches accept both a short code and a
    // dotted name. Maintenance with any other type, or an unrecognized -1 message, becomes a
    // generic Throwable.
    return when (errorCode) {
        "ET-5005", "Client.ClientRedirect.HostCorrection" ->
            YMailExpireAccessTokenException(errorCode, errorMessage)

        "EC-4008", "Client.ExpiredCredentials" ->
            YMailRefreshTokenException(errorCode, errorMessage)

        "EP-5017", "Client.AccountDeactivated" ->
            YMailDeactivatedException(errorMessage)

        "Server.ServiceTemporarilyUnavailable" ->
            when (type) {
                "PlannedMaintenance", "UrgentMaintenance" ->
                    YMailApiMaintenanceException("", relatedUrl)

                else ->
                    Throwable()
            }

        "-1" ->
                when (errorMessage) {
                    "Network status is offline." -> YMailOfflineException("Network status is offline.")
                    "Network access is timeout" -> Throwable("Network access is timeout")
                    else -> Throwable("Unknown Error")
                }

        "MN-1000",
        "MN-2000",
        "MN-3000",
        "MN-4000" ->
            YMailApiMaintenanceException("", "https://announce.example/maintenance/urgent.html")

        else ->
            if (throwable != null)
                // For unlisted codes a carried throwable wins over the message. The cast fails if
                // it is not a Throwable.
                throwable as Throwable
            else if (errorMessage.isBlank())
                // Covers empty and whitespace-only messages.
                Throwable("Unknown Error")
            else
                Throwable("[ErrorCode]: $errorCode [Message]: $errorMessage")
    }
}
