/*
 * Checks that RemoteNotificationUserId built from the registration token "token-1" prints as one
 * fixed 40-character lowercase hex string.
 */
package jp.co.weltalin.android.ymail.nativeapp.register

import jp.co.weltalin.android.ymail.nativeapp.register.worker.RemoteNotificationUserId
import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteNotificationUserIdTest {
    @Test
    fun userIdIsTheSha1HexOfThePrefixedRegistrationId() {
        assertEquals(
            "605b128887b68752306149d3ed0394fde5735f86",
            RemoteNotificationUserId("token-1").toString(),
        )
    }
}
