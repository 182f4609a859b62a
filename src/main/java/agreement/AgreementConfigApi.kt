/*
 * Retrofit interface that fetches a service's configuration JSON by service id and the agreement
 * contents JSON by version, each call sending a millisecond timeout header that
 * CallTimeoutCallFactory strips and applies.
 */
package agreement

import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ConfigResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

internal interface AgreementConfigApi {
    /**
     * サービス設定情報の取得
     * @property[callTimeout] callTimeout タイムアウト設定
     */
    @GET("config/{serviceId}.json")
    suspend fun getConfig(
        @Header("X-Z-PrivacyPolicyAgreement-CallTimeout") callTimeout: Long,
        @Path("serviceId") serviceId: String
    ): Response<ConfigResponse>

    /**
     * 規約コンテンツ情報の取得
     * @property[callTimeout] callTimeout タイムアウト設定
     */
    @GET("contents/{agreementVersion}.json")
    suspend fun getContents(
        @Header("X-Z-PrivacyPolicyAgreement-CallTimeout") callTimeout: Long,
        @Path("agreementVersion") agreementVersion: Int
    ): Response<ContentsResponse>
}
