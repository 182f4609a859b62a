/*
 * Checks PatternResponse.fromJson on a pattern envelope with a varying configuration. A complete
 * configuration parses with optional fields left null. A missing required field or unparseable
 * JSON gives null instead of throwing.
 */
package jp.co.weltalin.android.infrastructure.api

import jp.co.weltalin.android.infrastructure.api.pattern.PatternResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PatternResponseTest {
    /**
     * Wraps the given configuration fields in a fixed envelope so each test varies only the
     * configuration.
     */
    private fun json(configuration: String) =
        """{"scenarioId":"s1","version":2,"pattern":{"id":"p","configuration":{$configuration}}}"""

    @Test
    fun parsesAPatternWithItsRequiredConfiguration() {
        val response = PatternResponse.fromJson(json(""""body":"b","url":"https://example.com","updateDate":"20250101""""))!!
        assertEquals(2, response.version)
        assertEquals("https://example.com", response.pattern.configuration.url)
        assertNull(response.pattern.configuration.title)
    }

    @Test
    fun missingRequiredFieldsOrBrokenJsonGiveNull() {
        // Without updateDate the configuration is incomplete, so the whole response is null.
        assertNull(PatternResponse.fromJson(json(""""body":"b","url":"u"""")))
        assertNull(PatternResponse.fromJson("{not json"))
    }
}
