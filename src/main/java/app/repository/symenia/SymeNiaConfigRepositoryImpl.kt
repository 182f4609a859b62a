/*
 * Keeps a cached copy of a remote JSON config and turns it into SymeNiaConfigInformation.
 * syncAccounts fetches the JSON only when the cached copy is stale and stores a successful body
 * under a fixed id; observeSyncState reads the stored string flow for that id and parses each
 * emission with Moshi. Absent JSON and the caught parsing failures both yield the default NotShow
 * information.
 */
package app.repository.symenia

import quatevel.AccountSyncSource
import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import app.json.MoshiHolder
import app.symenia.model.SymeNiaConfigInformation
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Types
import config2.JsonConfig
import jp.co.weltalin.android.infrastructure.models.symenia.SymeNiaConfigJsonResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import prefs.PrefsStore
import java.io.EOFException
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class SymeNiaConfigRepositoryImpl(
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore,
    private val globalConfig: PrefsStore,
) : AccountSyncSource {

    override suspend fun syncAccounts() {
        // Repeated calls within the cache window return here without making any request.
        if (!isExpiredCache()) return

        val result = appBehaviorJsonApi.get(CONFIG_URL)

        // A failed result saves nothing, so the previously stored JSON stays in place.
        if (result is ApiResult.Success) {
            appBehaviorJsonDataStore.save(LYP_PREMIUM_JSON_ID, result.body)
        }
    }

    override fun observeSyncState(): Flow<SymeNiaConfigInformation> {
        return SymeNiaConfigFlow(
            appBehaviorJsonDataStore.loadJson(LYP_PREMIUM_JSON_ID),
        )
    }

    private suspend fun isExpiredCache(): Boolean {
        // first() reads only the current timestamp and stops collecting.
        val cachedTime = appBehaviorJsonDataStore.loadLastUpdateTime(LYP_PREMIUM_JSON_ID).first()
        val currentTime = System.currentTimeMillis()
        // A cached time in the future, such as after the device clock moves back, also counts as
        // expired. Example: cached 1,000,000 ms and now 1,700,000 ms give a gap of 700,000, above
        // 600,000, so it refetches.
        return currentTime < cachedTime || currentTime - cachedTime > CACHE_EXPIRED_TIME
    }

    private class SymeNiaConfigFlow(
        private val flow: Flow<String?>,
    ) : Flow<SymeNiaConfigInformation> {
        /**
         * Each upstream string, including null, is parsed and forwarded as one emission.
         */
        override suspend fun collect(collector: FlowCollector<SymeNiaConfigInformation>) = flow.collect(
            SymeNiaConfigCollector(
                collector
            )
        )

        private class SymeNiaConfigCollector(
            private val flowCollector: FlowCollector<SymeNiaConfigInformation>,
        ) : FlowCollector<String?> {

            @OptIn(ExperimentalStdlibApi::class)
            override suspend fun emit(value: String?) {
                // A null json from JsonConfig skips parsing entirely and leads to the default
                // information.
                val jsonConfig = JsonConfig(value)
                // Malformed or truncated JSON falls back to the default information
                val result: SymeNiaConfigJsonResult? = try {
                    jsonConfig.json?.let { json ->
                        val adapter: JsonAdapter<SymeNiaConfigJsonResult> =
                            typeOf<SymeNiaConfigJsonResult>().let { mainType ->
                                if (mainType.arguments.isEmpty()) {
                                    MoshiHolder.moshi.adapter<SymeNiaConfigJsonResult>(mainType.javaType)
                                } else {
                                    val argumentTypes: Array<Type> = mainType.arguments
                                        .map { it.type!!.javaType }
                                        .toTypedArray()
                                    MoshiHolder.moshi.adapter<SymeNiaConfigJsonResult>(
                                        Types.newParameterizedType(List::class.java, *argumentTypes)
                                    )
                                }
                            }
                        adapter.fromJson(json)!!
                    }
                } catch (e: EOFException) {
                    null
                } catch (e: JsonDataException) {
                    null
                } catch (e: JsonEncodingException) {
                    null
                }

                // A parsed result whose flag is true maps to Show; a null result becomes the
                // NotShow default from createDefault.
                val config = result?.toSymeNiaConfigInformation()
                    ?: SymeNiaConfigInformation.createDefault()

                flowCollector.emit(config)
            }
        }
    }

    private companion object {
        const val CONFIG_URL = "https://cdn.example/dl/mail/android/premium_v2.json"
        /**
         * Shared by the save, timestamp and load calls; changing it abandons any JSON already
         * stored.
         */
        const val LYP_PREMIUM_JSON_ID = "lyp_premium"
        /**
         * Ten minutes in milliseconds: 1000 * 60 * 10 = 600,000.
         */
        const val CACHE_EXPIRED_TIME = 1000 * 60 * 10
    }
}
