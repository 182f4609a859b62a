/*
 * Retrofit interface for the current user's ("me") agreements in an agreement group: a GET lists
 * the group's agreements and a PUT sends one agreement's request body to that agreement's id. Both
 * send an Authorization header and the timeout header that CallTimeoutCallFactory removes and
 * applies in milliseconds.
 */
package agreement

import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.Agreement
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaGetAgreementResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaSetAgreementRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

internal interface AgreementGroupApi {
    /**
     * 指定した同意グループに許諾されている同意情報一覧を取得する
     * @property[accessTokenWithBearer] accessToken プリフィックス Bearer付き
     * @property[callTimeout] callTimeout タイムアウト設定
     */
    @GET("/api/v3/users/me/agreement_groups/{agreementGroupId}")
    suspend fun getAgreementGroup(
        @Header("Authorization") accessTokenWithBearer: String,
        @Header("X-Z-PrivacyPolicyAgreement-CallTimeout") callTimeout: Long,
        @Path("agreementGroupId") agreementGroupId: String
    ): Response<PpaGetAgreementResponse>

    /**
     * 指定した同意グループに同意情報を設定する
     * @property[accessTokenWithBearer] accessToken プリフィックス Bearer付き
     * @property[callTimeout] callTimeout タイムアウト設定
     */
    @PUT("/api/v3/users/me/agreement_groups/{agreementGroupId}/agreements/{agreementId}")
    suspend fun setAgreement(
        @Header("Authorization") accessTokenWithBearer: String,
        @Header("X-Z-PrivacyPolicyAgreement-CallTimeout") callTimeout: Long,
        @Path("agreementGroupId") agreementGroupId: String,
        @Path("agreementId") agreementId: Int,
        @Body agreement: PpaSetAgreementRequest
    ): Response<Agreement>
}
