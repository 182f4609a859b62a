/*
 * Maps DefaultSaveMessageApiImpl.PostResponse to and from a JSON object with optional "result" and
 * "error" members. Each member is delegated to the adapter Moshi supplies for PostResult or
 * ApiError. fromJson collects the two values and marks present keys in a bitmask. It builds the
 * response directly when both keys were present, or otherwise through the cached default-arguments
 * constructor. Neither member is required, so an empty object still yields a response.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.ApiError
import com.squareup.moshi.internal.Util

class DefaultSaveMessageApiImpl_PostResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.PostResponse>() {
    /**
     * selectName returns 0 for "result", 1 for "error", and -1 otherwise.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

    /**
     * Declared nullable, so a JSON null for "result" is stored as null here rather than rejected.
     */
    private val postResultAdapter: JsonAdapter<DefaultSaveMessageApiImpl.PostResult?> =
            moshi.adapter(DefaultSaveMessageApiImpl.PostResult::class.java, emptySet(), "result")

    private val apiErrorAdapter: JsonAdapter<ApiError?> =
            moshi.adapter(ApiError::class.java, emptySet(), "error")

    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.PostResponse>? = null

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(")
        append("DefaultSaveMessageApiImpl.PostResponse")
        append(')')
    }


    override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.PostResponse {
        var result: DefaultSaveMessageApiImpl.PostResult? = null
        var error: ApiError? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped together with their whole value, including nested objects.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result = postResultAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    error = apiErrorAdapter.fromJson(reader)
                    // With both keys read, mask is -1 & ~1 & ~2 = -4.
                    mask = mask and (2.inv())
                }
            }
        }
        reader.endObject()
        // All properties present: use the primary constructor, else let the default constructor fill the missing ones.
        val result_ = if (mask == -4) {
            DefaultSaveMessageApiImpl.PostResponse(
                    result = result,
                    error = error
            )
        } else {
            val localConstructor: Constructor<DefaultSaveMessageApiImpl.PostResponse> = this.constructorRef ?:
            DefaultSaveMessageApiImpl.PostResponse::class.java.getDeclaredConstructor(DefaultSaveMessageApiImpl.PostResult::class.java, ApiError::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: an object holding only "error" leaves mask at -1 & ~2 = -3. Bit 0 is still
            // set, so result takes its default.
            localConstructor.newInstance(
                    result,
                    error,
                    mask,
                    null
            )
        }
        // The built object is held in result_ because the name result already belongs to the
        // decoded "result" member.
        return result_
    }

    override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.PostResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        postResultAdapter.toJson(writer, value_.result)
        // Both keys are always written, even when a property is null.
        writer.name("error")
        apiErrorAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
