/*
 * Reads and writes DefaultSendMessageApiImpl.Captcha as a JSON object whose one member, paramList,
 * is a nullable string. fromJson clears bit 0 of a mask when the member appears, and the mask then
 * picks between the plain constructor and the cached reflective defaults constructor. toJson
 * rejects a null value and otherwise always writes paramList.
 */
package jp.co.weltalin.android.infrastructure.api.sendmessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

internal class DefaultSendMessageApiImpl_CaptchaJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultSendMessageApiImpl.Captcha>() {

    private val options: JsonReader.Options = JsonReader.Options.of("paramList")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "paramList")

    @Volatile
    private var constructorRef: Constructor<DefaultSendMessageApiImpl.Captcha>? = null

    override fun fromJson(reader: JsonReader): DefaultSendMessageApiImpl.Captcha {
        var paramList: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is stored as null yet still clears the bit, so it is treated as
                    // supplied.
                    paramList = stringAdapter.fromJson(reader)
                    mask = mask and 0b1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // When the member was seen, -1 with bit 0 cleared is 0xfffffffe. An object like {}, or one
        // with only unknown names, keeps the mask at -1, so the defaults constructor fills
        // paramList with null.
        return if (mask == 0xfffffffe.toInt()) {
            DefaultSendMessageApiImpl.Captcha(
                paramList = paramList
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<DefaultSendMessageApiImpl.Captcha> = this.constructorRef ?: DefaultSendMessageApiImpl.Captcha::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                paramList,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DefaultSendMessageApiImpl.Captcha?) {
        // Null is refused here; callers wanting null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("paramList")
        stringAdapter.toJson(writer, value_.paramList)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("DefaultSendMessageApiImpl.Captcha").append(')')
    }
}
