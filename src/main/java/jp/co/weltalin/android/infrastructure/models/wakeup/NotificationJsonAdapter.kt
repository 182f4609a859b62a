/*
 * Converts a Notification to and from a JSON object with Moshi. fromJson reads the keys enable,
 * target and content in any order into locals, hands each value to its own nested adapter, and
 * builds the object only after the closing brace. toJson writes the same three keys in a fixed
 * order. All three fields are required, so a null value or an absent key throws instead of
 * yielding a partial object.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class NotificationJsonAdapter(moshi: Moshi) : JsonAdapter<Notification>() {
    /**
     * Index order here must match the when branches in fromJson: enable is 0, target is 1 and
     * content is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "target", "content")

    private val enableAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "enable")
    private val targetAdapter: JsonAdapter<WakeUpTarget> =
        moshi.adapter(WakeUpTarget::class.java, emptySet(), "target")
    /**
     * Built from a parameterized List<WakeUpContent> type so that Moshi resolves an adapter for
     * the element type, not a raw list.
     */
    private val contentAdapter: JsonAdapter<List<WakeUpContent>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WakeUpContent::class.java),
            emptySet(), "content")

    override fun fromJson(reader: JsonReader): Notification {
        return reader.run {
            var enable: Boolean? = null
            var target: WakeUpTarget? = null
            var content: List<WakeUpContent>? = null

            beginObject()
            while (hasNext()) {
                // selectName returns -1 for any key not in options, and a repeated key simply
                // overwrites the earlier value.
                when (selectName(options)) {
                    0 -> {
                        enable = enableAdapter.fromJson(this)
                        if (enable == null) {
                            throw unexpectedNull("enable", "enable", this)
                        }
                    }
                    1 -> {
                        target = targetAdapter.fromJson(this)
                        if (target == null) {
                            throw unexpectedNull("target", "target", this)
                        }
                    }
                    2 -> {
                        content = contentAdapter.fromJson(this)
                        if (content == null) {
                            throw unexpectedNull("content", "content", this)
                        }
                    }
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                }
            }
            endObject()
            // These elvis throws report a key that never appeared, unlike the checks above, which
            // report a key that was present but held a null value.
            Notification(
                enable = enable ?: throw missingProperty("enable", "enable", this),
                target = target ?: throw missingProperty("target", "target", this),
                content = content ?: throw missingProperty("content", "content", this))
        }
    }

    override fun toJson(writer: JsonWriter, value: Notification?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("enable")
            enableAdapter.toJson(this, value.enable)
            name("target")
            targetAdapter.toJson(this, value.target)
            name("content")
            contentAdapter.toJson(this, value.content)
            endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"Notification"})"
}
