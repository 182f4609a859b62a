/*
 * Keeps a cached copy of the privacy policy agreement JSON and turns it into a show or hide
 * decision. refreshAccounts downloads the JSON only when the cache is stale and stores it only on
 * success. observeAccounts re-parses the stored JSON for each value the data store's flow emits.
 * The two methods share state only through the stored file named by the companion constant.
 * getAccountName reads from the per-account preferences supplied by the constructor lambda.
 */
package privacy.policy

import account.AccountModel
import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import app.json.MoshiHolder
import app.prefs.AppPrefs
import config2.JsonConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Types
import display.ShowDecision
import java.io.EOFException
import jp.co.weltalin.android.infrastructure.models.privacypolicy.PrivacyPolicyAgreementJsonResult
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class PrivacyPolicyAgreementRepositoryImpl(
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore,
    private val userAccountConfigProvider: (AccountModel) -> AppPrefs
) : app.mail.account.AccountApi {

    /**
     * Treats the cache as expired when it is older than the lifetime or when its time lies in the
     * future. For example, saved at 1,000,000 ms and checked at 1,500,000 ms, the age is 500,000
     * ms, which is not expired; checked at 1,700,000 ms, it is expired.
     */
    private suspend fun isExpiredCache(): Boolean {
        val updateTime = appBehaviorJsonDataStore.loadLastUpdateTime(PRIVACY_POLICY_AGREEMENT_JSON_FILENAME).first()
        val now = System.currentTimeMillis()
        return (now < updateTime || now - updateTime > CACHE_LIFETIME_MS)
    }

    override suspend fun refreshAccounts() {
        if (!isExpiredCache()) {
            return
        }
        // A non-success result leaves the stored file untouched, so the previous cached JSON stays
        // in use.
        val result = appBehaviorJsonApi.get(PRIVACY_POLICY_AGREEMENT_JSON_URL)
        if (result is ApiResult.Success) {
            appBehaviorJsonDataStore.save(PRIVACY_POLICY_AGREEMENT_JSON_FILENAME, result.body)
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun observeAccounts(): Flow<ShowDecision> {
        return appBehaviorJsonDataStore.loadJson(PRIVACY_POLICY_AGREEMENT_JSON_FILENAME).map { jsonString ->
            val jsonConfig = JsonConfig(jsonString)
            // Unreadable or malformed JSON is treated as missing
            val result: PrivacyPolicyAgreementJsonResult? = try {
                // If JsonConfig yields no json, result stays null and the decision falls back to
                // ShouldNotShow.
                jsonConfig.json?.let { json ->
                    val adapter: JsonAdapter<PrivacyPolicyAgreementJsonResult> =
                        typeOf<PrivacyPolicyAgreementJsonResult>().let { mainType ->
                            if (mainType.arguments.isEmpty()) {
                                MoshiHolder.moshi.adapter(mainType.javaType)
                            } else {
                                val argumentTypes = mainType.arguments.map { it.type!!.javaType }
                                MoshiHolder.moshi.adapter(
                                    Types.newParameterizedType(List::class.java, *argumentTypes.toTypedArray())
                                )
                            }
                        }
                    // Only EOFException and JsonDataException become null below; any other
                    // exception, including one from !! when parsing yields null, propagates out of
                    // the flow.
                    adapter.fromJson(json)!!
                }
            } catch (e: EOFException) {
                null
            } catch (e: JsonDataException) {
                null
            } catch (e: Exception) {
                throw e
            }
            // Missing, empty or malformed stored JSON therefore all end as ShouldNotShow.
            result?.toDisplayState() ?: ShowDecision.ShouldNotShow
        }
    }

    /**
     * Returns the guid from the account's preferences, resolved through the constructor lambda on
     * each call.
     */
    override fun getAccountName(account: AccountModel): String? {
        return userAccountConfigProvider.invoke(account).guid
    }

    companion object {
        private const val PRIVACY_POLICY_AGREEMENT_JSON_FILENAME = "privacy_policy_agreement"
        private const val PRIVACY_POLICY_AGREEMENT_JSON_URL = "https://static.example/dl/mail/android/privacy_policy.json"
        /**
         * 10 × 60 × 1000 = 600,000 ms, that is ten minutes.
         */
        private const val CACHE_LIFETIME_MS = 10 * 60 * 1000L
    }
}
