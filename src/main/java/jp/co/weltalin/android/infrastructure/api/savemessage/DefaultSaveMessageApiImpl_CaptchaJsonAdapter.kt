/*
 * Maps DefaultSaveMessageApiImpl.Captcha to and from a JSON object with a single optional,
 * nullable member "captchaPayload", whose contents go through the adapter Moshi returns for
 * CaptchaPayload. fromJson notes in a mask whether the member appeared. If it did, the constructor
 * is called directly. If not, a reflectively found, cached constructor receives the mask and
 * supplies the default.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class DefaultSaveMessageApiImpl_CaptchaJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultSaveMessageApiImpl.Captcha>() {
    private val options: JsonReader.Options = JsonReader.Options.of("captchaPayload")

    private val captchaPayloadAdapter: JsonAdapter<DefaultSaveMessageApiImpl.CaptchaPayload?> =
        moshi.adapter(
            DefaultSaveMessageApiImpl.CaptchaPayload::class.java, emptySet<Annotation>(),
            "captchaPayload"
        )

    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.Captcha>? = null

    override fun toString(): String =
        StringBuilder(55)
            .append("GeneratedJsonAdapter(")
            .append("DefaultSaveMessageApiImpl.Captcha")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.Captcha {
        reader.beginObject()
        var captchaPayload: DefaultSaveMessageApiImpl.CaptchaPayload? = null
        // Only bit 0 is used. It is cleared when "captchaPayload" is read, so an explicit null is
        // passed through rather than replaced by the default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    captchaPayload = captchaPayloadAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 is -1 with bit 0 cleared; an empty object {} leaves mask0 at -1 and takes the
        // reflective path below.
        if (mask0 == -2) {
            return DefaultSaveMessageApiImpl.Captcha(captchaPayload)
        }
        // The field is absent: use the synthetic defaults constructor with the mask.
        val constructorRef = this.constructorRef
            ?: DefaultSaveMessageApiImpl.Captcha::class.java.getDeclaredConstructor(
                DefaultSaveMessageApiImpl.CaptchaPayload::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
        return constructorRef.newInstance(captchaPayload, mask0, null)
    }

    /**
     * The member is always written, so toJson output reads back through the direct constructor
     * call.
     */
    override fun toJson(writer: JsonWriter, captcha: DefaultSaveMessageApiImpl.Captcha?) {
        if (captcha == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("captchaPayload")
        captchaPayloadAdapter.toJson(writer, captcha.captchaPayload)
        writer.endObject()
    }
}
