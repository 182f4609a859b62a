/*
 * Adapts two Retrofit service interfaces to PrivacyPolicyApi. Agreement-group reads and writes go
 * to the group service with a bearer token and a caller-supplied timeout. Contents and config
 * fetches go to the config service with timeouts read from TimeoutSettings. The secondary
 * constructor builds both services from an Environment, each with its own OkHttp client, base URL
 * and disk cache. Both clients share the settings from buildHttpClient.
 */
package agreement.data

import android.content.Context
import android.content.res.Resources
import config.Environment
import java.io.File
import java.util.concurrent.TimeUnit
import agreement.CallTimeoutCallFactory
import agreement.AgreementConfigApi
import agreement.AgreementGroupApi
import jp.co.weltalin.android.privacypolicyagreement.sdk.infra.moshi.JsonConverter
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.Agreement
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ConfigResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaGetAgreementResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaSetAgreementRequest
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Protocol
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import app.privacy.dialog.PrivacyPolicyAgreement.TimeoutSettings

internal class AgreementApi(
    private val configContentsApi: AgreementConfigApi,
    private val ppaApi: AgreementGroupApi
) : PrivacyPolicyApi {

    /**
     * A getter with no backing field, so TimeoutSettings is read again on every getConfig call and
     * later changes to it take effect.
     */
    private val configTimeout: Long
        get() = TimeoutSettings.firstTimeoutMillis

    private val contentsTimeout: Long
        get() = TimeoutSettings.secondTimeoutMillis

    /**
     * Adds the Bearer scheme to the raw token and passes callTimeout through unchanged, so each
     * call can carry its own limit.
     */
    override suspend fun getAgreementGroup(
        accessToken: String,
        callTimeout: Long,
        agreementGroupId: String
    ): Response<PpaGetAgreementResponse> =
        ppaApi.getAgreementGroup("Bearer $accessToken", callTimeout, agreementGroupId)

    override suspend fun setAgreement(
        accessToken: String,
        callTimeout: Long,
        agreementGroupId: String,
        agreementId: Int,
        agreement: PpaSetAgreementRequest
    ): Response<Agreement> =
        ppaApi.setAgreement(
            "Bearer $accessToken",
            callTimeout,
            agreementGroupId,
            agreementId,
            agreement
        )

    /**
     * Unlike the group calls, the timeout here is not a parameter; it comes from contentsTimeout
     * at call time.
     */
    override suspend fun getContents(
        agreementVersion: Int
    ): Response<ContentsResponse> = configContentsApi.getContents(contentsTimeout, agreementVersion)

    override suspend fun getConfig(
        serviceId: String
    ): Response<ConfigResponse> = configContentsApi.getConfig(configTimeout, serviceId)

    /**
     * Each client uses its own cache directory under the app cache dir.
     */
    constructor(context: Context, env: Environment) : this(
        buildConfigContentsRetrofit(
            cacheDir = File(context.cacheDir, "privacyPolicyAgreement"),
            url = env.getPrivacyPolicyConsentUrl(),
            accessDevPpa = env.isDev
        ).create(AgreementConfigApi::class.java),
        buildPpaRetrofit(
            cacheDir = File(context.cacheDir, "privacyPolicyAgreementPpa"),
            url = env.getApiBaseUrl(),
            resources = context.resources,
            accessDevPpa = env.isDev
        ).create(AgreementGroupApi::class.java)
    )

    /**
     * Its members are private but still reachable from the secondary constructor's delegation
     * call, since a class can use its companion's private members.
     */
    companion object RetrofitFactory {
        private fun buildConfigContentsRetrofit(
            cacheDir: File,
            url: String,
            accessDevPpa: Boolean
        ): Retrofit {
            // The same client instance is given both to the builder and to CallTimeoutCallFactory.
            val client = buildHttpClient(cacheDir, accessDevPpa)
            return Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .callFactory(CallTimeoutCallFactory(client))
                .addConverterFactory(MoshiConverterFactory.create(JsonConverter.moshi))
                .build()
        }

        // resources defaults to null so the config client can omit it.
        private fun buildHttpClient(
            cacheDir: File,
            accessDevPpa: Boolean,
            resources: Resources? = null
        ): OkHttpClient {
            // httpClient共通設定
            val httpClientBuilder = OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .protocols(
                    listOf(
                        Protocol.HTTP_1_1
                    )
                )

            // If the directory is missing and mkdirs fails, the client is built with no cache
            // rather than failing.
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                // The size is in bytes: 1024 * 1024 gives a 1 MiB limit per client.
                httpClientBuilder.cache(Cache(cacheDir, (1024 * 1024).toLong()))
            }

            return httpClientBuilder.build()
        }

        // It differs from buildConfigContentsRetrofit only in taking resources and calling
        // newBuilder on the shared client.
        private fun buildPpaRetrofit(
            cacheDir: File,
            url: String,
            resources: Resources,
            accessDevPpa: Boolean
        ): Retrofit {
            val client = buildHttpClient(cacheDir, accessDevPpa, resources).newBuilder()
                .build()

            return Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(JsonConverter.moshi))
                .callFactory(CallTimeoutCallFactory(client))
                .build()
        }
    }
}
