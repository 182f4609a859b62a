/*
 * Reads and writes DeleteRequest as a JSON object whose one required key, "actions", holds a
 * nested Actions object. The nested value goes to the Actions adapter that Moshi resolves at
 * construction, so the same null and missing-key checks apply at both levels.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * DefaultFoldersApiImpl.DeleteRequest クラスが対象の JsonAdapter です。
 */
internal class DefaultFoldersApiImpl_DeleteRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.DeleteRequest>() {

    /**
     * The single option maps "actions" to index 0 for the when branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("actions")

    // 依存しているアダプタを解決します。
    private val actionsAdapter: JsonAdapter<DefaultFoldersApiImpl.Actions> =
        moshi.adapter(DefaultFoldersApiImpl.Actions::class.java, emptySet(), "actions")


    override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.DeleteRequest {
        var actions: DefaultFoldersApiImpl.Actions? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For {"actions":{"applyToSubFolders":false},"x":1} the nested object goes to
                // actionsAdapter and "x" is skipped, while "actions": null throws.
                0 -> actions = actionsAdapter.fromJson(reader)
                    ?: throw unexpectedNull("actions", "actions", reader)
                -1 -> { // 未知のキーはスキップ
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Reached only after endObject, so a body that never named actions throws missingProperty
        // here.
        return DefaultFoldersApiImpl.DeleteRequest(
            actions = actions ?: throw missingProperty("actions", "actions", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DefaultFoldersApiImpl.DeleteRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("actions")
        // Writing also delegates to actionsAdapter, which gives
        // {"actions":{"applyToSubFolders":...}}.
        actionsAdapter.toJson(writer, value.actions)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "DefaultFoldersApiImpl.DeleteRequest" + ")"
}
