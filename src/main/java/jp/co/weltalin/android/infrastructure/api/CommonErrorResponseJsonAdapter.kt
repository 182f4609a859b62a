/*
 * Turns JSON objects with result and error keys into CommonErrorResponse and back. Reading tracks
 * in a bit mask whether result appeared. When it did, the primary constructor is called; otherwise
 * Kotlin's default-argument constructor is found by reflection, cached in constructorRef, and told
 * through the mask to use result's default.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CommonErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CommonErrorResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result", "error")

    /**
     * Moshi's Any adapter yields maps, lists, strings, Doubles, booleans or null, so a numeric
     * result such as 5 comes back as 5.0.
     */
    private val anyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "result")


    private val apiErrorAdapter: JsonAdapter<ApiError?> = moshi.adapter(ApiError::class.java,
            emptySet(), "error")

    
    /**
     * Volatile so that a constructor cached by one thread is visible to others; two first calls
     * that race may both look it up, and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<CommonErrorResponse>? = null

    override fun fromJson(reader: JsonReader): CommonErrorResponse {
        var result: Any? = null
        var error: ApiError? = null
        // Bit 0 is cleared once "result" has been read; a set bit makes the default apply.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> error = apiErrorAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"result":1,"error":null} clears bit 0, and -1 and 1.inv() gives -2, so this
        // branch runs; {"error":{}} leaves -1 and takes the reflective path.
        return if (mask0 == -2) {
            CommonErrorResponse(
                result = result as Any?,
                error = error as ApiError?
            )
        } else {
            val localConstructor: Constructor<CommonErrorResponse> = this.constructorRef ?:
                CommonErrorResponse::class.java.getDeclaredConstructor(Any::class.java,
                ApiError::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the constructor's parameter order; the trailing null fills the
            // marker slot, and the set bit 0 in the mask makes result take its default.
            localConstructor.newInstance(
                result,
                error,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CommonErrorResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        anyAdapter.toJson(writer, value.result)
        writer.name("error")
        apiErrorAdapter.toJson(writer, value.error)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CommonErrorResponse)".length.let { capacity -> 
            StringBuilder(capacity).append("GeneratedJsonAdapter(").append("CommonErrorResponse").append(')') 
        }.toString()
    }
}
