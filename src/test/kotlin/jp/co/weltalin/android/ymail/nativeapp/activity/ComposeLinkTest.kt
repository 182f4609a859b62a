/*
 * Drives the app through a StartSession kept in a working directory. It launches, then runs one
 * step that hands the app a mailto link with a subject parameter, and finally reads the To and
 * Subject fields of whatever activity the session ends on.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.widget.TextView
import java.io.File
import jp.co.weltalin.android.ymail.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import start.StandInRunner
import start.StartApplication
import start.StartSession

/** Another app's mailto link reaches the compose screen through the start and the list, with no draft kept. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ComposeLinkTest {
    @Test
    fun mailtoLinkOpensComposeFilled() {
        val session = StartSession(File("target/compose-link-test"))
        session.launch()
        session.step("mailto mailto:hanako@weltalin.co.jp?subject=Hello")

        // The cast throws if the step leaves any other activity in front.
        val compose = session.activity as YMailSendMessageActivity
        assertEquals("hanako@weltalin.co.jp", compose.findViewById<TextView>(R.id.send_message_to).text.toString())
        assertEquals("Hello", compose.findViewById<TextView>(R.id.send_message_subject).text.toString())
    }
}
