/*
 * Reads and writes MobileAlertActionValueBean, whose only JSON member is "value". The constructor
 * is chosen by whether "value" was present at all: if it was, the bean's constructor is called
 * directly; if not, a reflective constructor that takes a bitmask leaves the parameter's default
 * in place instead of passing null. That reflective constructor is looked up once and cached in a
 * volatile field shared by later calls.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageFilterApiImpl_MobileAlertActionValueBeanJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MessageFilterApiImpl.MobileAlertActionValueBean>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val valueAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "value")

    /**
     * Volatile so that a constructor cached by one thread is seen by the others; a race costs at
     * most a second lookup that stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MessageFilterApiImpl.MobileAlertActionValueBean>? = null

    override fun fromJson(reader: JsonReader):
            MessageFilterApiImpl.MobileAlertActionValueBean {
        var value: String? = null
        reader.beginObject()
        // Each set bit marks a constructor parameter still to be defaulted, and -1 starts with
        // every bit set.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value = valueAdapter.fromJson(reader)
                    // Bit 0 is cleared even when the JSON value is null, so an explicit null is
                    // passed through and not defaulted; mask0 goes from -1 (0xffffffff) to
                    // 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            MessageFilterApiImpl.MobileAlertActionValueBean(
                     value
            )
        } else {
            // Reached only when "value" never appeared, so mask0 is still -1 and the constructor
            // applies the default for value; the trailing null fills the marker parameter.
            val localConstructor: Constructor<MessageFilterApiImpl.MobileAlertActionValueBean> =
                    this.constructorRef ?:
                    MessageFilterApiImpl.MobileAlertActionValueBean::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    value,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MessageFilterApiImpl.MobileAlertActionValueBean?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(69) {
            append("GeneratedJsonAdapter(").append("MessageFilterApiImpl.MobileAlertActionValueBean")
            append(')')
    }
}
