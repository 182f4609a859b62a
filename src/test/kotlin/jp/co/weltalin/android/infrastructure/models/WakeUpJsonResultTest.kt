/*
 * Reads WakeUpJsonResult through the shared Moshi adapter from a wake-up config holding one
 * notification whose content varies per test. A full content parses, with snake_case keys such as
 * interval_days mapped and absent fields given defaults. Content lacking its log object throws
 * JsonDataException.
 */
package jp.co.weltalin.android.infrastructure.models

import app.json.MoshiHolder
import com.squareup.moshi.JsonDataException
import jp.co.weltalin.android.infrastructure.models.wakeup.WakeUpJsonResult
import org.junit.Assert.assertEquals
import org.junit.Test

class WakeUpJsonResultTest {
    private val adapter = MoshiHolder.moshi.adapter(WakeUpJsonResult::class.java)

    /**
     * A fixed envelope with one enabled notification whose target sets an application min of 1;
     * only the content array changes between tests.
     */
    private fun json(content: String) = """
        {"notification":[{"enable":true,"target":{"versions":{"application":{"min":1}}},
          "content":[$content]}],
         "interval_days":3,"update_date":1700000000,"unsupported":{"os":21}}
    """.trimIndent()

    @Test
    fun readsTheWakeUpConfig() {
        val result = adapter.fromJson(json(
            """{"title":{"type":"plain","text":"T"},"summary":{"type":"plain","text":"S"},
               "launch":{"type":"screen","screen":"inbox"},"log":{"name":"wake1"}}"""
        ))!!
        assertEquals(3, result.intervalDays)
        val notification = result.notification.single()
        // target has no everyone key yet reads true, so everyone defaults to true when absent.
        assertEquals(true, notification.target.everyone)
        assertEquals(1, notification.target.versions!!.application!!.min)
        val content = notification.content.single()
        assertEquals("T", content.title.text)
        assertEquals("wake1", content.log.name)
        // hour is absent from the content and defaults to an empty list.
        assertEquals(emptyList<Int>(), content.hour)
    }

    @Test(expected = JsonDataException::class)
    fun contentWithoutLogIsRejected() {
        // The content matches the first test except that log is gone and launch has no screen.
        adapter.fromJson(json(
            """{"title":{"type":"plain","text":"T"},"summary":{"type":"plain","text":"S"},
               "launch":{"type":"screen"}}"""
        ))
    }
}
