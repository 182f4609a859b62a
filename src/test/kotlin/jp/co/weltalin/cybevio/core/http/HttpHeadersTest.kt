/*
 * Checks that HttpHeaders.maxAge is null with no Cache-Control, or with one that has no max-age,
 * and that it reads 300 from the comma-separated value holding max-age=300.
 */
package jp.co.weltalin.cybevio.core.http

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HttpHeadersTest {

    @Test
    fun maxAgeIsReadFromCacheControlOrNullWithoutIt() {
        val headers = HttpHeaders()
        assertNull(headers.maxAge)

        headers["Cache-Control"] = "no-store"
        assertNull(headers.maxAge)

        headers["Cache-Control"] = "private, max-age=300"
        assertEquals(300, headers.maxAge)
    }
}
