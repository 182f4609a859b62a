/*
 * Closed set of account failures; the singletons carry no data, while maintenance and
 * refresh-token cases compare by their url and expired values.
 */
package errors3

sealed class AccountException : Throwable() {
    object Unknown : AccountException()
    object Deactivated : AccountException()
    object Offline : AccountException()
    object Unauthorized : AccountException()
    data class MaintenanceException(val url: String) : AccountException()
    data class RefreshTokenException(val expired: Boolean) : AccountException()
}
