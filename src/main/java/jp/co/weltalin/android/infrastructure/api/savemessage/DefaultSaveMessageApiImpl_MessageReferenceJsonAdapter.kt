/*
 * Reads and writes DefaultSaveMessageApiImpl.MessageReference as a JSON object whose "id" and
 * "pid" keys fill the id and partId properties. fromJson decodes both through one String adapter
 * and records which keys were present in a bitmask. When both were seen it builds the object
 * directly; otherwise it uses the reflective default-arguments constructor, cached in
 * constructorRef for later calls. toJson emits "id" then "pid".
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class DefaultSaveMessageApiImpl_MessageReferenceJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.MessageReference>() {
    /**
     * Position sets selectName's result: 0 maps to id, 1 maps to partId, and -1 means an unknown
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "pid")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.MessageReference>? =
            null

    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(")
        append("DefaultSaveMessageApiImpl.MessageReference")
        append(')')
    }


    override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.MessageReference {
        var id: String? = null
        var partId: String? = null
        var mask: Int = -1
        reader.beginObject()
        // Keys may arrive in any order. A repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // Starting from -1 (all bits set), clearing bit 0 for "id" and bit 1 for "pid"
                    // leaves -4, the value the branch below tests for.
                    mask = mask and (1.inv())
                }
                1 -> {
                    partId = stringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
            }
        }
        reader.endObject()
        // All properties present: use the primary constructor, else let the default constructor fill the missing ones.
        val result = if (mask == -4) {
            DefaultSaveMessageApiImpl.MessageReference(
                    id = id,
                    partId = partId
            )
        } else {
            val localConstructor:
                    Constructor<DefaultSaveMessageApiImpl.MessageReference> = this.constructorRef
                    ?: DefaultSaveMessageApiImpl.MessageReference::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: a payload with only "id" leaves mask at -2, so partId receives its declared
            // default.
            localConstructor.newInstance(
                    id,
                    partId,
                    mask,
                    null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.MessageReference?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        // The property partId goes out under the key "pid", matching what fromJson reads.
        writer.name("pid")
        stringAdapter.toJson(writer, value_.partId)
        writer.endObject()
    }
}
