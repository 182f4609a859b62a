/*
 * Reads and writes a PostRequest as a JSON object with the keys "method" and "params", passing
 * each value to a delegate adapter taken from the Moshi instance. fromJson records in a bit mask
 * whether method appeared. If it did, the constructor is called directly. If not, a defaults
 * constructor is used so that method takes its class default; that constructor is found by
 * reflection once and cached for later calls. params is required and non-null on both paths, and
 * toJson always writes both keys.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.commons.MessageDetailRequestParam
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.PostRequest

// DefaultMessageDetailApiImpl.PostRequest 用のアダプター
internal class DefaultMessageDetailApiImpl_PostRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PostRequest?>() {

    /**
     * Set on the first call that lacks "method" and reused after that; volatile so other threads
     * see it, and a race only repeats the lookup.
     */
    @field:Volatile private var constructor: Constructor<PostRequest>? = null

    /**
     * selectName returns 0 for method, 1 for params and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("method", "params")

    private val methodAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "method")

    private val paramsAdapter: JsonAdapter<List<MessageDetailRequestParam>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MessageDetailRequestParam::class.java), emptySet(), "params")

    override fun fromJson(reader: JsonReader): PostRequest? {
        var method: String? = null
        var params: List<MessageDetailRequestParam>? = null

        // Every bit starts set and bit 0 is cleared once method is read; a bit still set at the
        // end makes that parameter take its default.
        var flagSet = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    method = methodAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("method", "method", reader)

                    flagSet = flagSet and 0xfffffffe.toInt()
                }
                1 -> {
                    params = paramsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("params", "params", reader)
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // True only when method was read. For example, {"method":"m","params":[]} leaves
        // 0xfffffffe and constructs directly, while {"params":[]} leaves -1 and takes the
        // reflective path.
        if (flagSet == 0xfffffffe.toInt()) {
            return PostRequest(
                method as String,
                params ?: throw Util.missingProperty("params", "params", reader)
            )
        } else {
            val localConstructor: Constructor<PostRequest> = this.constructor ?: PostRequest::class.java.getDeclaredConstructor(
                String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
            // The mask comes after the arguments and null fills the marker parameter. params has
            // no bit, so it is checked here as well.
            return localConstructor.newInstance(
                method,
                params ?: throw Util.missingProperty("params", "params", reader),
                flagSet,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostRequest?) {
        // A null value throws; wrap the adapter with nullSafe to write null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("method")
        methodAdapter.toJson(writer, value_.method)

        writer.name("params")
        paramsAdapter.toJson(writer, value_.params)

        writer.endObject()
    }

    override fun toString() = buildString(61) {
        append("GeneratedJsonAdapter(")
        append("DefaultMessageDetailApiImpl.PostRequest")
        append(')')
    }
}
