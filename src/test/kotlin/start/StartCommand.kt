package start

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import app.mail.AccountConfigHolder
import app.mail.migration.UpdateNoticeManager
import app.mail.apix.MailApis
import app.request.CallbackRegistry
import sync.listener.ActionListener
import auth.storage.DataStorage
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import java.io.File
import java.time.Duration
import jp.co.weltalin.android.common.widget.MenuViewContainer
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import org.junit.Test
import org.junit.runner.RunWith
import jp.co.weltalin.cybevio.sdk.SharedDataService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * The start command: starts the app as Android would, under Robolectric.
 *
 *     mvn -o test -Dtest=StartCommand [-Dsteps=FILE] [-Dout=DIR]
 *
 * Starts the stand-in servers (StandInRunner), creates the application of the manifest, opens the manifest's
 * launcher activity, follows the activities it starts (and what it opens in a WebView or a browser, see Browser),
 * and for every screen prints its visible texts and writes DIR/NN-Name.png
 * (DIR: target/start). A steps file holds one step a line: `tap TEXT`, `tap @idName`,
 * `type @idName TEXT`, `hold TEXT|@idName` (a long press), `enter @idName` (the keyboard's action key), `offline`/`online`,
 * `broadcast ACTION [key=value ...]`, `deactivate USER` (USER's mailbox deactivated on the mail stand-in), `back`, `resume`, `deliver USER From|Subject|body` (mail into USER's mailbox), `launch` (the launcher
 * icon again), `menu @idName` (an options-menu item, `@home` the action bar's home; `menu TITLE`: the item of that title), `link TEXT` (a link of the
 * shown web page), `say TEXT` (what the speech recognizer hears next), `contact USER FAMILY GIVEN <ADDRESS> [READINGS]` (an
 * entry of USER's address book), `event USER SUMMARY` (an event of USER's calendar today), `alias USER ADDRESS` (a further sending address of USER), `work` (runs due WorkManager work), `clock 2H` (moves the clock), `shade` (prints
 * the notifications), `notification N [ACTION]` (taps the Nth notification or its action); `deliver` to an ID also
 * sends its new-mail push; `page` (the shown pager's next page), `mailto URI`, `share FILE`, `pick FILE`, `mailbox USER FOLDER` (prints the
 * mails stored there), `serve NAME` (the configuration hosts publish their NAME files, see -Dserve); `#` starts a comment. Posted notifications are printed.
 */
@RunWith(StandInRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class StartCommand {
    @Test
    fun start() {
        val session = StartSession(File(System.getProperty("out") ?: "target/start"))
        val steps = System.getProperty("steps")?.takeIf { it.isNotBlank() }?.let { path ->
            File(path).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
        }.orEmpty()
        // `seed old-login NAME` steps at the top: what an older version of the app left stored (StartApplication puts it in place).
        steps.takeWhile { it.startsWith("seed ") }.forEach { println("> $it") }
        // Broadcasts (and `shade`) before the first screen reach the app's process before anyone opens the app; `contact`
        // steps there stand in the address book before the start signs in, when the app reads it.
        val rest = steps.dropWhile { it.startsWith("seed ") }
        val early = rest.takeWhile { it.startsWith("broadcast ") || it == "shade" || it.startsWith("contact ") }
        early.forEach { session.step(it) }
        session.launch()
        rest.drop(early.size).forEach { session.step(it) }
    }
}

/**
 * The manifest's application as Android starts it: Android creates the manifest's content providers (Firebase's
 * init provider among them) before Application.onCreate, Robolectric only after it; this keeps Android's order.
 * The manifest's normal permissions (INTERNET among them) are granted, as Android grants them at install; the device
 * has a browser app (start/Browser), a microphone (start/Audio) and is online (its network is Wi-Fi with validated internet, as Android reports one); the app's default process is named after its package, as Android names it, and
 * starts with no WorkManager and none of the app's singletons that keep an application (the sandbox keeps the previous
 * test's).
 */
class StartApplication : YMailApplication() {
    override fun onCreate() {
        // Each start is a process of its own on Android: an uncaught exception on a thread of an earlier start (or of the
        // host and its stand-ins) ends that one, not this start, so such a thread's exception is only printed here.
        val earlier = Thread.getAllStackTraces().keys - Looper.getMainLooper().thread
        applicationInfo.processName = packageName
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManagerImpl.setDelegate(null)
        listOf(DataStorage::class.java, CybeVioAccountManager::class.java, CybeVioHelper::class.java, AccountTokenHelper::class.java, LoginUtils::class.java)
            .forEach { ReflectionHelpers.setStaticField(it, "instance", null) }
        ReflectionHelpers.setStaticField(AccountConfigHolder::class.java, "currentConfig", null)
        ReflectionHelpers.setStaticField(UpdateNoticeManager::class.java, "sInstance", null)
        // Token providers are kept per account name with the application they were made with.
        ReflectionHelpers.setStaticField(MailApis::class.java, "clientCache", null)
        // What an older version of the app left stored (the steps file's `seed` steps) is there before the process starts.
        System.getProperty("steps")?.takeIf { it.isNotBlank() }?.let { File(it).readLines() }.orEmpty().map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }.takeWhile { it.startsWith("seed ") }.forEach { OldLogin.seed(this, it.split(Regex("\\s+"))[2]) }
        Browser.install(this)
        Ringtones.install(this)
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(Microphone)
        // Android binds the app's own exported sharing service (the login SDK's shared data goes through it).
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(Intent(SharedDataService::class.java.name).setClassName(this, SharedDataService::class.java.name),
            ComponentName(this, SharedDataService::class.java), Robolectric.buildService(SharedDataService::class.java).create().get().onBind(null))
        // The manifest declares no Firebase session service, so Android binds none and Firebase's bind fails (Robolectric's
        // would succeed with no binder, and the session client's first message then throws on a Firebase thread).
        shadowOf(this).declareComponentUnbindable(ComponentName(this, "com.google.firebase.sessions.SessionLifecycleService"))
        shadowOf(this).grantPermissions(*packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        // The device is online: its active network has validated internet, which the app checks before its calls.
        val network = getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, Host.wifi())
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers?.forEach { info ->
            (Class.forName(info.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, info)
        }
        super.onCreate()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error -> if (thread in earlier) error.printStackTrace() else handler?.uncaughtException(thread, error) }
    }
}

/** A page that its pager keeps off screen, beside the one it shows (a person sees and touches only that one). */
fun offPage(v: View): Boolean = (v.parent as? ViewPager)?.let { p -> p.width > 0 && (v.right <= p.scrollX || v.left >= p.scrollX + p.width) } == true

/** One walk through the app: the current activity, the screens shown so far. */
class StartSession(private val outDir: File) {
    val app = RuntimeEnvironment.getApplication()
    val browser = Browser(app)
    val host = Host(app)
    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private val openedByName = mutableSetOf<Activity>()
    val activity: Activity? get() = stack.lastOrNull()?.get()
    /** The intent each activity was started with (its own may change with onNewIntent). */
    private val started = HashMap<Activity, Intent>()
    /** The activities opened so far, in order. */
    val visited = mutableListOf<Class<out Activity>>()
    private var shots = 0
    private var hops = 0
    private var outside: Intent? = null
    private var toasts = 0

    /** [intent] addressed to the activity of this app that takes it, as Android would resolve it. */
    private fun resolve(intent: Intent): Intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setClassName(app.packageName,
        app.packageManager.queryIntentActivities(intent, 0).first { it.activityInfo.packageName == app.packageName }.activityInfo.name)

    /** Opens the launcher activity of the manifest as the launcher does (by name: it returns no result) and shows the first screen. */
    fun launch(): Activity {
        println("application: ${app.javaClass.name}")
        // Frames come only as the clock moves: an endless animation (a progress spinner) would otherwise keep
        // the looper busy for ever.
        ShadowChoreographer.setPaused(true)
        // A device with free storage (Robolectric reports none unless told).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).firstOrNull()?.activityInfo
            ?: error("the manifest has no MAIN/LAUNCHER activity")
        open(Intent(main).setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), byName = true)
        return activity!!
    }

    /** Runs one step of a steps file on the current screen. */
    fun step(line: String) {
        println("> $line")
        val current by lazy { activity ?: error("no activity is open") }
        val words = line.split(Regex("\\s+"), limit = 3)
        hops = 0
        when (words[0]) {
            "tap" -> tap(current, line.substringAfter(' ').trim())
            "type" -> (find(current, words[1]) as? EditText ?: error("no text field ${words[1]}"))
                .setText(words.getOrElse(2) { "" })
            "hold" -> hold(current, line.substringAfter(' ').trim())
            // The keyboard's action key: the IME hands it to the field as Enter, down then up.
            "enter" -> (find(current, words[1]) ?: error("no field ${words[1]}")).let { v ->
                listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { v.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_ENTER)) }
            }
            "offline" -> host.network(false)
            "online" -> host.network(true)
            // A system broadcast, to the manifest's receivers and the registered ones; `key=value` words are its extras.
            "broadcast" -> host.broadcast(Intent(words[1]).apply {
                line.split(Regex("\\s+")).drop(2).forEach { putExtra(it.substringBefore('='), it.substringAfter('=')) }
            })
            "deactivate" -> standin.mail.MailStore.attributes(words[1])["deactivated"] = true
            // Back goes to a shown dialog first, as Android hands it to the window on top; else the back key to the activity.
            "back" -> @Suppress("DEPRECATION") shownDialog()?.onBackPressed()
                ?: listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { current.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            // The app goes to the background and comes back (its activity pauses and resumes).
            "resume" -> stack.last().pause().stop().restart().resume()
            // Who signs in on the login stand-in's authorization page from now on.
            "user" -> System.setProperty("user", words[1])
            "launch" -> launch()
            // An options-menu item by `@idName`, or by its title as a person picks it from the bar or its overflow.
            "menu" -> if (words[1].startsWith("@")) current.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(id(current, words[1])))
                else line.substringAfter(' ').trim().let { title -> shadowOf(current).optionsMenu?.let { m -> (0 until m.size()).map(m::getItem).firstOrNull { it.title == title } }?.let(current::onOptionsItemSelected)
                    // A screen whose menu's items stand in a bar of its own (the list's menu container): the item of that title, by its id.
                    ?: current.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem((find(current, title)?.takeIf { it.parent is MenuViewContainer } ?: error("no menu item $title")).id)) }
            "link" -> check(browser.follow(current.window.decorView, line.substringAfter(' ').trim())) { "no link: $line" }
            "say" -> standin.other.Speech.say(line.substringAfter(' ').trim())
            "serve" -> System.setProperty("serve", words[1])
            "contact" -> standin.other.Contacts.add(words[1], words[2])
            "event" -> standin.other.Calendar.add(words[1], words[2])
            "alias" -> standin.mail.Settings.addAlias(words[1], words[2])
            "deliver" -> standin.mail.MailStandIn.deliver(words[1], words.getOrElse(2) { "" }).also { if (it && '@' !in words[1]) host.pushNewMail(words[1]) }
            "work" -> host.runWork()
            "clock" -> host.moveClock(Duration.parse("PT" + words[1]))
            "shade" -> host.printNotifications()
            "notification" -> host.notifications[words[1].toInt() - 1].let { n ->
                host.send(words.getOrNull(2)?.let { t -> n.actions.orEmpty().firstOrNull { it.title.toString() == t }?.actionIntent ?: Shortcuts.of(app, n, t) ?: error("notification ${words[1]} has no $t") } ?: n.contentIntent ?: error("notification ${words[1]} opens nothing"))
            }
            // What another app hands over: a mailto link, or a file shared (SEND) with the app.
            "mailto" -> open(resolve(Intent(Intent.ACTION_SENDTO, Uri.parse(words[1]))))
            "share" -> open(resolve(Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(words[1]).absoluteFile))))
            // The file that the picker opened outside the app hands back.
            "pick" -> shadowOf(current).receiveResult(outside ?: error("nothing was opened outside the app"), Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(words[1]).absoluteFile)))
            // Prints the mails in USER's folder (its id or name) on the mail stand-in, as stored.
            "mailbox" -> standin.mail.MailStore.run { messages(words[1], folders(words[1]).first { it.id == words[2] || it.name == words[2] }) }
                .forEach { println("-- mail in ${words[1]}/${words[2]}${if (it.isSet(jakarta.mail.Flags.Flag.SEEN)) " (seen)" else ""}${if (it.isSet(jakarta.mail.Flags.Flag.FLAGGED)) " (flagged)" else ""}:"); it.mime.writeTo(System.out); println() }
            // A swipe in from the left edge: it opens the screen's drawer.
            "swipe" -> generateSequence(listOf(current.window.decorView)) { vs -> vs.flatMap { (it as? ViewGroup)?.children.orEmpty() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<DrawerLayout>().first().openDrawer(Gravity.START, false)
            // An activity of the app by its class name, as `am start -n` starts one; `key=value` words are its extras.
            // A link to the app tapped outside it (yjmailapp://HOST, mailto:), which Android hands to the activity that takes it.
            "open" -> if (':' in words[1]) current.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(words[1]))) else return open(Intent().setClassName(app.packageName, words[1]).apply {
                line.split(Regex("\\s+")).drop(2).forEach { putExtra(it.substringBefore('='), it.substringAfter('=')) }
            }, byName = true)
            // The app's screens end and the launcher opens it again; what it stored stays.
            "restart" -> {
                stack.lastOrNull()?.pause()?.stop()
                while (stack.isNotEmpty()) stack.removeLast().destroy()
                launch()
                return
            }
            // The next page of the shown pager, as a person swipes to it.
            "page" -> pager(current.window.decorView)!!.let { it.currentItem = it.currentItem + 1 }
            else -> error("unknown step: $line")
        }
        settle()
    }

    private val notified = mutableSetOf<String>()

    /** Prints the notifications posted since the last print, as the status bar shows them. */
    fun printNotifications() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .map { "${it.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}".takeIf { s -> s != "null | null" } ?: host.viewTexts(it).joinToString(" | ") }
            .filter { it.isNotEmpty() && notified.add(it) }.forEach { println("notification: $it") }
    }

    /** [asStarted]: the intent as the app started it, to which its result goes back. */
    private fun open(intent: Intent, asStarted: Intent = intent, byName: Boolean = false) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        // With CLEAR_TOP or singleTask, those above one already in the task close; it gets the intent (singleTask,
        // singleTop) or closes too and starts anew (standard), as Android does.
        val below = stack.indexOfLast { it.get().javaClass == type }
        val mode = app.packageManager.getActivityInfo(intent.component!!, 0).launchMode
        if (below >= 0 && (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
            while (stack.size > below + 1) stack.removeLast().destroy()
            if (mode != ActivityInfo.LAUNCH_MULTIPLE || intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                stack.last().newIntent(intent).restart().resume()
                return settle()
            }
            stack.removeLast().destroy()
        }
        // The window on top has the focus, as Android gives it. One already stopped (left on top by those CLEAR_TOP
        // closed) stays stopped: pausing it again would start its fragments anew (a start screen would navigate again).
        stack.lastOrNull()?.takeIf { (it.get() as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) != false }?.focus(false)?.pause()?.stop()
        visited += type
        // The activity gets its own copy of the intent, as Android hands one across: one that sets its intent's data
        // leaves the starter's as it was, by which its result is found.
        val created = Robolectric.buildActivity(type, Intent(intent)).create()
        // Each screen of a navigation graph prints its texts as it shows, also one that the activity leaves within a step.
        (created.get() as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<NavHostFragment>()?.forEach { host ->
            host.navController.addOnDestinationChangedListener { _, d, _ -> android.os.Handler(Looper.getMainLooper()).post {
                println("-- ${type.simpleName} / ${(d as? FragmentNavigator.Destination)?.className?.substringAfterLast('.') ?: d.displayName}")
                if (host.navController.currentDestination === d) roots(created.get()).flatMap { visibleTexts(it) }.forEach { println("    $it") }
            } }
        }
        created.start().postCreate(null).resume()
        // Its window gets the first frame and the focus as it is added, before the looper runs what the resume posted
        // (visible() runs it): an answer that came in meanwhile found the window without the focus.
        android.os.Handler(Looper.getMainLooper()).postAtFrontOfQueue { created.focus(true) }
        stack.addLast(created.visible().topActivityResumed(true))
        started[stack.last().get()] = asStarted
        if (byName) openedByName += stack.last().get()
        settle()
    }

    /** A shown window gets (or loses) the focus; a window never attached (finished at once) has none. */
    private fun <T : Activity> ActivityController<T>.focus(has: Boolean) =
        apply {
            // A window is attached at its first frame, which comes only as the clock moves; a window just shown has its
            // first frame drawn and the focus given at once, as a device gives them before the network's answers come in.
            val shown = get().window.peekDecorView()?.takeIf { has && it.viewRootImpl == null }?.parent as? android.view.ViewRootImpl
            if (shown != null) ReflectionHelpers.callInstanceMethod<Any>(shown, "doTraversal") else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The focus is handled at once too: its message waits behind the next frame (the first asks for another), which
            // comes only as the clock moves while the app's threads run on (an answer handled meanwhile found no focus).
            get().window.peekDecorView()?.viewRootImpl?.let { it.windowFocusChanged(has); ReflectionHelpers.callInstanceMethod<Any>(it, "handleWindowFocusChanged") }
        }

    /** Lets the main looper run, follows an activity of this app that was started, else shows the screen. */
    private fun settle(rounds: Int = 60) {
        // Runs what is due and a few seconds of frames, giving background work real time to post back, until the
        // screen starts another or finishes; a request of the app still under way (a list's page) gets more rounds to come back.
        for (round in 1..rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            // A device draws each laid-out frame as the clock moves: what moves on from its draw (a drawer sliding shut) moves on.
            activity?.window?.peekDecorView()?.takeIf { it.width > 0 && !it.isLayoutRequested }?.let { it.draw(android.graphics.Picture().beginRecording(it.width, it.height)) }
            Host.settled()
            if (round >= 8 && activity?.let { it.isFinishing || shadowOf(it).peekNextStartedActivityForResult() != null } != false) break
            if (round >= 30 && ActionListener.SyncAction.values().none { CallbackRegistry.getInstance().isRequestRegisteredAny(it) }) break
        }
        val current = activity ?: return
        if (roots(current).map { browser.loadWebViews(it) }.any { it }) return settle()
        val asStarted = shadowOf(current).nextStartedActivityForResult?.intent
        var next = asStarted
        if (next != null && next.component == null && next.action == Intent.ACTION_VIEW && next.scheme?.startsWith("http") == true) {
            println("opened in a browser: ${next.data}")
            // The browser's redirect to one of the app's schemes comes back as Android delivers it.
            next = browser.open(next.dataString!!) ?: return settle()
        }
        if (next != null && next.component == null) {
            val target = app.packageManager.queryIntentActivities(next, 0).firstOrNull { it.activityInfo.packageName == app.packageName }
            if (target != null) next = Intent(next).setClassName(app.packageName, target.activityInfo.name)
        }
        if (next != null && next.component?.packageName == app.packageName && hops++ < 10) {
            println("started: ${next.component!!.className}")
            open(next, asStarted!!)
            return
        }
        next?.let { println("started outside the app: $it"); outside = it; ExactAlarms.opened(app, it) }
        if (current.isFinishing) {
            // Back to the activity below, as Android would after finish().
            println("finished: ${current.javaClass.name}")
            stack.removeLast().destroy()
            val previous = stack.lastOrNull() ?: return println("the app has no activity left")
            // Its result goes back to the activity that started it, as Android would deliver it (one opened by
            // name, as `am start` opens it, returns none).
            if (current !in openedByName) shadowOf(previous.get()).receiveResult(started.remove(current) ?: current.intent, shadowOf(current).resultCode, shadowOf(current).resultIntent)
            // One that finished meanwhile, or finishes as it starts again, is not shown again, as Android skips it. One that
            // starts another as it comes back is left for it at once, without the focus: Android pauses it for the one started,
            // whose window takes the front and the focus before the app's answers come in.
            val back = previous.takeUnless { it.get().isFinishing }?.restart()?.takeUnless { it.get().isFinishing }?.resume()
            if (back != null && shadowOf(back.get()).peekNextStartedActivityForResult() != null) return back.pause().stop().let { settle(0) }
            back?.focus(true)
            return settle()
        }
        show(current)
    }

    /**
     * The dialog on top of the screen: the last shown that still shows (one shown over another leaves it below), on the
     * shown activity's window (one left showing by an activity below, as the list's progress as it switches accounts and
     * finishes, is hidden with it).
     */
    private fun shownDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { d ->
        d.isShowing && generateSequence(d.context) { (it as? android.content.ContextWrapper)?.baseContext }.none { it is Activity && it !== activity }
    }

    /** Prints the visible texts of the screen (and of a shown dialog) and writes its PNG. */
    fun show(current: Activity): List<String> {
        printNotifications()
        val dialog: Dialog? = shownDialog()
        val roots = roots(current)
        val texts = roots.flatMap { visibleTexts(it) }
        val name = current.javaClass.simpleName
        println("== screen ${shots + 1}: $name${if (dialog != null) " + dialog" else ""}")
        if (ShadowToast.shownToastCount() > toasts) println("  toast: ${ShadowToast.getTextOfLatestToast()}").also { toasts = ShadowToast.shownToastCount() }
        texts.forEach { println("  $it") }
        roots.forEachIndexed { i, root -> png(root, "%02d-%s%s.png".format(shots + 1, name, if (i > 0) "-dialog" else "")) }
        shots++
        return texts
    }

    private fun roots(current: Activity): List<View> =
        listOfNotNull(current.window.decorView, shownDialog()?.window?.decorView) +
            // What the screen put over the windows itself (WindowManager.addView: the voice search's view).
            Shadow.extract<ShadowWindowManagerImpl>(current.windowManager).views.filter { v ->
                v.isShown && v.javaClass.simpleName != "DecorView" && generateSequence(v.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === current }
            }

    private fun png(root: View, file: String) {
        if (root.width <= 0 || root.height <= 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        root.draw(Canvas(bitmap))
        outDir.mkdirs()
        File(outDir, file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  [${File(outDir, file).path}]")
    }

    /** Texts a person sees: shown TextViews of some size (hints of empty fields) and the nodes of Compose views. */
    fun visibleTexts(view: View): List<String> {
        if (!view.isShown || offPage(view)) return emptyList()
        val own = when {
            view is WebView -> browser.pages[view]?.lines().orEmpty()
            view is TextView -> listOf(view.text?.toString().orEmpty().ifEmpty { view.hint?.toString().orEmpty() }).takeUnless { view.isLaidOut && (view.width == 0 || view.height == 0) }.orEmpty()
            view.accessibilityNodeProvider != null -> nodeTexts(view)
            else -> emptyList()
        }.filter { it.isNotBlank() }
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visibleTexts(g.getChildAt(it)) } }
        return own + children.orEmpty()
    }

    private fun nodeTexts(view: View): List<String> {
        val provider = view.accessibilityNodeProvider ?: return emptyList()
        val out = mutableListOf<String>()
        fun walk(id: Int, depth: Int) {
            val node = provider.createAccessibilityNodeInfo(id) ?: return
            if (node.isVisibleToUser) node.text?.let { out += it.toString() }
            if (depth < 50) for (i in 0 until node.childCount) walk(virtualChildId(node, i), depth + 1)
        }
        walk(AccessibilityNodeProvider.HOST_VIEW_ID, 0)
        return out
    }

    private fun pager(v: View): ViewPager? =
        v as? ViewPager ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { pager(g.getChildAt(it)) } }

    private fun tap(current: Activity, target: String) {
        val view = find(current, target)
            ?: if (roots(current).reversed().any { tapNode(it, target) }) return else scrolledTo(current, target) ?: error("nothing to tap: $target")
        // A row of a list is tapped through its list, as a touch on the row is (a row that takes its own clicks takes the touch).
        val list = (view.parent as? AdapterView<*>)?.takeUnless { view.hasOnClickListeners() }
        if (list != null) list.getPositionForView(view).let { list.performItemClick(view, it, list.getItemIdAtPosition(it)) } else view.performClick()
    }

    /**
     * A long press on a view, a list row (through its list, as a held touch on the row is) or a Compose node: the view
     * that takes the hold, also in a row that the list lays out only as it is scrolled to. The finger touches down on
     * it first, as a finger does before it is held (a list's touch listener records the row).
     */
    private fun hold(current: Activity, target: String) {
        val view = find(current, target, View::isLongClickable) ?: scrolledTo(current, target, View::isLongClickable)
        if (view == null) { check(roots(current).reversed().any { tapNode(it, target, AccessibilityNodeInfo.ACTION_LONG_CLICK) }) { "nothing to hold: $target" }; return }
        touch(view, android.view.MotionEvent.ACTION_DOWN)
        try {
            if (view.performLongClick()) return
            val list = view.parent as? AdapterView<*> ?: error("nothing takes a hold on $target")
            list.getPositionForView(view).let { list.onItemLongClickListener?.onItemLongClick(list, view, it, list.getItemIdAtPosition(it)) }
        } finally {
            // The finger leaves once the hold is taken: no tap follows, nor a second hold as the clock moves.
            touch(view, android.view.MotionEvent.ACTION_CANCEL)
        }
    }

    /** A finger's touch event [action] at the middle of [view], handed to its window as the screen hands it. */
    private fun touch(view: View, action: Int) {
        val at = IntArray(2).also(view::getLocationInWindow)
        val now = android.os.SystemClock.uptimeMillis()
        android.view.MotionEvent.obtain(now, now, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0).let { view.rootView.dispatchTouchEvent(it); it.recycle() }
    }

    /**
     * A row of a shown list that is not laid out (below the shown rows), scrolled to as a person scrolls the list, and
     * found again once the list has come to rest, as a person touches it: the page that the scroll asked for has come in.
     */
    private fun scrolledTo(current: Activity, target: String, takes: (View) -> Boolean = View::isClickable): View? =
        roots(current).flatMap { r -> generateSequence(listOf(r)) { vs -> vs.flatMap { (it as? ViewGroup)?.children.orEmpty() }.takeIf { it.isNotEmpty() } }.flatten() }
            .filterIsInstance<AbsListView>().filter { it.isShown }.firstNotNullOfOrNull { list ->
                (0 until list.count).firstNotNullOfOrNull { list.setSelection(it); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); find(current, target, takes) }
            }?.let {
                for (round in 1..60) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
                    Host.settled()
                    if (ActionListener.SyncAction.values().none { CallbackRegistry.getInstance().isRequestRegisteredAny(it) }) break
                }
                find(current, target, takes)
            }

    /** Clicks the Compose node that shows [target] (or its clickable parent) as accessibility would. */
    private fun tapNode(view: View, target: String, action: Int = AccessibilityNodeInfo.ACTION_CLICK): Boolean {
        if (!view.isShown || offPage(view)) return false
        view.accessibilityNodeProvider?.let { provider ->
            fun walk(id: Int, clickable: Int?, depth: Int): Boolean {
                val node = provider.createAccessibilityNodeInfo(id) ?: return false
                val here = if (if (action == AccessibilityNodeInfo.ACTION_CLICK) node.isClickable else node.isLongClickable) id else clickable
                if (node.isVisibleToUser && node.text?.toString() == target && here != null) {
                    return provider.performAction(here, action, null)
                }
                return depth < 50 && (0 until node.childCount).any { walk(virtualChildId(node, it), here, depth + 1) }
            }
            if (walk(AccessibilityNodeProvider.HOST_VIEW_ID, null, 0)) return true
        }
        return (view as? ViewGroup)?.let { g -> (0 until g.childCount).any { tapNode(g.getChildAt(it), target, action) } } ?: false
    }

    /** A shown view by `@idName`, or the shown view whose text or description is [target] (or its parent that [takes] the touch, or its list row). */
    private fun find(current: Activity, target: String, takes: (View) -> Boolean = View::isClickable): View? {
        val roots = listOfNotNull(shownDialog()?.window?.decorView, current.window.decorView)
        var id = if (target.startsWith("@")) id(current, target) else null
        fun search(v: View): View? {
            if (!v.isShown || offPage(v)) return null
            if (id != null) return if (v.id == id) v else (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::search)
            if ((v is TextView && v.text?.toString() == target) || v.contentDescription?.toString() == target) {
                var c: View? = v
                while (c != null && !takes(c) && c.parent !is AdapterView<*>) c = c.parent as? View
                return c ?: v
            }
            return (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { search(g.getChildAt(it)) } }
        }
        // An id that the app and Android both name (`@edit`) is the app's view if one is shown, else Android's.
        return roots.firstNotNullOfOrNull { search(it) } ?: id?.let { current.resources.getIdentifier(target.removePrefix("@"), "id", "android") }
            ?.takeIf { it != 0 && it != id }?.let { id = it; roots.firstNotNullOfOrNull { r -> search(r) } }
    }

    /** The id of `@name`: the app's, else Android's (`@home`). */
    private fun id(current: Activity, target: String): Int = target.removePrefix("@").let {
        current.resources.getIdentifier(it, "id", current.packageName).takeIf { id -> id != 0 } ?: current.resources.getIdentifier(it, "id", "android")
    }

    private companion object {
        /** The virtual id of a child node (AccessibilityNodeInfo.getChildId is not public API). */
        fun virtualChildId(node: AccessibilityNodeInfo, index: Int): Int {
            val id = AccessibilityNodeInfo::class.java.getMethod("getChildId", Int::class.javaPrimitiveType).invoke(node, index) as Long
            return (id shr 32).toInt()
        }
    }
}
