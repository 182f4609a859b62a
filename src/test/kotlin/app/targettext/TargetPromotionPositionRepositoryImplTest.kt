/*
 * Exercises TargetPromotionPositionRepositoryImpl against an in-memory state store and a counting
 * API. In these tests clearSecureAccountIdentifier triggers the fetch of the promotion pattern.
 * getSecureAccountState then turns what was stored into a Content2 banner. updateSecurePattern
 * records a banner as shown so the next read yields NoContent, and two fetches in a row reach the
 * API only once.
 */
package app.targettext

import account.AccountHash
import account.AccountModel
import account.AccountType
import app.api.ApiResult
import app.prefs.AppPrefs
import jp.co.weltalin.android.infrastructure.api.pattern.TargetPromotionPositionPatternResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import lanvofen.AccountStateStore
import mail.model.AuthenticationId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import popup.content.Content2
import targetpattern.TargetPromotionPositionApi

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class TargetPromotionPositionRepositoryImplTest {

    /**
     * Keeps every value in a MutableStateFlow and ignores the identifier, so all accounts share
     * one slot; each read emits the latest value at once, which lets first() return without
     * waiting.
     */
    private class MemoryStore : AccountStateStore {
        val json = MutableStateFlow<String?>(null)
        val syncTime = MutableStateFlow(0L)
        val fetchTime = MutableStateFlow(0L)
        val patternIds = MutableStateFlow(emptySet<String>())
        override suspend fun setLastSyncTime(identifier: String, timeMillis: Long) { syncTime.value = timeMillis }
        override fun getLastSyncTime(identifier: String): Flow<Long> = syncTime
        override suspend fun setLastFetchTime(identifier: String, timeMillis: Long) { fetchTime.value = timeMillis }
        override fun getLastFetchTime(identifier: String): Flow<Long> = fetchTime
        override suspend fun saveJson(identifier: String, json: String) { this.json.value = json }
        override fun getJson(identifier: String): Flow<String?> = json
        override suspend fun savePatternIds(identifier: String, patternIds: Set<String>) { this.patternIds.value = patternIds }
        override fun getPatternIds(identifier: String): Flow<Set<String>> = patternIds
    }

    /**
     * Counts calls and answers every call with the same successful pattern p1, whose configuration
     * carries the destination URL the tests later expect on the banner and a fixed update
     * timestamp.
     */
    private class CountingApi : TargetPromotionPositionApi {
        var calls = 0
        override suspend fun fetchPromotionPosition(guid: String): ApiResult<TargetPromotionPositionPatternResponse> {
            calls++
            return ApiResult.Success(
                TargetPromotionPositionPatternResponse(
                    "scenario", 1,
                    TargetPromotionPositionPatternResponse.Pattern(
                        "p1",
                        TargetPromotionPositionPatternResponse.Configuration(
                            "https://img.example/banner.png", "Open", "Later", "https://www.example/promo",
                            null, null, "2024-01-02T03:04:05+09:00", null, null, null, null, null,
                        ),
                    ),
                ),
            )
        }
    }

    private val account = AccountModel(
        mailAddress = "", authenticationId = AuthenticationId("yid"), name = "n", accountType = AccountType(0),
    )
    private val hash = AccountHash("hash")
    /**
     * A Robolectric-backed AppPrefs with its guid set, handed to the repository through a lambda.
     */
    private val prefs = AppPrefs(RuntimeEnvironment.getApplication(), "target_promotion_test").apply { guid = "guid" }

    @Test
    fun fetchedBannerShowsAndASecondFetchWithinTenMinutesDoesNotCallTheServer() = runBlocking {
        val api = CountingApi()
        val repository = TargetPromotionPositionRepositoryImpl(api, MemoryStore(), { prefs })

        // Two back-to-back fetches: the second falls within the ten-minute window, so it must be
        // served from the stored state.
        repository.clearSecureAccountIdentifier(account, hash)
        repository.clearSecureAccountIdentifier(account, hash)

        // Exactly one server call shows the second fetch was skipped.
        assertEquals(1, api.calls)
        // The stored pattern surfaces as a banner carrying the pattern id and destination from the
        // response.
        val banner = repository.getSecureAccountState(account, hash).first()
        assertTrue(banner is Content2.BannerContent)
        assertEquals("p1", (banner as Content2.BannerContent).patternId)
        assertEquals("https://www.example/promo", banner.destination)
    }

    @Test
    fun aBannerRecordedAsShownIsNotShownAgain() = runBlocking {
        val repository = TargetPromotionPositionRepositoryImpl(CountingApi(), MemoryStore(), { prefs })
        repository.clearSecureAccountIdentifier(account, hash)
        val banner = repository.getSecureAccountState(account, hash).first() as Content2.BannerContent

        // Recording the banner's update time and pattern id as shown makes that pattern ineligible
        // on the next read.
        repository.updateSecurePattern(account, banner.updateTimeMs, banner.patternId, hash)

        assertEquals(Content2.NoContent, repository.getSecureAccountState(account, hash).first())
    }
}
