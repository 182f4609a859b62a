/*
 * Wraps a registration id so that its string form is the user id passed to the push client:
 * toString hashes a fixed prefix plus the id with SHA-1, recomputing on each call, and throws
 * UnrecoverableException when no digest is produced.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import app.util.DigestUtils
import jp.co.weltalin.android.ymail.nativeapp.register.worker.api.PushSubscriptionException

data class RemoteNotificationUserId(private val registrationId: String) : Any() {

    // The user id is the SHA-1 hash of the prefixed registration id
    private fun createUserId(): String {
        return DigestUtils.digestString("SHA-1", "appeal".plus(registrationId))
            ?: throw PushSubscriptionException.UnrecoverableException("user id can not create.")
    }

    override fun toString(): String {
        return createUserId()
    }

    companion object {
        private const val PREFIX_USER_ID = "appeal"
    }
}
