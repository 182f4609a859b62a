/*
 * Converts DefaultSaveMessageApiImpl.MailAddress to and from a JSON object keyed "email" and
 * "name". fromJson walks the object's keys, decodes each known value through one shared String
 * adapter and clears a bit in a mask for every key it meets. The mask then chooses between the
 * plain constructor and Kotlin's default-arguments constructor, which is looked up by reflection
 * once and cached. toJson writes both keys back in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class DefaultSaveMessageApiImpl_MailAddressJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DefaultSaveMessageApiImpl.MailAddress>() {
    /**
     * The index order here fixes what selectName returns: 0 for "email", 1 for "name", and -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "name")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "email")

    /**
     * Set on the first read that lacks a key. Concurrent first calls may each look it up, and
     * either stored value is the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.MailAddress>? = null

    /**
     * The capacity 59 is the exact length of the built text.
     */
    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(")
        append("DefaultSaveMessageApiImpl.MailAddress")
        append(')')
    }


    override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.MailAddress {
        var email: String? = null
        var name: String? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    email = stringAdapter.fromJson(reader)
                    // The bit is cleared whenever the key appears, even if its value decoded to
                    // null, so an explicit null is kept rather than replaced by a default.
                    mask = mask and (1.inv())
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
            }
        }
        reader.endObject()
        // All properties present: use the primary constructor, else let the default constructor fill the missing ones.
        val result = if (mask == -4) {
            DefaultSaveMessageApiImpl.MailAddress(
                    email = email,
                    name = name
            )
        } else {
            val localConstructor: Constructor<DefaultSaveMessageApiImpl.MailAddress> = this.constructorRef ?:
                    DefaultSaveMessageApiImpl.MailAddress::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // A set bit in mask tells this constructor to use that property's default. With only
            // "email" seen, mask is -2, so name takes its default. The trailing null fills the
            // marker slot.
            localConstructor.newInstance(
                    email,
                    name,
                    mask,
                    null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DefaultSaveMessageApiImpl.MailAddress?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
