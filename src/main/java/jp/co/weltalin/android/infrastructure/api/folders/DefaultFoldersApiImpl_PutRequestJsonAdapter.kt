/*
 * Converts a folder update request between JSON and DefaultFoldersApiImpl.PutRequest. The JSON is
 * an object whose only key, "folder", is read and written through a PutRequestFolder adapter that
 * the constructor fetches once from Moshi. Reading requires that key with a non-null value.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DefaultFoldersApiImpl_PutRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.PutRequest>() {
    /**
     * Index 0 from selectName below means "folder"; any other key gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("folder")
    
    private val folderAdapter: JsonAdapter<DefaultFoldersApiImpl.PutRequestFolder> = moshi.adapter<DefaultFoldersApiImpl.PutRequestFolder>(DefaultFoldersApiImpl.PutRequestFolder::class.java, emptySet(), "folder")

    public override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.PutRequest {
        var folder: DefaultFoldersApiImpl.PutRequestFolder? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated "folder" key overwrites the earlier value, and an explicit JSON
                    // null fails at once rather than later as a missing key.
                    folder = folderAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("folder", "folder",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key check runs only after endObject, so the whole object is consumed before
        // this throws.
        return DefaultFoldersApiImpl.PutRequest(
                folder = folder ?: throw com.squareup.moshi.internal.Util.missingProperty("folder", "folder", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: DefaultFoldersApiImpl.PutRequest?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("folder")
        folderAdapter.toJson(writer, value_.folder)
        writer.endObject()
    }

    /**
     * Capacity 54 is the label's exact length: 21 for the prefix, 32 for the type name and 1 for
     * the parenthesis.
     */
    public override fun toString(): String = buildString(capacity = 54) {
            append("GeneratedJsonAdapter(").append("DefaultFoldersApiImpl.PutRequest").append(')')
        }
}
