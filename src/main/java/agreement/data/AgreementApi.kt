package agreement.data

import android.content.Context
import android.content.res.Resources
import config.Environment
import java.io.File
import java.util.concurrent.TimeUnit
import agreement.CallTimeoutCallFactory
import agreement.ConfigContentsApi
import agreement.PpaApi
import jp.co.weltalin.android.privacypolicyagreement.sdk.infra.moshi.JsonConverter
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.Agreement
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ConfigResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaGetAgreementResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaSetAgreementRequest
import lv.a0_2
import lv.z_2
import pu.c_2
import app.privacy.dialog.TimeoutSettings

internal class AgreementApi(
    private val configContentsApi: ConfigContentsApi,
    private val ppaApi: PpaApi
) : PrivacyPolicyApi {

    /**
     * Getters read TimeoutSettings on every call instead of fixing the value at construction;
     * config calls use the first timeout and contents calls the second.
     */
    private val configTimeout: Long
        get() = TimeoutSettings.Default.firstTimeoutMillis

    private val contentsTimeout: Long
        get() = TimeoutSettings.Default.secondTimeoutMillis

    /**
     * Unlike config and contents, PPA calls take their timeout from the caller and prefix the
     * token with "Bearer ", so "abc" is sent as "Bearer abc".
     */
    override suspend fun getAgreementGroup(
        accessToken: String,
        callTimeout: Long,
        agreementGroupId: String
    ): z_2<PpaGetAgreementResponse> =
        ppaApi.getAgreementGroup("Bearer $accessToken", callTimeout, agreementGroupId)

    override suspend fun setAgreement(
        accessToken: String,
        callTimeout: Long,
        agreementGroupId: String,
        agreementId: Int,
        agreement: PpaSetAgreementRequest
    ): z_2<Agreement> =
        ppaApi.setAgreement(
            "Bearer $accessToken",
            callTimeout,
            agreementGroupId,
            agreementId,
            agreement
        )

    override suspend fun getContents(
        agreementVersion: Int
    ): z_2<ContentsResponse> = configContentsApi.getContents(contentsTimeout, agreementVersion)

    override suspend fun getConfig(
        serviceId: String
    ): z_2<ConfigResponse> = configContentsApi.getConfig(configTimeout, serviceId)

    /**
     * Both clients share the same "privacyPolicyAgreement" directory under the app cache dir.
     */
    constructor(context: Context, env: Environment) : this(
        buildConfigContentsRetrofit(
            cacheDir = File(context.cacheDir, "privacyPolicyAgreement"),
            url = env.getPrivacyPolicyConsentUrl(),
            accessDevPpa = env.getAccessDevPpa()
        ).b(ConfigContentsApi::class.java),
        buildPpaRetrofit(
            cacheDir = File(context.cacheDir, "privacyPolicyAgreement"),
            url = env.getApiBaseUrl(),
            resources = context.resources,
            accessDevPpa = env.getAccessDevPpa()
        ).b(PpaApi::class.java)
    )

    companion object RetrofitFactory {
        private fun buildConfigContentsRetrofit(
            cacheDir: File,
            url: String,
            accessDevPpa: Boolean
        ): a0_2 {
            // The same client is handed to both the builder and CallTimeoutCallFactory.
            val client = buildHttpClient(cacheDir, accessDevPpa)
            return a0_2.b_2()
                .b(url)
                .f(client)
                .e(CallTimeoutCallFactory(client))
                .a(mv.a_2.f(JsonConverter.moshi))
                .d()
        }

        private fun buildHttpClient(
            cacheDir: File,
            accessDevPpa: Boolean,
            resources: Resources? = null
        ): pu.z_2 {
            // httpClient共通設定
            val httpClientBuilder = pu.z_2.a_2()
                .g(true)
                .h(true)
                .f(0, TimeUnit.MILLISECONDS)
                .N(0, TimeUnit.MILLISECONDS)
                .O(0, TimeUnit.MILLISECONDS)
                .M(
                    listOf(
                        pu.a0_2.HTTP_1_1
                    )
                )

            // The cache is attached only if the directory exists or can be created, with a size of
            // 1024 * 1024 = 1,048,576; if mkdirs fails, the client is built without it.
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                httpClientBuilder.e(c_2(cacheDir, (1024 * 1024).toLong()))
            }

            return httpClientBuilder.d()
        }

        private fun buildPpaRetrofit(
            cacheDir: File,
            url: String,
            resources: Resources,
            accessDevPpa: Boolean
        ): a0_2 {
            val client = buildHttpClient(cacheDir, accessDevPpa, resources).D()
                .d()

            return a0_2.b_2()
                .b(url)
                .f(client)
                .a(mv.a_2.f(JsonConverter.moshi))
                .e(CallTimeoutCallFactory(client))
                .d()
        }
    }
}
