/*
 * Declares the four data calls of the agreement layer: fetching an agreement group, setting one
 * agreement in it, fetching contents by agreement version and fetching config by service id. The
 * two group calls take an access token and a per-call timeout; the other two take neither.
 */
package agreement.data

import java.io.IOException
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.Agreement
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ConfigResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaGetAgreementResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaSetAgreementRequest
import retrofit2.Response

/**
 * Every call suspends, may throw IOException, and returns its result wrapped in a Response.
 */
internal interface PrivacyPolicyApi {

    /**
     * The timeout is supplied per call, so each request can use a different limit.
     */
    @Throws(IOException::class)
    suspend fun getAgreementGroup(
        accessToken: String,
        callTimeout: Long,
        agreementGroupId: String
    ): Response<PpaGetAgreementResponse>

    /**
     * The agreement is addressed by group id plus its numeric id.
     */
    @Throws(IOException::class)
    suspend fun setAgreement(
        accessToken: String,
        callTimeout: Long,
        agreementGroupId: String,
        agreementId: Int,
        agreement: PpaSetAgreementRequest
    ): Response<Agreement>

    /**
     * Contents are keyed only by agreement version, the same value that CurrentConfig carries over
     * from the config.
     */
    @Throws(IOException::class)
    suspend fun getContents(
        agreementVersion: Int
    ): Response<ContentsResponse>

    /**
     * The config fetched here is what CurrentConfigResolver turns into a CurrentConfig or null.
     */
    @Throws(IOException::class)
    suspend fun getConfig(
        serviceId: String
    ): Response<ConfigResponse>
}
