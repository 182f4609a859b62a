/*
 * Reads and writes Actions as a JSON object holding the single boolean key "applyToSubFolders".
 * fromJson walks the object's keys, matches each name against options and skips unknown ones. It
 * builds Actions only after the object closes, so a missing or null value fails instead of
 * defaulting to false.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * DefaultFoldersApiImpl.Actions クラスが対象の JsonAdapter です。
 */
internal class DefaultFoldersApiImpl_ActionsJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.Actions>() {

    /**
     * Option index 0 here is branch 0 in fromJson's when, so adding a key means adding a branch
     * with the matching index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("applyToSubFolders")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "applyToSubFolders")

    override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.Actions {
        var applyToSubFolders: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once, and if the key repeats, the last value
                // wins.
                0 -> applyToSubFolders = booleanAdapter.fromJson(reader)
                    ?: throw unexpectedNull("applyToSubFolders", "applyToSubFolders", reader)
                -1 -> { // 未知のキーはスキップ
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return DefaultFoldersApiImpl.Actions(
            applyToSubFolders = applyToSubFolders ?: throw missingProperty("applyToSubFolders", "applyToSubFolders", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DefaultFoldersApiImpl.Actions?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Exactly one key is written, so the output always has what fromJson requires.
        writer.name("applyToSubFolders")
        booleanAdapter.toJson(writer, value.applyToSubFolders)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "DefaultFoldersApiImpl.Actions" + ")"
}
