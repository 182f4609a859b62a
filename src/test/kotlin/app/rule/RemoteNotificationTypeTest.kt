/*
 * Pins down RemoteNotificationType.parse: null maps to Undefined, known names match regardless of
 * case, and an unknown name such as update escapes as NoWhenBranchMatchedException from a when
 * without an else branch.
 */
package app.rule

import org.junit.Assert.assertSame
import org.junit.Test

class RemoteNotificationTypeTest {

    @Test
    fun parsesTypesIgnoringCase() {
        assertSame(RemoteNotificationType.Undefined, RemoteNotificationType.parse(null))
        assertSame(RemoteNotificationType.Delete, RemoteNotificationType.parse("DELETE"))
        assertSame(RemoteNotificationType.Create, RemoteNotificationType.parse("create"))
    }

    @Test(expected = NoWhenBranchMatchedException::class)
    fun unknownTypeIsRejected() {
        RemoteNotificationType.parse("update")
    }
}
