/*
 * Decodes and encodes DefaultSaveMessageApiImpl.PostResult, a JSON object with an optional
 * "simpleBody" and a required "message". fromJson reads each member with its own adapter and
 * tracks only simpleBody's presence in the mask. It fails when message is absent or null. It then
 * uses the primary constructor if simpleBody was present; otherwise the cached default-arguments
 * constructor gives simpleBody its default. toJson writes both members back in order.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class DefaultSaveMessageApiImpl_PostResultJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.PostResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("simpleBody", "message")

    /**
     * The nullable type lets simpleBody be absent or explicitly null.
     */
    private val responseSimpleBodyAdapter:
            JsonAdapter<DefaultSaveMessageApiImpl.ResponseSimpleBody?> =
            moshi.adapter(DefaultSaveMessageApiImpl.ResponseSimpleBody::class.java, emptySet(),
                    "simpleBody")

    /**
     * The non-null type means fromJson checks by hand for a null decoded here.
     */
    private val responseMessageAdapter: JsonAdapter<DefaultSaveMessageApiImpl.ResponseMessage> =
            moshi.adapter(DefaultSaveMessageApiImpl.ResponseMessage::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.PostResult>? = null

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(")
        append("DefaultSaveMessageApiImpl.PostResult")
        append(')')
    }


    override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.PostResult {
        var simpleBody: DefaultSaveMessageApiImpl.ResponseSimpleBody? = null
        var message: DefaultSaveMessageApiImpl.ResponseMessage? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    simpleBody = responseSimpleBodyAdapter.fromJson(reader)
                    // mask starts at -1. Clearing bit 0 gives -2, the value that selects the
                    // primary constructor.
                    mask = mask and (1.inv())
                }
                1 -> {
                    message = responseMessageAdapter.fromJson(reader)
                    // An explicit JSON null for "message" fails at once, naming the property and
                    // the reader's path. No mask bit is cleared for this key.
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Only the optional simpleBody bit is tracked; message is required either way.
        val result = if (mask == -2) {
            // Reached when simpleBody was seen. message can still be null here because its key
            // never appeared, and that case becomes a missing-property error.
            if (message == null) {
                throw Util.missingProperty("message", "message", reader)
            }
            DefaultSaveMessageApiImpl.PostResult(
                    simpleBody = simpleBody,
                    message = message
            )
        } else {
            val localConstructor: Constructor<DefaultSaveMessageApiImpl.PostResult> = this.constructorRef ?:
            DefaultSaveMessageApiImpl.PostResult::class.java.getDeclaredConstructor(DefaultSaveMessageApiImpl.ResponseSimpleBody::class.java, DefaultSaveMessageApiImpl.ResponseMessage::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Here simpleBody was absent and mask is still -1, so bit 0 makes the constructor use
            // simpleBody's default. message is still checked before the call.
            localConstructor.newInstance(
                    simpleBody,
                    message ?: throw Util.missingProperty("message", "message", reader),
                    mask,
                    null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.PostResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("simpleBody")
        responseSimpleBodyAdapter.toJson(writer, value_.simpleBody)
        writer.name("message")
        responseMessageAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
