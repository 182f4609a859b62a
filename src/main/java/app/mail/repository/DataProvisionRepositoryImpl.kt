/*
 * Resolves an account's data-provision consent and the shared data-provisioning settings, each as
 * a cold flow that emits once. dataProvisioningStatus uses the consent cached in the account prefs
 * when allowed and known, and otherwise asks the accounts API, storing any recognised answer and
 * falling back to the cache otherwise. dataProvisionInformation refreshes the stored JSON from the
 * network only when the data store's last-update time is older than the interval, then parses
 * whatever JSON is stored. Parse errors become a null emission instead of an exception.
 */
package app.mail.repository

import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import app.json.MoshiHolder
import app.permission.PermissionState
import app.prefs.AppPrefs
import app.provisioning.DataProvisioningInfo
import app.repository.MailboxRepository
import account.AccountModel
import api.request.TokenProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import config2.JsonConfig
import com.squareup.moshi.JsonDataException
import java.io.IOException
import jp.co.weltalin.android.infrastructure.api.accounts.JwsAccountsApi
import jp.co.weltalin.android.infrastructure.models.jsonconfig.DataProvisioningResult
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class DataProvisionRepositoryImpl(
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore,
    private val accountsApi: JwsAccountsApi?,
    private val tokenProviderResolver: (AccountModel) -> TokenProvider,
    private val userAccountConfigResolver: (AccountModel) -> AppPrefs
) : MailboxRepository {

    companion object {
        private const val DATA_PROVISIONING_KEY = "data_provisioning"
        /**
         * Cache lifetime in milliseconds, so 600_000 is ten minutes.
         */
        private const val UPDATE_INTERVAL = 600_000L
    }

    private suspend fun isExpiredCache(): Boolean {
        val last = appBehaviorJsonDataStore.loadLastUpdateTime(DATA_PROVISIONING_KEY).first()
        val now = System.currentTimeMillis()
        // Fresh only when the last update is not in the future and at most the interval old: last
        // 1_000_000 and now 1_500_000 gives 500_000, which is not expired, while now below last
        // counts as expired.
        return !(now >= last && now - last <= UPDATE_INTERVAL)
    }

    override fun dataProvisioningStatus(
        accountModel: AccountModel,
        mailboxId: String?,
        useCache: Boolean
    ): Flow<PermissionState> = flow {
        // Without a mailbox id or an accounts API the flow emits UNDEFINED and ends without
        // touching prefs or the network.
        val usrbox = mailboxId ?: run {
            emit(PermissionState.UNDEFINED)
            return@flow
        }

        val api = accountsApi ?: run {
            emit(PermissionState.UNDEFINED)
            return@flow
        }

        val prefs = userAccountConfigResolver(accountModel)

        if (useCache) {
            val cached = prefs.dataProvisionStatus.toPermission()
            // A cached UNDEFINED is not trusted, so the network is still asked even when useCache
            // is true.
            if (cached !== PermissionState.UNDEFINED) {
                emit(cached)
                return@flow
            }
        }

        when (val result = api.listAccounts(usrbox, tokenProviderResolver(accountModel))) {
            is ApiResult.Success -> {
                // Only the first account in the response counts, and an empty list emits UNDEFINED
                // without consulting the cache.
                val userAccount = result.body.firstOrNull()
                val lab = userAccount?.guidelines?.dataLab

                if (userAccount == null) {
                    emit(PermissionState.UNDEFINED)
                } else {
                    // Matching is exact and case-sensitive, and a missing or other consent value
                    // becomes null.
                    val status = when (lab?.consent?.status) {
                        "allow" -> PermissionState.ALLOW
                        "deny" -> PermissionState.DENY
                        "neutral" -> PermissionState.NEUTRAL
                        else -> null
                    }

                    if (status != null) {
                        // The status is stored as its ordinal, so reordering the PermissionState
                        // constants changes what stored values mean.
                        prefs.dataProvisionStatus = status.ordinal
                        emit(status)
                    } else {
                        // 未知のステータスの場合はキャッシュを返す
                        emit(prefs.dataProvisionStatus.toPermission())
                    }
                }
            }
            else -> {
                // Any non-success result falls back to the cached status.
                emit(prefs.dataProvisionStatus.toPermission())
            }
        }
    }

    /**
     * Needed for the experimental javaType conversion below.
     */
    @OptIn(ExperimentalStdlibApi::class)
    override fun dataProvisionInformation(): Flow<DataProvisioningInfo?> = flow {
        // 最新に更新
        if (isExpiredCache()) {
            val result = appBehaviorJsonApi.get(
                "https://static.example/dl/mail/android/datalab.json"
            )

            if (result is ApiResult.Success) {
                // Only a successful response overwrites the stored JSON, and after a failure the
                // earlier copy is parsed.
                appBehaviorJsonDataStore.save(DATA_PROVISIONING_KEY, result.body)
            }
        }

        val json = appBehaviorJsonDataStore.loadJson(DATA_PROVISIONING_KEY).first()

        val dataProvisioningJson = JsonConfig(json).json
        val parsed: DataProvisioningResult? = try {
            // When the wrapper yields no JSON, parsing is skipped and null is emitted.
            if (dataProvisioningJson != null) {
                // 型引数を持つ型はList型として解決する
                val adapter: JsonAdapter<DataProvisioningResult> =
                    typeOf<DataProvisioningResult>().let { mainType ->
                        if (mainType.arguments.isEmpty()) {
                            MoshiHolder.moshi.adapter<DataProvisioningResult>(mainType.javaType)
                        } else {
                            val argumentTypes = mainType.arguments.map { it.type!!.javaType }
                            MoshiHolder.moshi.adapter<DataProvisioningResult>(
                                Types.newParameterizedType(List::class.java, *argumentTypes.toTypedArray())
                            )
                        }
                    }
                adapter.fromJson(dataProvisioningJson)
            } else {
                null
            }
        } catch (e: IOException) {
            null
        } catch (e: JsonDataException) {
            null
        }

        // A null parse result maps to a null emission.
        val domain = parsed?.toProvisioningResult()

        emit(domain)
    }
}
