/*
 * Converts the POST request body, a JSON object with one required "folder" member whose contents
 * are handled by the adapter Moshi supplies for PostRequestFolder. toJson writes the wrapper
 * object and lets that nested adapter write the folder's own keys inside it. fromJson does the
 * reverse and rejects a body that has no folder.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl.PostRequest
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl.PostRequestFolder

internal class DefaultFoldersApiImpl_PostRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.PostRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("folder")
    private val postRequestFolderAdapter: JsonAdapter<PostRequestFolder?> = moshi.adapter(PostRequestFolder::class.java, emptySet(), "folder")

    override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.PostRequest {
        var folder: PostRequestFolder? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for "folder" fails at once, and a body without the key fails at the
                // missingProperty check after endObject. So a PostRequest built here never holds a
                // null folder.
                0 -> folder = postRequestFolderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folder", "folder", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PostRequest(
                folder = folder ?: throw Util.missingProperty("folder", "folder", reader))
    }

    override fun toJson(writer: JsonWriter, value: DefaultFoldersApiImpl.PostRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("folder")
        postRequestFolderAdapter.toJson(writer, value.folder)
        writer.endObject()
    }

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("DefaultFoldersApiImpl.PostRequest").append(')')
    }
}
