/*
 * Maps DefaultSaveMessageApiImpl.CaptchaPayload to and from a JSON object with four optional,
 * nullable members: "createResponse", "status", "captcha_id" and "turnkey". "status" and
 * "captcha_id" are typed Any and share one adapter, so their values come back as the general types
 * Moshi uses for untyped JSON, such as maps, lists, strings, doubles and booleans. Nested objects
 * go through the adapters Moshi supplies for CreateResponse and Turnkey. Each member present
 * clears one mask bit. With all four present the constructor is called directly; otherwise a
 * cached reflective constructor fills in defaults.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class DefaultSaveMessageApiImpl_CaptchaPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultSaveMessageApiImpl.CaptchaPayload>() {
    /**
     * These names map to indexes 0 to 3 in this order; the JSON name "captcha_id" fills the
     * property captchaId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("createResponse", "status", "captcha_id", "turnkey")

    private val createResponseAdapter: JsonAdapter<DefaultSaveMessageApiImpl.CreateResponse?> =
        moshi.adapter(
            DefaultSaveMessageApiImpl.CreateResponse::class.java, emptySet<Annotation>(),
            "createResponse"
        )

    private val statusAdapter: JsonAdapter<Any?> = moshi.adapter(
        Any::class.java,
        emptySet<Annotation>(), "status"
    )

    private val turnkeyAdapter: JsonAdapter<DefaultSaveMessageApiImpl.Turnkey?> =
        moshi.adapter(DefaultSaveMessageApiImpl.Turnkey::class.java, emptySet<Annotation>(), "turnkey")

    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.CaptchaPayload>? = null

    override fun toString(): String =
        StringBuilder(62)
            .append("GeneratedJsonAdapter(")
            .append("DefaultSaveMessageApiImpl.CaptchaPayload")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.CaptchaPayload {
        reader.beginObject()
        var createResponse: DefaultSaveMessageApiImpl.CreateResponse? = null
        var status: Any? = null
        var captchaId: Any? = null
        var turnkey: DefaultSaveMessageApiImpl.Turnkey? = null
        // Bits 0 to 3 track createResponse, status, captchaId and turnkey in parameter order, and
        // each bit is cleared on read even for a JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    createResponse = createResponseAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    status = statusAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                2 -> {
                    // captcha_id reuses the Any adapter built for status.
                    captchaId = statusAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    turnkey = turnkeyAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with the low four bits cleared. Example: {"status":"ok","turnkey":null} clears
        // bits 1 and 3, giving -11, so createResponse and captchaId get their defaults through the
        // reflective constructor.
        if (mask0 == -16) {
            return DefaultSaveMessageApiImpl.CaptchaPayload(createResponse, status, captchaId, turnkey)
        }
        // Some optional fields are absent: use the synthetic defaults constructor with the mask.
        val constructorRef = this.constructorRef
            ?: DefaultSaveMessageApiImpl.CaptchaPayload::class.java.getDeclaredConstructor(
                DefaultSaveMessageApiImpl.CreateResponse::class.java,
                Any::class.java, Any::class.java,
                DefaultSaveMessageApiImpl.Turnkey::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
        return constructorRef.newInstance(createResponse, status, captchaId, turnkey, mask0, null)
    }

    override fun toJson(writer: JsonWriter, payload: DefaultSaveMessageApiImpl.CaptchaPayload?) {
        if (payload == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("createResponse")
        createResponseAdapter.toJson(writer, payload.createResponse)
        writer.name("status")
        statusAdapter.toJson(writer, payload.status)
        writer.name("captcha_id")
        // captchaId is written with the same Any adapter, under the snake-case name "captcha_id".
        statusAdapter.toJson(writer, payload.captchaId)
        writer.name("turnkey")
        turnkeyAdapter.toJson(writer, payload.turnkey)
        writer.endObject()
    }
}
