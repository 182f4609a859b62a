/*
 * Checks IncentiveInformationUseCase.loadInformation against fixed server data, account features
 * and preferences. For a secure account whose server updateDate is newer than the one in
 * retentionTime, the result is content. In that case selectedAccountId, used here as the close
 * time, is reset to 0 and the new updateDate is kept. A non-secure account gets EmptyResult and
 * the preferences stay as they were.
 */
package incentive3

import account.AccountModel
import account.AccountType
import app.adstate.YMobileUserAdState
import app.calendar.sync.CalendarSyncRepository
import app.digest.Luid
import app.incentive.IncentiveResult
import app.incentive.IncentiveServerData
import app.repository.AccountFeatures
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import mail.model.AuthenticationId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import prefs.PrefsStore

class IncentiveInformationUseCaseTest {

    /**
     * Emits the given server data once and has nothing to refresh, so the use case sees a single
     * fixed snapshot.
     */
    private class Repository(private val data: IncentiveServerData?) : CalendarSyncRepository {
        override suspend fun refresh() = Unit
        override fun observeUpdates(): Flow<IncentiveServerData?> = flowOf(data)
    }

    /**
     * Reports every account as IMAP only and makes isSecureAccount the one switch the tests vary;
     * featureFlags is null.
     */
    private class Features(private val secure: Boolean) : AccountFeatures {
        override val featureFlags: YMobileUserAdState? = null
        override fun isExchangeAccount(account: AccountModel) = false
        override fun isGmailAccount(account: AccountModel) = false
        override fun isYahooAccount(account: AccountModel) = false
        override fun isImapAccount(account: AccountModel) = true
        override fun isSecureAccount(account: AccountModel) = secure
    }

    /**
     * Plain in-memory fields; only selectedAccountId and retentionTime matter to these tests.
     */
    private class Prefs : PrefsStore {
        override val version = 0
        override var selectedAccountId = 0L
        override val isNotifyOn = false
        override val isNotifyEnabled = false
        override var pageSize = 0
        override var lastSyncTime = 0L
        override var retentionCount = 0
        override var retentionTime = 0L
        override var cacheTime = 0L
        override var syncMode = 0
        override var quotaTime = 0L
        override var sortOrder = 0
        override var folderOrder: List<Pair<Luid, String>> = emptyList()
        override var hiddenFolders: Set<String> = emptySet()
        override fun setRetention(value: Long) = Unit
    }

    private val account = AccountModel(
        mailAddress = "user@example.com",
        authenticationId = AuthenticationId("auth"),
        name = "user",
        accountType = AccountType(0),
    )

    /**
     * Server content targeting everyone with no version filter; calls differ only in updateDate.
     */
    private fun serverData(updateDate: Long) = IncentiveServerData(
        IncentiveServerData.Content(
            cognition = IncentiveServerData.FrameData("title", "https://icon", "log"),
            steady = null,
            target = IncentiveServerData.Target(everyone = true, versions = null),
            urls = IncentiveServerData.Urls("https://load", listOf("example")),
            updateDate = updateDate,
        )
    )

    @Test
    fun newJsonClearsTheCloseTimeAndIsRemembered() = runBlocking {
        // retentionTime 1000 is the last updateDate seen and selectedAccountId 1500 the close
        // time; the server's 2000 is newer than 1000.
        val prefs = Prefs().apply { retentionTime = 1000L; selectedAccountId = 1500L }
        val useCase = IncentiveInformationUseCase(Repository(serverData(2000L)), Features(secure = true), prefs, 35, 100)

        val result = useCase.loadInformation(account).first()

        assertTrue(result is IncentiveResult.Content)
        // The newer JSON resets the close time to 0 and records its updateDate, 2000, as the one
        // seen.
        assertEquals(0L, prefs.selectedAccountId)
        assertEquals(2000L, prefs.retentionTime)
    }

    @Test
    fun accountWithoutAdsGetsNoIncentiveAndLeavesPrefsAlone() = runBlocking {
        val prefs = Prefs().apply { retentionTime = 1000L; selectedAccountId = 1500L }
        val useCase = IncentiveInformationUseCase(Repository(serverData(2000L)), Features(secure = false), prefs, 35, 100)

        // With isSecureAccount false the result is EmptyResult, and neither preference is written.
        assertSame(IncentiveResult.EmptyResult, useCase.loadInformation(account).first())
        assertEquals(1500L, prefs.selectedAccountId)
        assertEquals(1000L, prefs.retentionTime)
    }
}
