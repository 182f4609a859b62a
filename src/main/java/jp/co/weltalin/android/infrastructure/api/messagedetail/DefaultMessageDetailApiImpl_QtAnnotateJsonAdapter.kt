/*
 * Reads and writes a QtAnnotate as a JSON object with the optional keys "enable" (Boolean) and
 * "suppress" (String). fromJson tracks in a bit mask which keys appeared. When both did, it calls
 * the constructor directly. Otherwise it uses a cached defaults constructor, found by reflection,
 * so that absent properties take their class defaults. Unknown keys are skipped, and toJson always
 * writes both keys.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.QtAnnotate

// DefaultMessageDetailApiImpl.QtAnnotate 用のアダプター
class DefaultMessageDetailApiImpl_QtAnnotateJsonAdapter(moshi: Moshi) : JsonAdapter<QtAnnotate?>() {

    /**
     * Looked up the first time an object lacks a key, then reused by later calls.
     */
    @field:Volatile private var constructor: Constructor<QtAnnotate>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("enable", "suppress")

    private val enableAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "enable")

    private val suppressAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "suppress")

    override fun fromJson(reader: JsonReader): QtAnnotate? {
        var enable: Boolean? = null
        var suppress: String? = null

        // Bit 0 tracks enable and bit 1 tracks suppress. A bit is cleared when its key is read
        // even if the value is null, so an explicit null overrides the default while an absent key
        // keeps it.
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
                    enable = enableAdapter.fromJson(reader)
                    flagSet = flagSet and 0xfffffffe.toInt()
                }
                1 -> {
                    suppress = suppressAdapter.fromJson(reader)
                    flagSet = flagSet and 0xfffffffd.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // True when both bits are cleared, meaning both keys were present. For example,
        // {"enable":true} leaves 0xfffffffe; bit 1 is still set, so suppress gets its default
        // through the reflective path.
        if (flagSet == 0xfffffffc.toInt()) {
            return QtAnnotate(
                enable,
                suppress
            )
        } else {
            val localConstructor: Constructor<QtAnnotate> = this.constructor ?: QtAnnotate::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
            // The arguments come in constructor order, followed by the mask and a null for the
            // marker parameter.
            return localConstructor.newInstance(
                enable,
                suppress,
                flagSet,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: QtAnnotate?) {
        // A null value throws; wrap the adapter with nullSafe to allow it.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("enable")
        enableAdapter.toJson(writer, value_.enable)

        writer.name("suppress")
        suppressAdapter.toJson(writer, value_.suppress)

        writer.endObject()
    }

    override fun toString() = buildString(60) {
        append("GeneratedJsonAdapter(")
        append("DefaultMessageDetailApiImpl.QtAnnotate")
        append(')')
    }
}
