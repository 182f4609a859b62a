package settings

import account.AccountModel
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import app.database.SignatureDao
import app.di.UseCaseProvider
import app.setup.FeatureState
import app.mail.MailRequestManager
import app.mail.YMailDataManager
import app.mail.apix.MessageActions
import app.mail4.ReturnFlowValueController.saveYahooAccount
import app.sync.ContentProviderHelper
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import java.time.Duration
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailDisplaySettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailHighlightNotificationSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailPrefTopActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailSendMessageActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailSignatureSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailThemeListActivity
import app.mail.AccountConfigHolder
import app.util.ActionBarHelper
import app.util.DoubleTapUtils
import app.util.ViewUtils
import jp.co.weltalin.cybevio.core.oauth2.AccessToken
import android.widget.ListView
import app.account6.FolderModel
import app.appeal.FolderType
import app.mail.apix.ApiMapper
import app.mail.apix.MailApis
import app.mail.util.FilterUtils
import app.mail.util.SessionCache
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBlockedAddressSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageFilterListActivity
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterBaseModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterCriterionModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetFolderResult
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSFolderResponse
import protocol.ProtocolType
import standin.mail.MailStandIn
import standin.mail.MailStore
import standin.mail.Settings
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailNotificationPrefActivity
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import standin.StandIns
import start.StandInRunner
import start.StartApplication

