/*
 * Fetches a local-notification JSON config from a fixed URL, caches the raw body in a JSON data
 * store under one key, and parses the cached copy with Moshi. getMessageSummaries does the fetch,
 * save and parse. getMessageById only parses what is already cached and picks one entry by id, so
 * it depends on an earlier successful getMessageSummaries call. Both methods share the cache key
 * and the same decoding steps.
 */
package app.mail.repository

import app.api.ApiResult
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import app.json.MoshiHolder
import app.notification.LocalNotificationContent
import app.notification.LocalNotificationSetting
import app.repository.MessageSummaryRepository
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import config2.JsonConfig
import java.io.EOFException
import jp.co.weltalin.android.infrastructure.models.LocalNotificationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class LocalNotificationRepositoryImpl(
    private val appBehaviorJsonApi: AppBehaviorJsonApi,
    private val appBehaviorJsonDataStore: JsonDataStore
) : MessageSummaryRepository {

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getMessageById(messageId: String): LocalNotificationContent? {
        // This reads only the cached JSON and makes no network call. It yields null until
        // getMessageSummaries has saved a successful response.
        val appBehavior = appBehaviorJsonDataStore.loadJson(LOCAL_NOTIFICATION_CACHE_KEY).first()
            ?.let { JsonConfig(it) }
        // A missing cache entry or a JsonConfig whose json is null yields null here rather than an
        // error.
        val localNotificationResult = appBehavior?.let { config ->
            try {
                config.json?.let { json ->
                    // Builds the adapter from the full type, parameterizing List for generic types
                    val adapter: JsonAdapter<LocalNotificationResult> = typeOf<LocalNotificationResult>().let { mainType ->
                        if (mainType.arguments.isEmpty()) {
                            MoshiHolder.moshi.adapter(mainType.javaType)
                        } else {
                            val types = mainType.arguments.map { it.type!!.javaType }.toTypedArray()
                            MoshiHolder.moshi.adapter(Types.newParameterizedType(List::class.java, *types))
                        }
                    }
                    // A JSON literal null makes fromJson return null, so the !! throws a
                    // NullPointerException, which the generic catch rethrows.
                    adapter.fromJson(json)!!
                }
            } catch (e: EOFException) {
                // An EOFException, as Moshi raises for empty or truncated input, is treated as no
                // data; every other exception propagates to the caller.
                null
            } catch (e: Exception) {
                throw e
            }
        }
        // Returns the first model whose id equals messageId, or null when none matches or nothing
        // was parsed.
        return localNotificationResult?.toLocalNotificationModels()?.find {
            it.id == messageId
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun getMessageSummaries(): List<LocalNotificationSetting> {
        // The fetch, the store write and the read-back all run on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            // A non-success result returns an empty list without saving, so any previously cached
            // JSON stays and getMessageById keeps seeing it.
            when (val result = appBehaviorJsonApi.get(LOCAL_NOTIFICATION_JSON_URL)) {
                is ApiResult.Success -> {
                    // The body is saved before parsing, so a body that later fails to parse still
                    // stays cached.
                    appBehaviorJsonDataStore.save(
                        key = LOCAL_NOTIFICATION_CACHE_KEY,
                        jsonString = result.body
                    )
                }
                else -> return@withContext emptyList()
            }

            // Parses the copy read back from the store, the same source
            // getMessageById reads.
            val appBehavior = appBehaviorJsonDataStore.loadJson(LOCAL_NOTIFICATION_CACHE_KEY)
                .first()?.let { JsonConfig(it) }

            val localNotificationResult = appBehavior?.let { config ->
                try {
                    config.json?.let { json ->
                        // Builds the adapter from the full type, parameterizing List for generic types
                        val adapter: JsonAdapter<LocalNotificationResult> = typeOf<LocalNotificationResult>().let { mainType ->
                            if (mainType.arguments.isEmpty()) {
                                MoshiHolder.moshi.adapter(mainType.javaType)
                            } else {
                                val types = mainType.arguments.map { it.type!!.javaType }.toTypedArray()
                                MoshiHolder.moshi.adapter(Types.newParameterizedType(List::class.java, *types))
                            }
                        }
                        adapter.fromJson(json)!!
                    }
                } catch (e: EOFException) {
                    null
                } catch (e: Exception) {
                    throw e
                }
            }

            // An empty list also covers a missing cache entry, null json or an EOFException during
            // parsing.
            return@withContext localNotificationResult?.toLocalNotificationSummaries() ?: emptyList()
        }
    }

    companion object {
        /**
         * Both methods read this key, and getMessageSummaries also writes to it.
         */
        private const val LOCAL_NOTIFICATION_CACHE_KEY = "local_notification"
        private const val LOCAL_NOTIFICATION_JSON_URL =
            "https://cdn.example/dl/mail/android/local_notification.json"
    }
}
