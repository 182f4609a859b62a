/*
 * Turns server error data into exceptions. toException maps an ErrorItem's code, type and message
 * to a YMail exception or a plain Throwable. mapError applies the same code table to an
 * ApiError2.ApiException and then folds the result into an AccountException. Both match on the
 * code first, and use the type or the message only for the two codes that branch further. Any
 * other code falls back to the carried throwable or to a message built from the code and the
 * message.
 */
package app.mail4

import app.emoji2.ImapException
import app.emoji2.SmtpReplyException
import app.folder.ErrorItem
import app.mail.util.CrashReporter
import errors3.AccountException
import java.net.UnknownHostException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiMaintenanceException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailDeactivatedException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException
import net.ellazo.ApiError2

/**
 * エラー情報を対応する例外に変換します。
 */
fun ErrorItem.toException(): Throwable {
    // The codes are matched in pairs, so the short code and its dotted name give the same
    // exception; for example, "EC-4008" and "Client.ExpiredCredentials" both yield a
    // YMailRefreshTokenException.
    return when (errorCode) {
        "ET-5005", "Client.ClientRedirect.HostCorrection" ->
            YMailExpireAccessTokenException(errorCode, errorMessage)

        "EC-4008", "Client.ExpiredCredentials" ->
            YMailRefreshTokenException(errorCode, errorMessage, null, -14)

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
                // A carried throwable takes priority over the message, so a non-null throwable is
                // returned unchanged even when errorMessage is filled in.
                throwable as Throwable
            else if (errorMessage.isBlank())
                // Blank means empty or whitespace only, so an errorMessage of spaces also ends
                // here.
                Throwable("Unknown Error")
            else
                Throwable("[ErrorCode]: $errorCode [Message]: $errorMessage")
    }
}

fun Throwable.mapError(): AccountException {
    // Any throwable that is not an ApiError2.ApiException skips the table and is reported as
    // Deactivated.
    if (this !is ApiError2.ApiException) return AccountException.Deactivated
    // Uses the same code table as toException, read from this exception's own errorCode,
    // errorMessage, type and relatedUrl; only the maintenance page for the MN codes differs.
    val error: Throwable =
        when (errorCode) {
            "ET-5005", "Client.ClientRedirect.HostCorrection" -> {
                YMailExpireAccessTokenException(errorCode, errorMessage)
            }
            "EP-5017", "Client.AccountDeactivated" -> {
                YMailDeactivatedException(errorMessage)
            }
            "EC-4008", "Client.ExpiredCredentials" -> {
                YMailRefreshTokenException(errorCode, errorMessage, null, -14)
            }
            "Server.ServiceTemporarilyUnavailable" -> {
                if (type == "PlannedMaintenance" || type == "UrgentMaintenance") {
                    YMailApiMaintenanceException("", relatedUrl)
                } else {
                    Throwable()
                }
            }
            "-1" -> {
                when {
                    errorMessage == "Network status is offline." -> {
                        YMailOfflineException(errorMessage)
                    }
                    errorMessage == "Network access is timeout" -> {
                        Throwable(errorMessage)
                    }
                    else -> { Throwable("Unknown Error") }
                }
            }
            "MN-1000", "MN-2000",
            "MN-3000", "MN-4000",
            -> {
                YMailApiMaintenanceException("", "https://announcemail.example/maintenance/urgent.html")
            }
            else -> {
                // The carried throwable is passed through here, so the IMAP, SMTP and
                // UnknownHostException checks below see whatever exception the ApiException
                // carried.
                if (throwable != null) {
                    throwable as Throwable
                } else if (errorMessage.isBlank()) {
                    Throwable("Unknown Error")
                } else {
                    Throwable("[ErrorCode]: $errorCode [Message]: $errorMessage")
                }
            }
        }
    // Trace: code "EC-4008" builds a YMailRefreshTokenException, which maps to
    // RefreshTokenException carrying its expired() result; code "MN-2000" maps to
    // MaintenanceException with the exception's display URL.
    return when {
        error is ImapException.ImapCommandException || error is SmtpReplyException.TransientSmtpException -> error.let { AccountException.RefreshTokenException(true) }
        error is YMailRefreshTokenException -> error.let { AccountException.RefreshTokenException(it.expired()) }
        error is YMailApiMaintenanceException -> error.let { AccountException.MaintenanceException(it.getDisplayUrl()) }
        error is YMailDeactivatedException -> error.let { AccountException.Offline }
        error is UnknownHostException || error is YMailOfflineException -> error.let { AccountException.Unknown }
        error is ImapException.ImapFailureException -> error.let { AccountException.Unauthorized }
        else -> {
            // The test reads the ApiException's own errorMessage, not that of error. When it is
            // not "Unknown Error", the carried throwable, which may be null, goes to
            // CrashReporter.recordSampledError with 0.5f before Deactivated is returned.
            if (errorMessage != "Unknown Error") {
                CrashReporter.recordSampledError(throwable, 0.5f)
            }
            AccountException.Deactivated
        }
    }
}
