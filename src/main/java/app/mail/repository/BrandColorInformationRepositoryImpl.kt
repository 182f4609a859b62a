/*
 * Returns brand colors from a cached JSON document. The document is downloaded again when the
 * stored timestamp is more than ten minutes old, and it is always read back from the data store.
 * It is then parsed with Moshi and mapped through toBrandColorInformation.
 */
package app.mail.repository

import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.brand.BrandColorInformation
import app.datastore.JsonDataStore
import app.json.MoshiHolder
import app.repository.BrandColorRepository
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import config2.JsonConfig
import java.io.EOFException
import jp.co.weltalin.android.infrastructure.models.jsonconfig.BrandColorResult
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.first

class BrandColorInformationRepositoryImpl(
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore
) : BrandColorRepository {

    companion object {
        private const val STORE_KEY_BRAND_COLOR = "brand_color"
        private const val STORE_KEY_LAST_UPDATE_TIME = "brand_icon"
        private const val CLIENT_CONFIG_URL = "https://static.example/dl/mail/app/brand-color.json"
    }

    /**
     * The cache is stale unless now falls within ten minutes after the saved time. Saved at
     * 1,000,000 ms, a call at 1,300,000 is fresh and one at 1,700,000 is stale. A clock earlier
     * than the saved time also counts as stale.
     */
    private suspend fun isExpiredCache(): Boolean {
        val lastSavedTime = appBehaviorJsonDataStore.loadLastUpdateTime(STORE_KEY_BRAND_COLOR).first()
        val now = System.currentTimeMillis()
        return now !in lastSavedTime..(lastSavedTime + 10 * 60 * 1000) // 10 minutes
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getBrandColors(): BrandColorInformation {
        if (isExpiredCache()) { // キャッシュが古い場合はAPIを呼ぶ
            val jsonResult = appBehaviorJsonApi.get(CLIENT_CONFIG_URL)
            // A failed request leaves the previously stored JSON in place, so the read below falls
            // back to it.
            if (jsonResult is ApiResult.Success) {
                appBehaviorJsonDataStore.save(STORE_KEY_BRAND_COLOR, jsonResult.body)
            }
        }
        val jsonData = appBehaviorJsonDataStore.loadJson(STORE_KEY_BRAND_COLOR).first()

        val jsonConfig = JsonConfig(jsonData)
        val result: BrandColorResult? = try {
            val json = jsonConfig.json
            if (json != null) {
                val type = typeOf<BrandColorResult>()
                // BrandColorResult is written without type arguments, so its KType has none and
                // the plain adapter branch is taken.
                val adapter: JsonAdapter<BrandColorResult> = if (type.arguments.isEmpty()) {
                    MoshiHolder.moshi.adapter(type.javaType)
                } else {
                    MoshiHolder.moshi.adapter(
                        Types.newParameterizedType(
                            List::class.java,
                            *type.arguments.map { it.type!!.javaType }.toTypedArray()
                        )
                    )
                }
                adapter.fromJson(json)!!
            } else {
                null
            }
        } catch (e: EOFException) {
            // Empty or truncated JSON is treated as no data
            null
        } catch (e: Exception) {
            // Other parse failures propagate to the caller, including the NullPointerException
            // from a JSON null body.
            throw e
        }
        // No stored JSON or an empty document yields an empty color map.
        return result?.toBrandColorInformation() ?: BrandColorInformation(emptyMap())
    }
}
