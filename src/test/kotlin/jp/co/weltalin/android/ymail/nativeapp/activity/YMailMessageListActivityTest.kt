package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.Intent
import androidx.lifecycle.Lifecycle
import app.account5.AccountInfo
import app.account6.FolderModel
import app.database.FolderDao
import app.database.MailboxDao
import app.database.tables.MailBoxTable
import app.database.tables.FolderInfoTable
import app.di.UseCaseProvider
import app.mail.AccountConfigHolder
import app.mail4.ReturnFlowValueController
import sync.listener.ActionListener
import app.request.RequestParams
import app.settings.MessageListFragment
import dagger.hilt.EntryPoints
import androidx.lifecycle.ViewModelProvider
import app.recommend.BrileTraStatusList
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest
import jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowChoreographer
import start.StartApplication

/** The main message list: a signed-in account past its welcome and its initial sync opens on the inbox stored for it. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class YMailMessageListActivityTest {
    /** [user] signed in, past its welcome and its initial sync, with its inbox stored (without one the list recreates itself). */
    private fun signedIn(user: String) = RuntimeEnvironment.getApplication().also { app ->
        ReturnFlowValueController.saveYahooAccount(user, true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
        AccountConfigHolder.config.setWelcomeDialogSuppressed(true)
        AccountConfigHolder.resolveAccountStoreForApp(user).isInitialSync = false
        val inbox = FolderModel().apply { setFid("1"); setName("Inbox"); setVisible(true); setAccountName(user) }
        app.contentResolver.insert(FolderInfoTable.contentUri, FolderDao.getInstance().toContentValues(inbox))
        // And its mailbox, as sign-in stores it (the list is asked for by its id).
        app.contentResolver.insert(MailBoxTable.contentUri, MailboxDao.getInstance().toContentValues(YMailMailBoxModel().apply {
            setId("$user-box"); setMailAddress("$user@weltalin.co.jp"); setAccountName(user); setPrimary(true) }))
        // Frames run only as the clock moves: the drawer's smooth scroll to the shown folder would otherwise run for ever.
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun opensTheStoredInboxOfTheSignedInAccount() {
        val app = signedIn("listuser")

        // As the start screen opens it after sign-in.
        val intent = Intent(app, YMailMessageListActivity::class.java).setAction(Intent.ACTION_MAIN)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val screen = Robolectric.buildActivity(YMailMessageListActivity::class.java, intent).setup().get()

        assertEquals(Lifecycle.State.RESUMED, screen.lifecycle.currentState)
        val list = screen.supportFragmentManager.findFragmentByTag("message_list") as MessageListFragment
        assertEquals("Inbox", list.folder.getName())
    }

    @Test
    fun recommendedSettingsOfferedOpenTheWizard() {
        val app = signedIn("wizuser")
        val screen = Robolectric.buildActivity(YMailMessageListActivity::class.java, Intent(app, YMailMessageListActivity::class.java).setAction(Intent.ACTION_MAIN)).setup().get()
        while (shadowOf(screen).nextStartedActivity != null) Unit
        // The recommend use case found settings to offer: the list opens the wizard with them.
        ViewModelProvider(screen)[MessageListMainViewModel::class.java].recommendSettings.value = BrileTraStatusList(mapOf())
        assertEquals(BrileTraActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }

    /** A request's start or end (the list's own, the user data's) that reaches the list while no account is selected (its ID just deleted) leaves the list up. */
    @Test
    fun requestStartOrEndWithNoAccountSelectedLeavesTheListUp() {
        val app = signedIn("goneuser")
        val screen = Robolectric.buildActivity(YMailMessageListActivity::class.java, Intent(app, YMailMessageListActivity::class.java).setAction(Intent.ACTION_MAIN)).setup().get()
        val list = screen.supportFragmentManager.findFragmentByTag("message_list") as MessageListFragment
        ReturnFlowValueController.logout(list.defaultAccount, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
        list.onStart2(ActionListener.SyncAction.GetFolders, RequestParams().apply { put("accountName", "goneuser") })
        list.onCancel(ActionListener.SyncAction.GetMessageList, RequestParams().apply { put("accountName", "goneuser") })
        screen.onCancel(ActionListener.SyncAction.GetUserData, RequestParams().apply { put("accountName", "goneuser") })
        assertEquals(null, list.defaultAccount)
    }

    /** A page asked for another folder (a load still under way when the user moved on) leaves the shown folder's list as it is; its own folder's page fills it. */
    @Test
    fun pageAskedForAnotherFolderLeavesTheShownList() {
        val app = signedIn("folderuser")
        val screen = Robolectric.buildActivity(YMailMessageListActivity::class.java, Intent(app, YMailMessageListActivity::class.java).setAction(Intent.ACTION_MAIN)).setup().get()
        val list = screen.supportFragmentManager.findFragmentByTag("message_list") as MessageListFragment
        fun page(fid: String, subject: String) = RequestParams().apply {
            put("accountName", "folderuser")
            put("request", YMailGetMessageListRequest.YMailGetMessageListParam(fid, 100, null, 0, null, null))
            put("loaded_messages", listOf(AccountInfo().apply { setMid(subject); setYmumid(subject); setFid(fid); setSubject(subject) }))
        }
        list.onCancel(ActionListener.SyncAction.GetMessageList, page("1", "In the inbox"))
        list.onCancel(ActionListener.SyncAction.GetMessageList, page("3", "In the drafts"))
        list.onCancel(ActionListener.SyncAction.GetMoreMessages, page("3", "Next in the drafts"))
        assertEquals(listOf("In the inbox"), list.adapter.mailItems.map { it.subject })
    }

    /** Once the list has opened on its folder, with no dialog up, the promotion's dialog check lets a promotion show. */
    @Test
    fun openedListWithNoDialogUpLetsAPromotionShow() {
        val app = signedIn("promouser")
        val screen = Robolectric.buildActivity(YMailMessageListActivity::class.java, Intent(app, YMailMessageListActivity::class.java).setAction(Intent.ACTION_MAIN)).setup().get()
        val showable = YMailMessageListActivity::class.java.getDeclaredMethod("isDialogShowable").apply { isAccessible = true }
        assertEquals(true, showable.invoke(screen))
    }
}
