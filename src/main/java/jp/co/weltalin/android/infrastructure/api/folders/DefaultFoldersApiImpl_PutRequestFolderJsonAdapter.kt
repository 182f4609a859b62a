/*
 * Converts the folder body of a PUT request between JSON and PutRequestFolder, mapping the JSON
 * key "acctId" to accountId. All three members (name, types and accountId) are required and
 * non-null, so there is no mask or defaults constructor as in the POST folder. Each value is read
 * into a local, and construction fails if any of them is still null.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl.PutRequestFolder

internal class DefaultFoldersApiImpl_PutRequestFolderJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.PutRequestFolder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "types", "acctId")
    /**
     * Shared by name and accountId, since both are plain non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "types")

    override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.PutRequestFolder {
        var name: String? = null
        var types: List<String>? = null
        var accountId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                // An empty array is accepted and gives an empty list; only null or a missing key
                // is rejected.
                1 -> types = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("types_", "types", reader)
                2 -> accountId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId", "acctId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in parameter order, so input missing both name and acctId reports name
        // first.
        return PutRequestFolder(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                types = types ?: throw Util.missingProperty("types_", "types", reader),
                accountId = accountId ?: throw Util.missingProperty("accountId", "acctId", reader))
    }

    override fun toJson(writer: JsonWriter, value: DefaultFoldersApiImpl.PutRequestFolder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("types")
        listOfStringAdapter.toJson(writer, value.types)
        writer.name("acctId")
        // accountId is written under "acctId", the same key fromJson reads, so the output of
        // toJson parses back through this adapter.
        stringAdapter.toJson(writer, value.accountId)
        writer.endObject()
    }

    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("DefaultFoldersApiImpl.PutRequestFolder").append(')')
    }
}
