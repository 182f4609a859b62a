/*
 * Reads and writes a RequestMessage as a JSON object. The key "mid" maps to the messageId
 * property, and the other five keys carry their property names. fromJson clears one bit for each
 * optional key it reads. If all five optional keys appeared, it calls the constructor directly.
 * Otherwise it calls a cached defaults constructor, found by reflection, so missing properties
 * take their class defaults. messageId must be present and non-null on both paths, and toJson
 * writes all six keys in a fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.RequestMessage

// DefaultMessageDetailApiImpl.RequestMessage 用のアダプター
class DefaultMessageDetailApiImpl_RequestMessageJsonAdapter(moshi: Moshi) : JsonAdapter<RequestMessage?>() {

    @field:Volatile private var constructor: Constructor<RequestMessage>? = null

    /**
     * The indices 0 to 5 returned by selectName follow this order and match the when branches and
     * the bit positions below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("blockImages", "restrictCSS", "expandCIDReferences", "enableWarnings", "mid", "imgReplacementURL")

    /**
     * Shared by blockImages and imgReplacementURL, even though it is created under the first of
     * those names.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "blockImages")

    /**
     * Shared by restrictCSS, expandCIDReferences and enableWarnings.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "restrictCSS")

    /**
     * Non-null adapter for "mid". Unlike the other values, an explicit null here throws.
     */
    private val messageIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "messageId")

    override fun fromJson(reader: JsonReader): RequestMessage? {
        var blockImages: String? = null
        var restrictCSS: Boolean? = null
        var expandCIDReferences: Boolean? = null
        var enableWarnings: Boolean? = null
        var messageId: String? = null
        var imgReplacementURL: String? = null

        // Bits 0 to 3 and bit 5 belong to the optional keys. Bit 4 sits at messageId's position
        // and is never cleared, because messageId is checked with missingProperty instead.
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
                    blockImages = stringAdapter.fromJson(reader)
                    flagSet = flagSet and 0xfffffffe.toInt()
                }
                1 -> {
                    restrictCSS = booleanAdapter.fromJson(reader)
                    flagSet = flagSet and 0xfffffffd.toInt()
                }
                2 -> {
                    expandCIDReferences = booleanAdapter.fromJson(reader)
                    flagSet = flagSet and 0xfffffffb.toInt()
                }
                3 -> {
                    enableWarnings = booleanAdapter.fromJson(reader)
                    flagSet = flagSet and 0xfffffff7.toInt()
                }
                // No bit is cleared here. A null mid fails at once, and an absent mid fails after
                // the loop.
                4 -> messageId = messageIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("messageId", "mid", reader)

                5 -> {
                    imgReplacementURL = stringAdapter.fromJson(reader)
                    flagSet = flagSet and 0xffffffdf.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // 0xffffffd0 has bits 0 to 3 and bit 5 cleared and bit 4 set, which means every optional
        // key was read. For example, {"mid":"a","restrictCSS":true} leaves 0xfffffffd. The
        // reflective path then runs, and blockImages, expandCIDReferences, enableWarnings and
        // imgReplacementURL take their defaults.
        if (flagSet == 0xffffffd0.toInt()) {
            return RequestMessage(
                blockImages,
                restrictCSS,
                expandCIDReferences,
                enableWarnings,
                messageId ?: throw Util.missingProperty("messageId", "mid", reader),
                imgReplacementURL
            )
        } else {
            val localConstructor: Constructor<RequestMessage> = this.constructor ?: RequestMessage::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
            // The arguments come in constructor order, followed by the mask and a null for the
            // marker parameter.
            return localConstructor.newInstance(
                blockImages,
                restrictCSS,
                expandCIDReferences,
                enableWarnings,
                messageId ?: throw Util.missingProperty("messageId", "mid", reader),
                imgReplacementURL,
                flagSet,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RequestMessage?) {
        // A null value throws; wrap the adapter with nullSafe to write null.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("blockImages")
        stringAdapter.toJson(writer, value_.blockImages)

        writer.name("restrictCSS")
        booleanAdapter.toJson(writer, value_.restrictCSS)

        writer.name("expandCIDReferences")
        booleanAdapter.toJson(writer, value_.expandCIDReferences)

        writer.name("enableWarnings")
        booleanAdapter.toJson(writer, value_.enableWarnings)

        // The messageId property is written under the key "mid", matching what fromJson reads.
        writer.name("mid")
        messageIdAdapter.toJson(writer, value_.messageId)

        writer.name("imgReplacementURL")
        stringAdapter.toJson(writer, value_.imgReplacementURL)

        writer.endObject()
    }

    override fun toString() = buildString(64) {
        append("GeneratedJsonAdapter(")
        append("DefaultMessageDetailApiImpl.RequestMessage")
        append(')')
    }
}
