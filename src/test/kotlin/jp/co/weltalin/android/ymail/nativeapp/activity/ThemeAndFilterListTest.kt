package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import androidx.lifecycle.Lifecycle
import app.di.UseCaseProvider
import app.mail.AccountConfigHolder
import app.mail.util.SessionCache
import app.mail4.ReturnFlowValueController
import app.settings.FilterListFragment
import app.settings.ThemeSelectFragment
import app.ui.FilterListAdapter
import app.util.ActionBarHelper
import app.worker.PriorityTaskQueue
import dagger.hilt.EntryPoints
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFilterModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterBaseModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import start.StartApplication
import java.io.File
import java.util.concurrent.ArrayBlockingQueue

/** With an account signed in, the theme list offers its color themes and the filter list shows the account's filters. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ThemeAndFilterListTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        ReturnFlowValueController.saveYahooAccount("themeuser", true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
    }

    @Test
    fun themeListOffersTheColorThemes() {
        val screen = Robolectric.buildActivity(YMailThemeListActivity::class.java, Intent(app, YMailThemeListActivity::class.java)).setup().get()
        assertEquals(Lifecycle.State.RESUMED, screen.lifecycle.currentState)
        val colors = screen.supportFragmentManager.fragments.filterIsInstance<ThemeSelectFragment>().single()
        // "default" and the eight colors
        assertEquals(9, colors.adapter.count)
    }

    /** The theme list's three tabs share the screen's width, each a third of it. */
    @Test
    fun themeTabsShareTheScreenWidth() {
        val screen = Robolectric.buildActivity(YMailThemeListActivity::class.java, Intent(app, YMailThemeListActivity::class.java)).setup().get()
        val tabs = screen.findViewById<ViewGroup>(android.R.id.tabhost)
        assertEquals(screen.resources.displayMetrics.widthPixels / 3, tabs.getChildAt(0).layoutParams.width)
    }

    @Test
    fun filterListShowsTheCachedFilters() {
        val filters = listOf("news", "shop").mapIndexed { i, name ->
            JWSMessageFilterModel().apply { setName(name); setIndex(i) } as YMailMessageFilterBaseModel<*>
        }
        SessionCache.setFilters(filters, "themeuser")
        val screen = openFilterList()
        assertEquals(Lifecycle.State.RESUMED, screen.lifecycle.currentState)
        val list = screen.supportFragmentManager.fragments.filterIsInstance<FilterListFragment>().single()
        assertEquals(2, list.adapter.count)
    }

    /** ブラック chosen in the theme list: a screen opened next shows its top bar's subtitle (the account) in the title's white. */
    @Test
    fun colorThemeColorsTheSubtitleAsTheTitle() {
        val themes = Robolectric.buildActivity(YMailThemeListActivity::class.java, Intent(app, YMailThemeListActivity::class.java)).setup().get()
        val colors = themes.supportFragmentManager.fragments.filterIsInstance<ThemeSelectFragment>().single()
        colors.view!!.findViewById<ListView>(jp.co.weltalin.android.customlog.R.id.list).performItemClick(null, 8, 0)
        val bar = openFilterList().supportActionBar
        val title = ActionBarHelper.getTitleTextView(bar)!!.currentTextColor
        assertEquals(Color.WHITE, title)
        assertEquals(title, ActionBarHelper.getSubtitleView(bar)!!.currentTextColor)
    }

    /** An account on a downloaded theme: its selected filter is marked in that theme's header colour. */
    @Test
    fun selectedFilterTakesTheAccountsThemeColor() {
        AccountConfigHolder.resolveAccountStore(app, "filtertheme").setCustomTheme("mine")
        File(app.filesDir, "mine/themes").apply { mkdirs() }.resolve("colors.json").writeText("""{"themeHeaderColor":"123456"}""")
        val adapter = FilterListAdapter(ContextThemeWrapper(app, 0), "filtertheme")
        adapter.add(JWSMessageFilterModel().apply { setName("news"); setIndex(0) })
        adapter.selectedIndex = 0
        assertEquals(0xFF123456.toInt(), (adapter.getView(0, null, FrameLayout(app)).background as ColorDrawable).color)
    }

    /**
     * Opens the filter list and lets the answer to its filter request reach it: the stand-in refuses the test account,
     * whose mailbox is unset, and the screen shows its error dialog (-101). Left pending, that answer landed on the next
     * test's screen, whose dialog then failed to inflate.
     */
    private fun openFilterList(): YMailMessageFilterListActivity {
        val screen = Robolectric.buildActivity(YMailMessageFilterListActivity::class.java, Intent(app, YMailMessageFilterListActivity::class.java)).setup().get()
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.supportFragmentManager.findFragmentByTag("-101") != null) return screen
            Thread.sleep(100)
        }
        return screen
    }

    /** The theme list's image loader ends when the screen stops it while it hands an image on to a full queue. */
    @Test
    fun aStoppedImageLoaderEnds() {
        val loader = PriorityTaskQueue(ArrayBlockingQueue<String>(1).apply { add("x") })
        val worker = Thread(loader).apply { isDaemon = true; start() }
        Thread.sleep(200)
        loader.push("a")
        Thread.sleep(200)
        loader.stop()
        worker.join(2000)
        assertFalse(worker.isAlive)
    }
}
