/*
 * Reads and writes DefaultSendMessageApiImpl.Actions as a JSON object with two nullable boolean
 * members. fromJson walks the object and tracks in a bit mask which members appeared. When both
 * did, it builds the value through the plain constructor; when either was missing, it uses
 * Kotlin's defaults constructor, looked up once by reflection and cached. toJson writes both
 * members in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.sendmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

internal class DefaultSendMessageApiImpl_ActionsJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultSendMessageApiImpl.Actions>() {

    private val options: JsonReader.Options = JsonReader.Options.of("applyDraftsCleanup", "responseMessageV2")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "applyDraftsCleanup")

    /**
     * Volatile so a constructor cached by one thread is visible to others; simultaneous first
     * calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DefaultSendMessageApiImpl.Actions>? = null

    override fun fromJson(reader: JsonReader): DefaultSendMessageApiImpl.Actions {
        var applyDraftsCleanup: Boolean? = null
        var responseMessageV2: Boolean? = null
        // Every bit starts set, meaning "use the default"; reading a member clears its bit, bit 0
        // for applyDraftsCleanup and bit 1 for responseMessageV2.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still counts as present, and a repeated name simply
                    // overwrites the earlier value.
                    applyDraftsCleanup = booleanAdapter.fromJson(reader)
                    mask = mask and 0b1.inv()
                }
                1 -> {
                    responseMessageV2 = booleanAdapter.fromJson(reader)
                    mask = mask and 0b10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both bits cleared gives 0xfffffffc. With only responseMessageV2 present the mask is
        // 0xfffffffd, so bit 0 stays set and the defaults constructor gives applyDraftsCleanup its
        // declared default of null.
        return if (mask == 0xfffffffc.toInt()) {
            DefaultSendMessageApiImpl.Actions(
                applyDraftsCleanup = applyDraftsCleanup,
                responseMessageV2 = responseMessageV2
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DefaultSendMessageApiImpl.Actions> = this.constructorRef ?: DefaultSendMessageApiImpl.Actions::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                applyDraftsCleanup,
                responseMessageV2,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DefaultSendMessageApiImpl.Actions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("applyDraftsCleanup")
        booleanAdapter.toJson(writer, value_.applyDraftsCleanup)
        writer.name("responseMessageV2")
        booleanAdapter.toJson(writer, value_.responseMessageV2)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("DefaultSendMessageApiImpl.Actions").append(')')
    }
}
