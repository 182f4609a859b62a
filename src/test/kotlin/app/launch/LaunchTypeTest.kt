/*
 * Checks that LaunchType.create builds Screen, Browser or WebView from a type string and only the
 * fields that type needs. A WEB_VIEW with an empty allowed list throws
 * NoWhenBranchMatchedException.
 */
package app.launch

import org.junit.Assert.assertEquals
import org.junit.Test

class LaunchTypeTest {

    @Test
    fun buildsEachTypeFromItsRequiredFields() {
        assertEquals(LaunchType.Screen("inbox"), LaunchType.create("SCREEN", "inbox", null, null))
        // Browser keeps only the URL, and an empty allowed list does not stop it.
        assertEquals(LaunchType.Browser("https://a"), LaunchType.create("BROWSER", null, "https://a", emptyList()))
        assertEquals(
            LaunchType.WebView("https://a", listOf("a")),
            LaunchType.create("WEB_VIEW", null, "https://a", listOf("a"))
        )
    }

    @Test(expected = NoWhenBranchMatchedException::class)
    fun webViewWithoutAllowedUrlsIsRejected() {
        // Same call as the valid WEB_VIEW case except for the empty list, which alone makes create
        // throw.
        LaunchType.create("WEB_VIEW", null, "https://a", emptyList())
    }
}
