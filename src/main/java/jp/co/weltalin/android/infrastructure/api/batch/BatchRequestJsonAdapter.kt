/*
 * Converts BatchRequest to and from a JSON object with the keys responseType and requests, using a
 * Moshi adapter for each value. While reading, a bit mask records whether responseType appeared.
 * If it did, the plain constructor runs; if not, a cached reflective constructor runs so that
 * BatchRequest supplies its own default.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [BatchRequest]のJsonAdapter
 */
@Suppress("unused")
class BatchRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BatchRequest>() {

    /**
     * selectName returns the index in this list, so 0 means responseType, 1 means requests and -1
     * means any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("responseType", "requests")

    private val responseTypeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "responseType")

    private val requestsAdapter: JsonAdapter<List<BatchApiImpl.Request>> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java, BatchApiImpl.Request::class.java
        ), emptySet(), "requests")

    /**
     * thread safe for constructorRef
     */
    @Volatile
    private var constructorRef: Constructor<BatchRequest>? = null

    /**
     *  jsonReaderで渡されてくるJsonを、KotlinのBatchRequestデータクラスへアサインし直す
     */
    override fun fromJson(jsonReader: JsonReader): BatchRequest {
        jsonReader.beginObject()
        var responseType: String? = null
        var requests: List<BatchApiImpl.Request>? = null
        // 読み込んだ引数のビットを落とす。残ったビットはデフォルト値を使う引数を表す
        var mask = -1
        while (jsonReader.hasNext()) {
            when (jsonReader.selectName(options)) {
                0 -> {
                    // Clearing bit 0 turns -1 into -2, which marks responseType as given even when
                    // its value is JSON null.
                    mask = mask and 1.inv()
                    responseType = responseTypeAdapter.fromJson(jsonReader)
                }
                // A null requests value fails here at once, while a missing requests key fails
                // only after the object closes.
                1 ->
                    requests = requestsAdapter.fromJson(jsonReader) ?: throw Util.unexpectedNull(
                        "requests", "requests", jsonReader)
                -1 -> {
                    /**
                     * If this key isn't found, skip it.
                     */

                    jsonReader.skipName()
                    jsonReader.skipValue()
                }
            }
        }
        jsonReader.endObject()
        // A mask of -2 means responseType was read; otherwise the mask stays -1 and the
        // default-argument constructor below is used.
        if (mask == -2) {
            return BatchRequest(
                responseType = responseType,
                requests = requests
                    ?: throw Util.missingProperty("requests", "requests", jsonReader)
            )
        }

        // デフォルト引数付きの合成コンストラクタを初回のみ取得してキャッシュする
        val localConstructor: Constructor<BatchRequest> =
            constructorRef ?: BatchRequest::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }
        // Bit 0 is still set in the mask, which tells the synthetic constructor to use the default
        // for responseType; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            *arrayOf(
                responseType,
                requests
                    ?: throw Util.missingProperty("requests", "requests", jsonReader),
                mask,
                null
            )
        )
    }

    override fun toJson(jsonWriter: JsonWriter, value_: BatchRequest?) {
        // A null value throws instead of being written as JSON null; wrapping the adapter with
        // nullSafe() is needed for that.
        val value__ = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        jsonWriter.beginObject()
        jsonWriter.name("responseType")
        this.responseTypeAdapter.toJson(jsonWriter, value__.responseType)
        jsonWriter.name("requests")
        this.requestsAdapter.toJson(jsonWriter, value__.requests)
        jsonWriter.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "BatchRequest" + ')'
}
