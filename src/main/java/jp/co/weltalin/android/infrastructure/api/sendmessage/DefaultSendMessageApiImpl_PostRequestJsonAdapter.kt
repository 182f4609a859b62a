/*
 * Converts a PostRequest to and from a JSON object with keys "csid", "destinationFolder",
 * "captcha" and "actions". Unlike the Message and SentStatus adapters, it accepts JSON null for
 * every key and does not fail on missing keys. fromJson records in mask0 which of the last three
 * keys were read. When any of them is absent, it calls PostRequest's mask-taking constructor
 * through reflection, so the class's own default values fill the gaps. That constructor is looked
 * up on first need and kept in constructorRef for later calls.
 */
package jp.co.weltalin.android.infrastructure.api.sendmessage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import jp.co.weltalin.android.infrastructure.api.sendmessage.DefaultSendMessageApiImpl.Actions
import jp.co.weltalin.android.infrastructure.api.sendmessage.DefaultSendMessageApiImpl.Captcha
import jp.co.weltalin.android.infrastructure.api.sendmessage.DefaultSendMessageApiImpl.DestinationFolder
import jp.co.weltalin.android.infrastructure.api.sendmessage.DefaultSendMessageApiImpl.PostRequest

@Suppress("unused", "ClassName", "REDUNDANT_PROJECTION", "DEPRECATION", "MemberVisibilityCanBePrivate", "LocalVariableName", "UNCHECKED_CAST")
internal class DefaultSendMessageApiImpl_PostRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("csid",
        "destinationFolder", "captcha",
        "actions")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "composeSessionId")

    private val destinationFolderAdapter: JsonAdapter<DestinationFolder> =
        moshi.adapter(DestinationFolder::class.java, emptySet(), "destinationFolder")

    private val captchaAdapter: JsonAdapter<Captcha> = moshi.adapter(Captcha::class.java,
        emptySet(), "captcha")

    private val actionsAdapter: JsonAdapter<Actions> = moshi.adapter(Actions::class.java,
        emptySet(), "actions")

    @Volatile
    private var constructorRef: Constructor<PostRequest>? = null

    override fun fromJson(reader: JsonReader): PostRequest {
        var composeSessionId: String? = null
        var destinationFolder: DestinationFolder? = null
        var captcha: Captcha? = null
        var actions: Actions? = null

        // Starts with every bit set. Bits 1, 2 and 3 stand for destinationFolder, captcha and
        // actions, and each is cleared when its key is read. Bit 0, for composeSessionId, is never
        // cleared here.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // There is no null check, so a JSON null or a missing "csid" leaves
                // composeSessionId null in both construction branches.
                0 -> composeSessionId = stringAdapter.fromJson(reader)
                1 -> {
                    destinationFolder = destinationFolderAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    captcha = captchaAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    actions = actionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 is -1 with bits 1, 2 and 3 cleared, which means all three keys were seen.
        // Example: a body with only "csid" and "captcha" gives -1 and 0xfffffffb = 0xfffffffb,
        // which differs, so the reflective branch runs with bits 1 and 3 still set. A key present
        // with a JSON null still clears its bit, so null is passed in place of the default.
        if (mask0 == 0xfffffff1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PostRequest(
                composeSessionId = composeSessionId,
                destinationFolder = destinationFolder,
                captcha = captcha,
                actions = actions
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<PostRequest> = this.constructorRef ?:
            PostRequest::class.java.getDeclaredConstructor(String::class.java,
                DestinationFolder::class.java,
                Captcha::class.java, Actions::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The last two arguments are the mask, whose set bits tell the constructor which
            // parameters get their default values, and null for the marker parameter that only
            // sets this constructor's signature apart.
            return localConstructor.newInstance(
                composeSessionId,
                destinationFolder,
                captcha,
                actions,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all four keys on every call, in a fixed order. Each property is passed to its adapter
     * as it is, even when null. A null PostRequest itself is refused.
     */
    override fun toJson(writer: JsonWriter, value_: PostRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("csid")
        stringAdapter.toJson(writer, value_.composeSessionId)
        writer.name("destinationFolder")
        destinationFolderAdapter.toJson(writer, value_.destinationFolder)
        writer.name("captcha")
        captchaAdapter.toJson(writer, value_.captcha)
        writer.name("actions")
        actionsAdapter.toJson(writer, value_.actions)
        writer.endObject()
    }

    override fun toString(): String = buildString(59) {
            append("GeneratedJsonAdapter(").append("DefaultSendMessageApiImpl.PostRequest").append(')')
        }
}