/** The settings that the mail server keeps, set on their screens and read back from the server. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ServerSettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** [user] signed in as the sign-in leaves it: the app's account, the login's token, the synced mailbox. */
    private fun signIn(user: String): AccountModel {
        // The token helpers are the process's singletons; each test's application starts them anew, as a process would.
        listOf(AccountTokenHelper::class.java, CybeVioAccountManager::class.java).forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
        ShadowLog.stream = System.out
        // A device whose network reaches the Internet (Robolectric's default network is not validated).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val account = saveYahooAccount(user, true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())!!
        StandIns.tokens["token-$user"] = user
        DataStorage.getInstance().apply {
            saveLoginYid(app, user)
            addLoginYidAccountKey(app, user)
            saveAccessToken(app, user, AccessToken("token-$user", 0))
        }
        MessageActions.syncMailboxes(app, account)
        return account
    }

    /** Lets the main looper run until [done], while the app's background work answers. */
    private fun <T> until(done: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            done()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    /** Runs [action] and waits until the stand-ins have served a call containing [call]. */
    private fun awaitCall(call: String, action: () -> Unit) {
        val served = StandIns.log.size
        // A person's taps come apart (the screens take a tap within the double-tap time as a repeat).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        action()
        until { StandIns.log.drop(served).firstOrNull { call in it } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun aLinkToTheSettingsOpensThem() {
        signIn("lnk")
        val list = Robolectric.buildActivity(YMailMessageListActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("yjmailapp://pref"))).setup().get()
        // The list opens the screen that the link names (else this times out).
        val top = until { shadowOf(list).nextStartedActivity?.takeIf { it.component?.className == YMailPrefTopActivity::class.java.name } }
        // Each row that the settings top shows is named.
        val screen = Robolectric.buildActivity(YMailPrefTopActivity::class.java, top).setup()
        val rows = screen.get().findViewById<View>(R.id.pref_header_account).parent as ViewGroup
        assertEquals(emptyList<Int>(), (0 until rows.childCount).map(rows::getChildAt).filter { it is TextView && it.isShown && it.hasOnClickListeners() && it.text.isEmpty() }.map { it.id })
        screen.destroy()
    }

    /** A person's tap on [v]: the nearest view that takes taps gets it (a row's check box or switch takes none). */
    private fun tap(v: View) = generateSequence(v) { it.parent as? View }.first { it.isClickable }.performClick()

    @Test
    fun theNotificationSwitchTurnsTheSubscriptionOff() {
        val account = signIn("ntf")
        // On, as the first sign-in's subscription leaves it.
        val store = AccountConfigHolder.resolveAccountStoreForApp(account.accountName).apply { notificationState = FeatureState.ENABLED }
        val screen = Robolectric.buildActivity(YMailNotificationPrefActivity::class.java).setup()
        tap(screen.get().findViewById(R.id.notification_setting_enable_checkbox))
        // The subscription's removal is under way (its worker posts it to the push server).
        assertEquals(FeatureState.ON_DISABLING, store.notificationState)
        screen.destroy()
    }

    @Test
    fun theSwitchesOfTheSettingRowsAreKept() {
        val account = signIn("swt")
        val store = AccountConfigHolder.resolveAccountStoreForApp(account.accountName)
        /** [type]'s screen opened, [act] on it, closed (its requests' answers go to no closed screen). */
        fun <T : android.app.Activity> screen(type: Class<T>, act: (T) -> Unit) = Robolectric.buildActivity(type).setup().also { act(it.get()) }.destroy()
        // The settings top's schedule-count row (on at first).
        screen(YMailPrefTopActivity::class.java) { tap(it.findViewById(R.id.switch_schedule_badge)) }
        assertEquals(false, store.isDisplayScheduleBadge)
        screen(YMailPrefTopActivity::class.java) { assertEquals(false, it.findViewById<CompoundButton>(R.id.switch_schedule_badge).isChecked) }
        // The automatic organization's confirmation, once the account's organization is on.
        store.apply { telreBexStatus = "allow"; isDataDiscoveryStatus = true }
        screen(TelreBexSettingActivity::class.java) { tap(it.findViewById(R.id.switch_confirm_promotion)) }
        assertEquals(true, AccountConfigHolder.getInstance().isTelreBexMailFeedbackStatus)
        screen(TelreBexSettingActivity::class.java) { assertEquals(true, it.findViewById<CompoundButton>(R.id.switch_confirm_promotion).isChecked) }
    }

    @Test
    fun aDisplaySettingIsKept() {
        signIn("dsp")
        val screen = Robolectric.buildActivity(YMailDisplaySettingActivity::class.java).setup().get()
        val asked = screen.settings2.isConfirmTrash
        screen.findViewById<View>(R.id.rl_display_setting_ask_deletion).performClick()
        // The screen opened again shows what was chosen.
        val again = Robolectric.buildActivity(YMailDisplaySettingActivity::class.java).setup().get()
        assertEquals(!asked, again.findViewById<CheckBox>(R.id.cb_display_setting_ask_deletion).isChecked)
    }

    @Test
    fun theHighlightSoundPickedIsTakenWithOk() {
        signIn("snd")
        // The last tap's time is static, and an earlier case's clock ran further than this one's: a new process has none.
        ReflectionHelpers.setStaticField(DoubleTapUtils::class.java, "lastTapTime", 0L)
        val screen = Robolectric.buildActivity(YMailHighlightNotificationSettingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.item_first).performClick()
        // The sound dialog once the sounds are listed; its first row is no sound.
        val dialog = until { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing } }
        dialog.findViewById<ListView>(android.R.id.list).performItemClick(null, 0, 0)
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.VISIBLE, ok.visibility)
        ok.performClick()
        assertEquals(app.getString(R.string.no_notification_sounds), screen.findViewById<TextView>(R.id.title_first).text.toString())
    }

    @Test
    fun signatureIsKeptByTheServer() {
        val account = signIn("sig")
        MailRequestManager.getInstance().fetchUserLfData(app, account, null)
        until { YMailDataManager.getAccountFolders(app, account)?.takeIf { it.isNotEmpty() } }
        val screen = Robolectric.buildActivity(YMailSignatureSettingActivity::class.java).setup().get()
        // The screen's form as a person finds it: the fragment's, the only one the screen shows.
        val form = screen.window.decorView
        until { form.findViewById<TextView>(R.id.select).text.takeIf { it.isNotEmpty() } }
        form.findViewById<View>(R.id.signature_toggle_button).performClick()
        form.findViewById<EditText>(R.id.signature).setText("Sig Taro")
        form.findViewById<View>(R.id.btn_mail_save).performClick()
        // What the app stored is dropped; the user data read from the server brings the signature back.
        until { StandIns.log.lastOrNull { "/accounts/@.id==" in it } }
        SignatureDao.getInstance().deleteByAccount(ContentProviderHelper.getYMailProvider(app), "sig")
        MailRequestManager.getInstance().fetchUserLfData(app, account, null)
        val signature = until { YMailDataManager.getAccountFolders(app, account)?.firstOrNull() }
        assertEquals("<div>Sig Taro</div>", signature.label)
        assertEquals(true, signature.isActive)
        // A new mail's body ends with it.
        val compose = Robolectric.buildActivity(YMailSendMessageActivity::class.java).setup().get()
        assertEquals("\n\nSig Taro", compose.findViewById<EditText>(R.id.send_message_body).text.toString())
    }

    @Test
    fun theDefaultFromBecomesTheAddressPicked() {
        val account = signIn("frm")
        Settings.addAlias("frm", "frm.alias@example.jp")
        MailRequestManager.getInstance().fetchUserLfData(app, account, null)
        until { YMailDataManager.getAccountFolders(app, account)?.takeIf { it.size == 2 } }
        val screen = Robolectric.buildActivity(MailAddressSettingActivity::class.java).setup().get()
        until { screen.findViewById<View>(R.id.mail_address_setting_change_default).takeIf { it.isShown } }.performClick()
        // The account's addresses are offered; the alias is picked.
        val list = until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.takeIf { it.count == 2 } }
        awaitCall("attributes/@.id==defaultFrom") { list.performItemClick(null, (0 until list.count).first { list.adapter.getItem(it) == "frm.alias@example.jp" }, 0) }
        until { screen.findViewById<TextView>(R.id.mail_address_setting_account_name).text.takeIf { it == "frm.alias@example.jp" } }
        // A new mail is sent from it.
        val compose = Robolectric.buildActivity(YMailSendMessageActivity::class.java).setup().get()
        assertEquals("frm.alias@example.jp", compose.supportActionBar!!.subtitle)
    }

    @Test
    fun filtersAreListedAfterARestartAndFileArrivingMail() {
        val account = signIn("flt")
        listOf("Shop", "News").forEach { MailStore.createFolder("flt", it) }
        // Two filters added as the edit screen adds them (a sender criterion, a user folder), one after the other.
        val filters = mutableListOf<IApiMessageFilterModel<*>>()
        listOf("shop" to "Shop", "news" to "News").forEach { (name, folder) ->
            val filter = FilterUtils.buildFilterModel(ProtocolType.JWS_V3, name, FolderModel().apply { setName(folder); setFolderType(FolderType.USER) },
                listOf(YMailMessageFilterCriterionModel("SENDER", "CONTAINS", "@$name.example", false)), null)
            FilterUtils.addFilterModel(filter, filters, 200)
            awaitCall("/batch") { FilterUtils.postFilter(app, account, filter, filters, null, false) }
        }
        // A restart forgets the session's filters: the list screen reads them from the server.
        SessionCache.clearFor("flt")
        val list = Robolectric.buildActivity(YMailMessageFilterListActivity::class.java).setup().get()
        val shown = until { list.findViewById<ListView>(android.R.id.list)?.adapter?.takeIf { it.count == 2 } }
        assertEquals(listOf("shop", "news"), (0 until 2).map { (shown.getItem(it) as YMailMessageFilterBaseModel<*>).name })
        // The shop filter is deleted as the list deletes it (the rest posted); then mail arrives.
        val remove = ApiMapper.newPostFilterParam(ProtocolType.JWS_V3).apply { setFilter(shown.getItem(0) as IApiMessageFilterModel<*>); setFilters(listOf(shown.getItem(1) as IApiMessageFilterModel<*>)) }
        awaitCall("/batch") { MailRequestManager.getInstance().createMessageFilter(app, account, remove, null) }
        MailStandIn.deliver("flt", "sale@shop.example|Sale|today")
        MailStandIn.deliver("flt", "desk@news.example|News|today")
        val folders = (MailApis.getFolders(app, account, "flt").model.getTypedResult("ListFolders", JWSFolderResponse::class.java).result as IYMailGetFolderResult<*>).folders
        assertEquals(mapOf("Inbox" to 1, "News" to 1, "Shop" to 0), folders.filter { it.name in setOf("Inbox", "News", "Shop") }.associate { it.name to it.total })
    }

    @Test
    fun blockedSendersShowWhatTheServerHolds() {
        signIn("blk")
        val screen = Robolectric.buildActivity(YMailBlockedAddressSettingActivity::class.java).setup().get()
        val list = until { screen.findViewById<ListView>(R.id.blocked_address_list)?.adapter }
        listOf("spam@one.example", "spam@two.example").forEach {
            screen.findViewById<EditText>(R.id.input_address).setText(it)
            awaitCall("POST https://service.example/ws/v3/mailboxes/@.id==blk/attributes/@.id==deliveryBlockedSenders") { screen.findViewById<View>(R.id.add_button).performClick() }
            // The screen takes the server's answer (lists the address, empties the field) before the next one is typed.
            until<Int> { (0 until list.count).firstOrNull { i -> list.getItem(i) == it } }
        }
        // A tap releases an address.
        awaitCall("POST https://service.example/ws/v3/mailboxes/@.id==blk/attributes/@.id==deliveryBlockedSenders") {
            screen.findViewById<ListView>(R.id.blocked_address_list).performItemClick(null, (0 until list.count).first { list.getItem(it) == "spam@one.example" }, 0)
        }
        // After a restart the screen shows the list the server holds.
        SessionCache.clearFor("blk")
        val again = Robolectric.buildActivity(YMailBlockedAddressSettingActivity::class.java).setup().get()
        val held = until { again.findViewById<ListView>(R.id.blocked_address_list)?.adapter?.takeIf { it.count > 0 } }
        assertEquals(listOf("spam@two.example"), (0 until held.count).map { held.getItem(it) })
    }

    @Test
    fun theTextSizeAndThemeScreensNameWhatTheyShow() {
        // The settings top names the text size picked as the size screen lists it (0 is the largest).
        val config = AccountConfigHolder.config
        listOf(0 to R.string.font_size_extra_large, 1 to R.string.font_size_large, 3 to R.string.font_size_small).forEach { (size, name) ->
            config.setDisplayStringSize(size)
            until { config.displayStringSize.takeIf { it == size } }
            assertEquals(app.getString(name), config.getDisplayStringSizeLabel(app))
        }
        // The theme list's tabs: colours, originals, collaborations.
        // A colour theme picked before a screen opens paints its action bar.
        AccountConfigHolder.resolveAccountStoreForApp(signIn("thm").accountName).setCustomTheme("red")
        val themes = Robolectric.buildActivity(YMailThemeListActivity::class.java).setup().get()
        val bar = themes.findViewById<View>(androidx.appcompat.R.id.action_bar_container).background as android.graphics.drawable.GradientDrawable
        assertEquals(app.getColor(R.color.theme_red), bar.colors!![0])
        // Its title reads light on the coloured bar.
        assertEquals(app.getColor(R.color.theme_on_primary), ActionBarHelper.getTitleTextView(themes.supportActionBar)!!.currentTextColor)
        val texts = mutableListOf<CharSequence>()
        ViewUtils.traverseViewTree(themes.window.decorView) { if (it is TextView && it.isShown) texts += it.text }
        assertEquals(listOf("カラー", "オリジナル", "コラボ"), texts.map(CharSequence::toString).filter { it in setOf("カラー", "オリジナル", "コラボ") })
    }
}
