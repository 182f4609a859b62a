/*
 * Reads and writes ActionValue, whose two nested beans are nullable and have constructor defaults.
 * fromJson records in a bit mask which keys actually appeared. When both appeared, it calls the
 * normal constructor. Otherwise it calls Kotlin's synthetic defaults constructor through
 * reflection, so absent properties take their declared defaults instead of null. The reflected
 * constructor is looked up once and cached in constructorRef.
 */
package jp.co.weltalin.android.infrastructure.api.messagefilter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageFilterApiImpl_ActionValueJsonAdapter(moshi: Moshi) : JsonAdapter<MessageFilterApiImpl.ActionValue>() {
    private val options: JsonReader.Options = JsonReader.Options.of("folderActionValueBean",
        "mobileAlertActionValueBean")

    private val folderActionValueBeanAdapter: JsonAdapter<MessageFilterApiImpl.FolderActionValueBean> = moshi.adapter<MessageFilterApiImpl.FolderActionValueBean>(MessageFilterApiImpl.FolderActionValueBean::class.java, emptySet(),
        "folderActionValueBean")

    private val mobileAlertActionValueBeanAdapter: JsonAdapter<MessageFilterApiImpl.MobileAlertActionValueBean> = moshi.adapter<MessageFilterApiImpl.MobileAlertActionValueBean>(MessageFilterApiImpl.MobileAlertActionValueBean::class.java, emptySet(), "mobileAlertActionValueBean")

    /**
     * Volatile so a constructor cached by one thread is visible to others; concurrent first calls
     * may each look it up, and the last one stored is reused.
     */
    @Volatile
    private var constructorRef: Constructor<MessageFilterApiImpl.ActionValue>? = null

    override fun fromJson(reader: JsonReader): MessageFilterApiImpl.ActionValue {
        var folderActionValueBean: MessageFilterApiImpl.FolderActionValueBean? = null
        var mobileAlertActionValueBean: MessageFilterApiImpl.MobileAlertActionValueBean? = null
        // All 32 bits start set; bit 0 stands for folderActionValueBean and bit 1 for
        // mobileAlertActionValueBean, and a set bit tells the defaults constructor to use that
        // parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    folderActionValueBean = folderActionValueBeanAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null is
                    // passed through rather than replaced by the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    mobileAlertActionValueBean = mobileAlertActionValueBeanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with only "folderActionValueBean" present, mask0 is 0xfffffffe, not 0xfffffffc,
        // so the reflective path runs and mobileAlertActionValueBean takes its default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return MessageFilterApiImpl.ActionValue(folderActionValueBean, mobileAlertActionValueBean)
        }
        // The parameter list follows Kotlin's defaults constructor: the declared parameters, then
        // an Int mask, then a marker parameter, which is passed as null.
        val localConstructor: Constructor<MessageFilterApiImpl.ActionValue> = this.constructorRef ?:
            MessageFilterApiImpl.ActionValue::class.java.getDeclaredConstructor(MessageFilterApiImpl.FolderActionValueBean::class.java,
                MessageFilterApiImpl.MobileAlertActionValueBean::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(folderActionValueBean,
            mobileAlertActionValueBean,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value_: MessageFilterApiImpl.ActionValue?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, whether or not the beans are null.
        writer.beginObject()
        writer.name("folderActionValueBean")
        folderActionValueBeanAdapter.toJson(writer, value_.folderActionValueBean)
        writer.name("mobileAlertActionValueBean")
        mobileAlertActionValueBeanAdapter.toJson(writer, value_.mobileAlertActionValueBean)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(54).run {
        append("GeneratedJsonAdapter").append('(')
        append("MessageFilterApiImpl.ActionValue")
        append(')')
        toString()
    }
}
