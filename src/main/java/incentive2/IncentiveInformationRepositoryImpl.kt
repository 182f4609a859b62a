/*
 * Repository that skips the network call while the stored last-update time is under ten minutes
 * old, saves the downloaded incentive JSON text under the incentive_information category, and
 * exposes the stored text as a Flow of IncentiveServerData. observeUpdates wraps the store's JSON
 * flow, so each emitted string is parsed with Moshi and mapped through toInformation. Null input
 * and parse failures become null emissions instead of errors.
 */
package incentive2

import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.calendar.sync.CalendarSyncRepository
import app.datastore.JsonDataStore
import app.incentive.IncentiveServerData
import app.json.MoshiHolder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Types
import config2.JsonConfig
import java.io.EOFException
import jp.co.weltalin.android.infrastructure.models.insentive.IncentiveJsonResult
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class IncentiveInformationRepositoryImpl (
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore
) : CalendarSyncRepository {


    /**
     * For example, with lastUpdated 1,000,000 and now 1,300,000, now lies within
     * 1,000,000..1,600,000, so the cache is fresh; now 1,700,000 or 900,000 counts as expired.
     */
    private suspend fun isExpiredCache(): Boolean {
        val category = "incentive_information"
        // first() reads only the current stored time, so the check does not keep observing the
        // store.
        val lastUpdated = appBehaviorJsonDataStore.loadLastUpdateTime(category).first()
        val now = System.currentTimeMillis()
        // 最終更新から10分以内ならキャッシュを使う。最終更新よりも過去（時計戻しなど）の場合は期限切れとみなす
        return !((now in lastUpdated..lastUpdated + DATA_EXPIRATION_TIME_MILLISECONDS))
    }

    override suspend fun refresh() {
        val category = "incentive_information"

        if (!isExpiredCache()) return

            val response = appBehaviorJsonApi.get(JSON_URL)
            // Only a Success response is saved; failure, loading and empty results leave the
            // stored JSON untouched, so observers keep the previous data.
            when (response) {
                is ApiResult.Success -> {
                    val jsonData = response.body
                    appBehaviorJsonDataStore.save(category, jsonData)
                }

                is ApiResult.Failure, is ApiResult.Loading, is ApiResult.Empty -> {
                    Unit
                }
            }
    }

    override fun observeUpdates(): Flow<IncentiveServerData?> {
        val category = "incentive_information"

        return InformationFlow(appBehaviorJsonDataStore.loadJson(category))
    }

    /**
     * Cold wrapper: each collect subscribes to the source and forwards exactly one
     * IncentiveServerData? per source string, in the same order.
     */
    private class InformationFlow(
        private val source: Flow<String?>
    ) : Flow<IncentiveServerData?> {

        override suspend fun collect(collector: FlowCollector<IncentiveServerData?>) {
            val mapping = InformationMapCollector(collector)
            source.collect(mapping)
        }

        private class InformationMapCollector(
            private val nextCollector: FlowCollector<IncentiveServerData?>
        ) : FlowCollector<String?> {
            @OptIn(ExperimentalStdlibApi::class)
            override suspend fun emit(value: String?) {
                // When JsonConfig gives a null json, parsing is skipped and null is emitted.
                val json = JsonConfig(value).json
                val data = try {
                    if (json != null) {
                        val type: KType = typeOf<IncentiveJsonResult>()
                        // 型引数を持つ型は List のパラメータ化型としてアダプタを取得する
                        val adapter: JsonAdapter<IncentiveJsonResult> = if (type.arguments.isEmpty()) {
                            MoshiHolder.moshi.adapter(type.javaType)
                        } else {
                            val types = type.arguments.map { it.type!!.javaType }
                            MoshiHolder.moshi.adapter(
                                Types.newParameterizedType(List::class.java, *types.toTypedArray())
                            )
                        }
                        adapter.fromJson(json)!!
                    } else {
                        null
                    }
                } catch (e: EOFException) {
                    null
                } catch (e: JsonEncodingException) {
                    null
                } catch (e: JsonDataException) {
                    null
                }
                val information = data?.let {
                    it.toInformation()
                }
                // Emitting happens inside the upstream collect, so a slow downstream collector
                // suspends the data store's flow.
                nextCollector.emit(information)
            }
        }
    }

    companion object {
        private const val JSON_URL = "https://static.example/dl/android/incentive.json"
        /**
         * This is ten minutes in milliseconds, and the freshness range in isExpiredCache includes
         * both of its ends.
         */
        private const val DATA_EXPIRATION_TIME_MILLISECONDS = 600000L
    }
}
