/*
 * Builds the attachment preview with two file attachments in its intent, removes the attachment on
 * show, finishes the screen, and then reads both the pager and the result Robolectric recorded.
 * The AppCompat theme is set on the unstarted activity before setup, so the layout inflates under
 * it.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.viewpager.widget.ViewPager
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import start.StartApplication

/** The attachment preview: a removed attachment leaves the pager and goes back to the compose screen. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class YMailAttachmentPreviewActivityTest {

    @Test
    fun theRemovedAttachmentIsReportedWhenThePreviewCloses() {
        val app = RuntimeEnvironment.getApplication()
        val files = arrayListOf(
            YMailAttachFileModel(app, Uri.parse("file:///sdcard/a.txt")),
            YMailAttachFileModel(app, Uri.parse("file:///sdcard/b.txt"))
        )
        val intent = Intent(app, YMailAttachmentPreviewActivity::class.java)
            .putExtra("key_args_attachment_list", files)
        val controller = Robolectric.buildActivity(YMailAttachmentPreviewActivity::class.java, intent)
        // setTheme runs between buildActivity and setup, which means before setup creates the
        // activity and inflates its views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        val screen = controller.setup().get()

        // The pager opens on its first page, so the attachment removed here is a.txt. That is the
        // path the result lists, and b.txt is left as the pager's one page.
        screen.removeCurrentAttachment()
        screen.finish()

        assertEquals(1, screen.findViewById<ViewPager>(R.id.slide_image_pager).adapter!!.count)
        // The result is read only after finish(), when the test expects the removed paths to be
        // handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(arrayListOf("file:///sdcard/a.txt"),
            shadowOf(screen).resultIntent.getStringArrayListExtra("key_result_image_path"))
    }
}
