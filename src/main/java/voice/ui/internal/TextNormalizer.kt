/*
 * Sends a text normalization request as a JSON POST through an HttpSender and parses the reply
 * into a QuerySegmentationResult. The client is released in finally after every call, whether the
 * post or the parse succeeds or throws.
 */
package voice.ui.internal

import android.content.Context
import app.http2.HttpSender
import app.http2.RestClient
import app.speech2.HttpContent.ContentType2
import app.speech2.RequestHeaders
import network.DeviceInfoImpl

/**
 * テキスト正規化APIへのリクエスト処理をカプセル化する。
 *
 * このクラスは以下の責任を持つ:
 * - 正規化APIへのリクエスト実行
 * - API URLやHTTPクライアントの隠蔽
 */
internal class TextNormalizer(
    context: Context,
    private val httpClient: HttpSender = RestClient(
        RequestHeaders.buildHeaders(
            DeviceInfoImpl(context)
        )
    ),
    private val url: String = "https://speech-api.example/SpeechService/v2/normalizeText"
) {

    /**
     * テキストの正規化結果を取得する。
     *
     * @param params 正規化のリクエストパラメータ
     * @return 正規化結果
     */
    fun normalize(params: QuerySegmentationParams): QuerySegmentationResult {
        try {
            val response = httpClient.postText(
                ContentType2.Json.value,
                url,
                params.toJson()
            )

            // A null response becomes an empty string, which JSONObject rejects with a
            // JSONException.
            return QuerySegmentationResult.fromJson(response.orEmpty())

        } finally {
            httpClient.release()
        }
    }
}
