/*
 * Converts the GET result object, whose one required "folders" member is a JSON array read into a
 * List of FolderResponse by an adapter Moshi builds for that parameterized type. Unlike the
 * envelope around it, a missing or null "folders" is an error. A successful parse therefore always
 * returns a non-null list, which may be empty.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl.GetResult

internal class DefaultFoldersApiImpl_GetResultJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.GetResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("folders")
    private val listOfNullableFolderResponseAdapter: JsonAdapter<List<FolderResponse>> = moshi.adapter(Types.newParameterizedType(List::class.java, FolderResponse::class.java), emptySet(), "folders")

    override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.GetResult {
        var folders: List<FolderResponse>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, while an absent key gets
                // through the loop and fails at the missingProperty check below.
                0 -> folders = listOfNullableFolderResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folders", "folders", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An input of {} fails here, while {"folders": []} yields an empty list.
        return GetResult(
                folders = folders ?: throw Util.missingProperty("folders", "folders", reader))
    }

    override fun toJson(writer: JsonWriter, value: DefaultFoldersApiImpl.GetResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("folders")
        listOfNullableFolderResponseAdapter.toJson(writer, value.folders)
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("DefaultFoldersApiImpl.GetResult").append(')')
    }
}
