/*
 * Builds ChildAccountAdapter over two names, then creates and binds one row against a plain
 * FrameLayout parent to check the row count and the text shown in the bound row.
 */
package ymail.accountlogout

import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class ChildAccountAdapterTest {

    @Test
    fun eachChildAccountIsShownWithABullet() {
        val adapter = ChildAccountAdapter(listOf("abc", "def"))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())

        val holder = adapter.onCreateViewHolder(parent, 0)
        // Binding position 1 picks the second name, so the row reads "def" with the bullet "・" put
        // in front of it.
        adapter.onBindViewHolder(holder, 1)

        assertEquals(2, adapter.itemCount)
        assertEquals("・def", holder.name.text.toString())
    }
}
