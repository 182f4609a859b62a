package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.core.graphics.ColorUtils
import app.util.ActionBarHelper
import jp.co.weltalin.android.ymail.nativeapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** A colour theme chosen in 設定 → テーマ, and the screens that show a chosen row under it. */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartApplication::class)
class ThemeJobsTest {
    @After
    fun forgetUser() {
        System.clearProperty("user")
    }

    /** Under ブラック the new filter and the new blocked address are the chosen rows; each word on them stands ≥4.5:1 on the band. */
    @Test
    fun chosenRowsAreReadableUnderBlack() {
        System.setProperty("user", "themed")
        val session = StartSession(File("target/theme-jobs")).apply { launch() }
        fun readable(row: View, vararg words: TextView) = words.forEach {
            val ratio = ColorUtils.calculateContrast(it.currentTextColor, (row.background as ColorDrawable).color)
            assertTrue("${it.text}: $ratio:1", ratio >= 4.5)
        }
        listOf("tap 同意する", "deliver themed Boss <boss@corp.example>|Hi|x|Work", "tap 再読み込み", "swipe", "tap 設定", "tap テーマ",
            "tap ブラック", "back", "tap フィルター", "tap フィルターを追加", "type @editmessage_filter_edittext 上司から",
            "tap @rawname_mailboxname", "tap Work", "type @condition_value_text boss@corp.example", "tap 保存").forEach(session::step)
        val filter = session.activity!!.findViewById<TextView>(R.id.filter_name)
        readable(filter, filter)
        listOf("back", "tap 受信拒否", "type @input_address spam1@example.com", "tap @add_button").forEach(session::step)
        val label = session.activity!!.findViewById<TextView>(R.id.label)
        readable(label.parent as View, label, (label.parent as View).findViewById<TextView>(android.R.id.toggle))
    }

    /** Back on the list under ブラック with no events today, the top bar's カレンダー entry is its calendar icon, not its title. */
    @Test
    fun calendarEntryIsItsIconUnderBlack() {
        System.setProperty("user", "darkbar")
        val session = StartSession(File("target/theme-jobs")).apply { launch() }
        listOf("tap 同意する", "tap 再読み込み", "swipe", "tap 設定", "tap テーマ", "tap ブラック", "back", "back").forEach(session::step)
        fun find(v: View): ActionMenuItemView? = v as? ActionMenuItemView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val entry = find(session.activity!!.window.decorView)!!
        assertEquals(R.id.menu_item_calendar, entry.itemData.itemId)
        assertNotNull("no icon, its title \"${entry.text}\" instead", entry.compoundDrawables[0])
        assertEquals("", entry.text.toString())
    }

    /** Under ベビーピンク the back arrow (フィルター) and the list's drawer icon are drawn in the bar's dark title colour. */
    @Test
    fun barIconsTakeTheTitleColourUnderBabyPink() {
        System.setProperty("user", "pink")
        val session = StartSession(File("target/theme-jobs-pink")).apply { launch() }
        fun iconTakesTheTitleColour() {
            val bar = (session.activity as AppCompatActivity).supportActionBar
            val icon = ActionBarHelper.getNavButtonView(bar)!!
            val root = session.activity!!.window.decorView
            val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
            val at = IntArray(2).also(icon::getLocationInWindow)
            val seen = IntArray(icon.width * icon.height).also { screen.getPixels(it, 0, icon.width, at[0], at[1], icon.width, icon.height) }
            val pink = session.app.getColor(R.color.theme_babypink)
            assertEquals(ActionBarHelper.getTitleTextView(bar)!!.currentTextColor, seen.maxBy { ColorUtils.calculateContrast(it, pink) })
        }
        listOf("tap 同意する", "tap 再読み込み", "swipe", "tap 設定", "tap テーマ", "tap ベビーピンク", "back", "tap フィルター").forEach(session::step)
        iconTakesTheTitleColour()
        listOf("back", "back").forEach(session::step)
        iconTakesTheTitleColour()
    }

    /** The calendar page (the list's カレンダー) and its add page (the detail's カレンダーに追加) show カレンダー, the account and the shown button's word (メール, 戻る) on the bar, ≥4.5:1, by default and under ブラック; the word runs its button. */
    @Test
    fun calendarPagesShowTitleAndAccountOnTheBar() {
        System.setProperty("user", "calbar")
        val session = StartSession(File("target/theme-jobs-calendar")).apply { launch() }
        fun barReadable(button: Pair<Int, String>) {
            val root = session.activity!!.window.decorView
            val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
            val bar = (session.activity as AppCompatActivity).supportActionBar!!.customView
            assertTrue("カレンダー starts at the screen's edge", IntArray(2).also(bar.findViewById<View>(R.id.title)::getLocationOnScreen)[0] > 0)
            listOf(R.id.title to "カレンダー", R.id.sub_title to "calbar", button).forEach { (id, word) ->
                val view = bar.findViewById<View>(id)
                assertEquals(word, "${(view as? TextView)?.text ?: view.contentDescription}")
                val at = IntArray(2).also(view::getLocationInWindow)
                val seen = IntArray(view.width * view.height).also { screen.getPixels(it, 0, view.width, at[0], at[1], view.width, view.height) }
                val back = seen.groupBy { it }.maxBy { it.value.size }.key
                val ratio = seen.maxOf { ColorUtils.calculateContrast(it, back) }
                assertTrue("$word: $ratio:1", ratio >= 4.5)
            }
        }
        fun walkCalendarPages() {
            session.step("tap カレンダー"); barReadable(R.id.button_message_list to "メール")
            listOf("tap メール", "tap 件名", "menu カレンダーに追加").forEach(session::step); barReadable(R.id.button_back to "戻る")
            listOf("tap 戻る", "back").forEach(session::step)
        }
        listOf("tap 同意する", "deliver calbar Kato Ai <ai.kato@example.jp>|件名|本文", "tap 再読み込み").forEach(session::step)
        walkCalendarPages()
        listOf("swipe", "tap 設定", "tap テーマ", "tap ブラック", "back", "back").forEach(session::step)
        walkCalendarPages()
    }

    /** Under the default theme the selected tab of 設定 → テーマ is underlined in the selected tab colour, as under the other themes, and the line stands under オリジナル and コラボ as each is paged to. */
    @Test
    fun themeListTabIndicatorIsDrawnUnderTheDefaultTheme() {
        System.setProperty("user", "tabs")
        val session = StartSession(File("target/theme-jobs")).apply { launch() }
        listOf("tap 同意する", "swipe", "tap 設定", "tap テーマ").forEach(session::step)
        val strip = session.activity!!.findViewById<ViewGroup>(android.R.id.tabhost)
        val indicator = session.activity!!.findViewById<View>(R.id.indicator)
        assertEquals(session.app.getColor(R.color.theme_tab_selected), (indicator.background as? ColorDrawable)?.color)
        for (tab in 1..2) {
            session.step("page")
            val item = strip.getChildAt(tab)
            assertEquals("tab $tab", item.left to item.right, indicator.left to indicator.right)
        }
    }
}
