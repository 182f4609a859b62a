/*
 * Fetches the accounts attached to a mailbox over HTTP and turns the JSON reply into an ApiResult.
 * listAccounts builds a GET request with mail headers from the token provider, awaits it on the IO
 * dispatcher, and decodes the body into GetResponse through JsonConverter2 and the shared Moshi
 * instance. A body carrying a result becomes Success with its accounts. Otherwise the body's
 * error, or fixed "unknown" defaults, becomes a Failure. Fuel errors and other exceptions also
 * become Failures, cancellation is rethrown, and every Failure is logged before it is returned.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import api.request.TokenProvider
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.github.kittinunf.fuel.core.await
import com.github.kittinunf.fuel.httpGet
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Types
import jp.co.weltalin.android.infrastructure.api.ApiError
import jp.co.weltalin.android.infrastructure.api.Link
import app.json.MoshiHolder
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging2.Logger
import app.api.ApiResult
import app.api.getApiErrorFromFuelError
import app.api.getMailHeaders

class JwsAccountsApiImpl(
    private val baseUrl: String,
    private val packageName: String,
    private val applicationVersionName: String,
) : JwsAccountsApi {

    @OptIn(ExperimentalStdlibApi::class)
    private class JsonConverter2<T : Any>(private val type: KType) : ResponseDeserializable<T> {
        /**
         * The type is passed in as a KType because T alone is erased at runtime. A plain type such
         * as GetResponse gets its adapter straight from its Java type. A parameterized type takes
         * the other branch, so typeOf<List<Account>>() yields an adapter for List<Account>.
         */
        override fun deserialize(content: String): T {
            val adapter: JsonAdapter<T> = if (type.arguments.isEmpty()) {
                MoshiHolder.moshi.adapter<T>(type.javaType)
            } else {
                // Generic types are read as a List of their type arguments
                val types = type.arguments.map { it.type!!.javaType }.toTypedArray()
                MoshiHolder.moshi.adapter(Types.newParameterizedType(List::class.java, *types))
            }
            // If the body is the JSON literal null, the !! throws. listAccounts catches that as a
            // generic Exception and returns an "unknown" Failure.
            return adapter.fromJson(content)!!
        }
    }

    /**
     * Both fields are nullable, so either may be missing from the body without failing decoding.
     */
    @JsonClass(generateAdapter = true)
    internal data class GetResponse(
        val result: GetResult?,
        val error: ApiError?,
    )

    @JsonClass(generateAdapter = true)
    internal data class GetResult(
        val accounts: List<Account>
    )

    /**
     * Every field is nullable, so keys missing from the server's JSON decode as null instead of
     * failing the whole response.
     */
    @JsonClass(generateAdapter = true)
    data class Account(
        val id: String?,
        val link: Link?,
        val folderPrefix: String?,
        val description: String?,
        val isPrimary: Boolean?,
        val type: String?,
        val sendingName: String?,
        val email: String?,
        val replyToAddress: String?,
        val isAccountVerified: Boolean?,
        val loginId: String?,
        val authType: String?,
        val password: String?,
        val serverUri: String?,
        val outgoingServerUri: String?,
        val isLeaveOnServer: Boolean?,
        val syncFolders: List<ImapInFolder>?,
        val ignoreFolders: List<ImapInFolder>?,
        val syncSince: Long?,
        val status: String?,
        val createTime: Long?,
        val popinFolder: DeliveryFolder?,
        val deaFolder: DeliveryFolder?,
        val popinUseFilter: Boolean?,
        val signature: String?,
        val signatureActive: Boolean?,
        val popOutSetting: String?,
        val muaEnable: MuaEnables?,
        val forwardEmail: String?,
        val isForwardEmailVerified: Boolean?,
        val forwardSetting: String?,
        val partnerCode: String?,
        val priority: Long?,
        val unsetFields: List<String>?,
        val isSelected: Boolean?,
        val linkedAccounts: List<Int>?,
        val isSending: Boolean?,
        val autoExpire: Long?,
        val notifySync: Boolean?,
        val popinRetrieveAll: Boolean?,
        val popinIndex: Int?,
        val colorIndicator: Int?,
        val chatPfIndex: String?,
        val isPopinOnly: Boolean?,
        val guidelines: Guidelines?,
        val collaborations: Collaborations?,
        val hasPassword: Boolean?,
        val farm: Int?
    )

    @JsonClass(generateAdapter = true)
    data class DeliveryFolder(
        val id: String?,
        val name: String?,
        val types: List<String>?
    )

    @JsonClass(generateAdapter = true)
    data class ImapInFolder(
        val name: String?,
        val types: List<String>?,
    )

    @JsonClass(generateAdapter = true)
    data class MuaEnables(
        val pop: MuaEnable?,
        val imap: MuaEnable?,
        val smtp: MuaEnable?,
    )

    @JsonClass(generateAdapter = true)
    data class MuaEnable(
        val appid: String?,
        val enable: Int?,
        val ip: String?,
        val mt: Long?
    )

    /**
     * dataLab is non-null and has no default, so a guidelines object without it makes the
     * generated adapter throw. The whole call then ends as an "unknown" Failure. Collaborations,
     * Calendar.status and DataLab.consent work the same way.
     */
    @JsonClass(generateAdapter = true)
    data class Guidelines(
        val dataDiscovery: Boolean? = null,
        val autoOrganize: String? = null,
        val dataLab: DataLab
    )

    @JsonClass(generateAdapter = true)
    data class Collaborations(
        val calendar: Calendar
    )

    @JsonClass(generateAdapter = true)
    data class Calendar(
        val status: String,
        val modifiedTime: Long? = null
    )

    @JsonClass(generateAdapter = true)
    data class DataLab(
        val consent: Consent
    )

    @JsonClass(generateAdapter = true)
    data class Consent(
        val status: String?
    )

    override suspend fun listAccounts(
        mailboxId: String,
        tokenProvider: TokenProvider
    ): ApiResult<List<Account>> {
        return try {
            // The mailbox id is placed into the path segment after "@.id==". The request is only
            // built here and is sent by await below. A null token throws IllegalStateException,
            // which the generic catch turns into a Failure carrying that message. The timeout is
            // 5000 ms.
            val request = "$baseUrl/mailboxes/@.id==$mailboxId/accounts?ymappid=YahooMailAndroidNativeApp"
                .httpGet()
                .header(
                    getMailHeaders(
                        tokenProvider.getToken()
                            ?: throw IllegalStateException("Access token is nullable!"), this@JwsAccountsApiImpl.packageName, applicationVersionName
                    )
                ).timeout(5000)

            val response = withContext(Dispatchers.IO) { request.await(JsonConverter2<GetResponse>(typeOf<GetResponse>())) }
            val result = response.result
            // If the body has neither a result nor an error, the call yields an "unknown" Failure.
            if (result != null) {
                // A result wins even when the body also carries an error.
                ApiResult.Success(result.accounts)
            } else {
                // Neither a result nor an error in the body
                response.error?.run { ApiResult.Failure(code ?: "unknown", message ?: "Unknown Error") } ?: ApiResult.Failure("unknown", "Unknown Error")
            }
        } catch (e: FuelError) {
            // Failures at the HTTP level, such as error statuses or timeouts, arrive as FuelError
            // and are mapped by getApiErrorFromFuelError.
            getApiErrorFromFuelError(e)
        } catch (e: CancellationException) {
            // Cancellation must propagate to the coroutine. Without this clause the generic catch
            // below would swallow it as a Failure.
            throw e
        } catch (e: Exception) {
            // Whichever branch produced a Failure, the apply that follows logs its code, message
            // and throwable before the result is returned.
            ApiResult.Failure("unknown", e.message ?: "Unknown Error", e)
        }.apply { if (this is ApiResult.Failure) Logger.Api.log(code, errorMessage, throwable) }
    }
}
