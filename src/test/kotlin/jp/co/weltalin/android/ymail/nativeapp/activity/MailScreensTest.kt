/*
 * Opens each screen reachable from the mail list, one after another, and asserts that each gets to
 * RESUMED. A search history entry, a cached conversation and an Inbox folder bean are set up
 * first. After setup, open runs one pass of the worker looper and then the main looper, so work
 * started on create can finish before the state check.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.account5.AccountInfo
import app.account6.FolderModel
import app.di.UseCaseProvider
import app.mail.YMailDataManager
import app.mail.apix.ApiMapper
import app.mail.util.SessionCache
import app.mail4.ReturnFlowValueController
import app.request.TaskExecutor
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import jp.co.weltalin.android.ymail.R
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

/**
 * With a signed-in account, the screens the mail list opens come up to RESUMED with the extras
 * their callers put: search (with a saved keyword), the address book and the contact picker, a
 * message from the list, and a new message from an address.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class MailScreensTest {
    private fun <T : Activity> open(type: Class<T>, fill: Intent.() -> Unit): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), type).apply(fill)
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        // Worker first, then main, so results the worker posts to the main looper are run by the
        // second idle. Anything posted to the worker after that is not run.
        shadowOf(TaskExecutor.getWorkerHandler().looper).idle()
        shadowOf(Looper.getMainLooper()).idle()
        // The class name is the failure message, so a screen stuck below RESUMED is named.
        assertEquals(type.simpleName, Lifecycle.State.RESUMED, (screen as AppCompatActivity).lifecycle.currentState)
        return screen
    }

    @Test
    fun mailScreensOpen() {
        val app = RuntimeEnvironment.getApplication()
        // The account key is added before the account is saved. The save call returns the account,
        // and !! fails the test on null.
        DataStorage.getInstance().addLoginYidAccountKey(app, "mailuser")
        val accounts = EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase()
        val account = ReturnFlowValueController.saveYahooAccount("mailuser", true, accounts)!!
        // The folder the list shows when it opens these screens.
        val inbox = FolderModel().apply { setFid("Inbox"); setName("Inbox"); setFolderId("Inbox") }
        // Stores one keyword for this account.
        YMailDataManager.insertSearchHistory(app, account, "invoice")

        val search = open(YMailSearchActivity::class.java) { putExtra("key_intent_folder_info", inbox) }
        // The saved keyword and the list's closing row.
        assertEquals(2, search.findViewById<ListView>(R.id.search_history_list).adapter.count)

        open(YMailAddressBookWebViewActivity::class.java) { putExtra("title", app.getString(2131821720)) }
        open(YMailContactListActivity::class.java) { putExtra("extra_account_name", account.accountName) }

        // Both mid and ymumid are set, and the same bean is cached below and passed as the extra.
        val mail = AccountInfo().apply { setMid("m1"); setYmumid("u1"); setSubject("Hello") }
        // Filled before the detail screen is built, keyed by the account name.
        SessionCache.setConversations(listOf(mail), account.accountName)
        val detail = open(YMailMessageDetailActivity::class.java) {
            // CLEAR_TOP combined with SINGLE_TOP, the flags put on this Intent.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("folder", inbox)
            putExtra("extra_message_bean", mail)
            putExtra("extra_filter_type", ApiMapper.FlagFilter.All)
        }
        assertEquals("Hello", detail.findViewById<TextView>(R.id.message_detail_subject).text.toString())

        val compose = open(YMailSendMessageActivity::class.java) {
            // The mailto link arrives as a string extra, not as the Intent's data, and it fills
            // To.
            putExtra("send_message_scheme", "mailto:hanako@example.com")
            putExtra("send_message_origin_folder_bean", inbox)
        }
        assertEquals("hanako@example.com", compose.findViewById<TextView>(R.id.send_message_to).text.toString())
    }
}
