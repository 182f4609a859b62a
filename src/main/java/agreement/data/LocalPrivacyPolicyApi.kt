/*
 * Serves each PrivacyPolicyApi call from a JSON file in the app's assets instead of the network.
 * Each method opens an asset whose name is either fixed or built from a parameter, reads it whole,
 * parses it with the shared Moshi instance and wraps the result in a successful Response. A
 * missing asset surfaces as an IOException from open. Malformed JSON surfaces as the exception
 * Moshi's adapter throws.
 */
package agreement.data

import android.content.Context
import com.squareup.moshi.Moshi
import java.io.IOException
import jp.co.weltalin.android.privacypolicyagreement.sdk.infra.moshi.JsonConverter
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.Agreement
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ConfigResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaGetAgreementResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaSetAgreementRequest
import retrofit2.Response

internal class LocalPrivacyPolicyApi(
    private val context: Context
) : PrivacyPolicyApi {
    /**
     * The shared instance from JsonConverter means any adapters registered there also apply to
     * these local files.
     */
    private val converter: Moshi = JsonConverter.moshi

    @Throws(IOException::class)
    override suspend fun getAgreementGroup(
        accessToken: String,
        callTimeout: Long,
        agreementGroupId: String
    ): Response<PpaGetAgreementResponse> {
        // Moshi's fromJson is nullable. A JSON null literal yields null, which is passed to Response.success
        // unchanged.
        val resp = converter
            .adapter(PpaGetAgreementResponse::class.java)
            .fromJson(
                context.resources.assets
                    .open("ppa_get_agreement_response.json")
                    .bufferedReader()
                    .use { it.readText() }
            )

        return Response.success(resp)
    }

    @Throws(IOException::class)
    override suspend fun setAgreement(
        accessToken: String,
        callTimeout: Long,
        agreementGroupId: String,
        agreementId: Int,
        agreement: PpaSetAgreementRequest
    ): Response<Agreement> {
        // The same fixed asset is read on every call, so each setAgreement call returns an equal
        // Agreement.
        val resp = converter
            .adapter(Agreement::class.java)
            .fromJson(
                context.resources.assets
                    .open("ppa_set_agreement_response.json")
                    .bufferedReader()
                    .use { it.readText() }
            )

        return Response.success(resp)
    }

    @Throws(IOException::class)
    override suspend fun getContents(agreementVersion: Int): Response<ContentsResponse> {
        // Example: agreementVersion 3 reads "contents_3.json"; each version needs its own asset.
        val fileName = "contents_${agreementVersion}.json"
        // The use block closes the reader, and with it the asset stream, once readText has
        // consumed the file.
        val resp = converter
            .adapter(ContentsResponse::class.java)
            .fromJson(
                context.resources.assets
                    .open(fileName)
                    .bufferedReader()
                    .use { it.readText() }
            )

        return Response.success(resp)
    }

    @Throws(IOException::class)
    override suspend fun getConfig(serviceId: String): Response<ConfigResponse> {
        // The serviceId is inserted verbatim, so "abc" reads "config_abc.json".
        val fileName = "config_${serviceId}.json"
        val resp = converter
            .adapter(ConfigResponse::class.java)
            .fromJson(
                context.resources.assets
                    .open(fileName)
                    .bufferedReader()
                    .use { it.readText() }
            )

        // This is where CurrentConfigResolver's input originates when the local implementation is
        // in use.
        return Response.success(resp)
    }
}
