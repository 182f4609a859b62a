/*
 * Serves brand icon configuration by refreshing a cached JSON copy from a remote endpoint when the
 * cache is stale, then always reading the result back from the data store. getBrandIconInformation
 * first checks isExpiredCache against the stored last-update time. When the cache is stale it
 * downloads the file and saves the body only on success, so the earlier cache is kept when a
 * download fails. It then loads the cached JSON, parses it into BrandIconResult with a Moshi
 * adapter, and maps it to BrandIconInformation. It falls back to three empty lists when there is
 * no JSON or parsing hits end of input.
 */
package app.mail.repository

import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.brand.BrandIconInformation
import app.datastore.JsonDataStore
import app.json.MoshiHolder
import app.repository.BrandIconRepository
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import config2.JsonConfig
import java.io.EOFException
import jp.co.weltalin.android.infrastructure.models.jsonconfig.BrandIconResult
import kotlinx.coroutines.flow.first
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class BrandIconInformationRepositoryImpl(
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore
) : BrandIconRepository {
    private suspend fun isExpiredCache() = appBehaviorJsonDataStore.loadLastUpdateTime(KEY).let {
        it.first().let { time ->
            val now = System.currentTimeMillis()
            // Expired when now lies outside [time, time + 600000 ms], ten minutes. For example,
            // time 1_000_000 and now 1_700_001 gives expired, and a stored time later than now
            // also counts as expired.
            now !in time..time + 600000L
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getBrandIconInformation() =
        if (isExpiredCache()) {
            appBehaviorJsonApi.get(ACCOUNT_CONFIG_URL)
                .let { response ->
                    when (response) {
                        is ApiResult.Success -> {
                            // Errors fall through here, so the older cached JSON is still read
                            // below.
                            appBehaviorJsonDataStore.save(KEY, response.body)
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
        } else {
            // do nothing
        }.run {
            // Reads from the store whether or not a download happened, so both paths share one
            // parse.
            appBehaviorJsonDataStore.loadJson(KEY).let {
                val config = JsonConfig(it.first())
                try {
                    config.json?.let { json ->
                        val adapter: JsonAdapter<BrandIconResult> = typeOf<BrandIconResult>().let { mainType ->
                            if (mainType.arguments.isEmpty()) {
                                // BrandIconResult has no type arguments, so the adapter comes from
                                // its plain Java type.
                                MoshiHolder.moshi.adapter(mainType.javaType)
                            } else {
                                val types = mainType.arguments.map { argument -> argument.type!!.javaType }
                                MoshiHolder.moshi.adapter(
                                    Types.newParameterizedType(List::class.java, *types.toTypedArray())
                                )
                            }
                        }
                        // The !! turns a JSON null literal into an exception, which the generic
                        // catch rethrows.
                        adapter.fromJson(json)!!
                    }
                } catch (e: EOFException) {
                    // Truncated or empty JSON yields null, which ends in the empty
                    // BrandIconInformation fallback.
                    null
                } catch (e: Exception) {
                    throw e
                }
            }
        }?.toBrandIconInformation() ?: BrandIconInformation(emptyList(), emptyList(), emptyList())

    companion object {
        private const val KEY = "brand_icon"
        private const val ACCOUNT_CONFIG_URL =
            "https://cdn.example/dl/mail/app/brand-icon.json"
    }
}
