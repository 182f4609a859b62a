/*
 * Reads and writes ImapLoginGuideUpdateResult as a JSON object whose only recognised key is
 * "tutorial". That value is handed to a Tutorial adapter obtained from the given Moshi instance.
 * Reading ignores every other key, and writing always emits the "tutorial" key.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ImapLoginGuideUpdateResultのJSONアダプタ
 *
 */
class ImapLoginGuideUpdateResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<ImapLoginGuideUpdateResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tutorial")
    private val tutorialAdapter: JsonAdapter<Tutorial> = moshi.adapter(Tutorial::class.java, emptySet(), "tutorial")

    /**
     * A missing "tutorial" key leaves tutorial null and the result is still built; if the key
     * appears twice, the last value wins.
     */
    override fun fromJson(reader: JsonReader): ImapLoginGuideUpdateResult {
        var tutorial: Tutorial? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tutorial = tutorialAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name and
                    // then its value must both be skipped to reach the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ImapLoginGuideUpdateResult(tutorial)
    }

    override fun toJson(writer: JsonWriter, value: ImapLoginGuideUpdateResult?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("tutorial")
        tutorialAdapter.toJson(writer, value.tutorial)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ImapLoginGuideUpdateResult").append(')')
    }
}
