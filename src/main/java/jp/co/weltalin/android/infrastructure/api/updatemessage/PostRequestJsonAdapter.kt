/*
 * Converts PostRequest to and from a JSON object with the keys "actions" and "message", handing
 * each value to the Moshi adapter for its type. fromJson reads keys in any order and skips unknown
 * ones. It records in a bit mask whether "actions" appeared: an absent "actions" takes the class's
 * default through a reflective constructor, while a present one goes through the ordinary
 * constructor. "message" is required on both paths.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@Suppress("ClassName")
public class PostRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("actions", "message")

    private val actionsAdapter: JsonAdapter<DefaultUpdateMessageApiImpl.Actions> =
            moshi.adapter(DefaultUpdateMessageApiImpl.Actions::class.java, emptySet(), "actions")

    private val messageAdapter: JsonAdapter<DefaultUpdateMessageApiImpl.Message> =
            moshi.adapter(DefaultUpdateMessageApiImpl.Message::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<PostRequest>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PostRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): PostRequest {
        var actions: DefaultUpdateMessageApiImpl.Actions? = null
        var message: DefaultUpdateMessageApiImpl.Message? = null
        // Bit 0 stands for actions; -1 sets every bit, meaning nothing has been read yet.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    actions = actionsAdapter.fromJson(reader)
                    // Clears bit 0 even when the JSON value is null, so an explicit null is passed
                    // as null rather than replaced by the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    message = messageAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("message", "message", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A cleared bit means the value was read; otherwise the defaults constructor fills it in.
        if (mask0 == 0xfffffffe.toInt()) {
            return PostRequest(
                actions = actions,
        message = message ?: throw Util.missingProperty("message", "message", reader)
        )
        } else {
            val localConstructor: Constructor<PostRequest> = this.constructorRef ?:
                PostRequest::class.java.getDeclaredConstructor(DefaultUpdateMessageApiImpl.Actions::class.java, DefaultUpdateMessageApiImpl.Message::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                actions,
        message ?: throw Util.missingProperty("message", "message", reader),
        mask0,
        null
        )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("actions")
        // Both keys are always written; whether a null value appears depends on the writer's
        // serializeNulls setting.
        actionsAdapter.toJson(writer, value_.actions)
        writer.name("message")
        messageAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
