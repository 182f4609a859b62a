/*
 * Converts a message-detail post result between JSON and PostResult, mapping the keys "code",
 * "folder" and "message" to codes, folder and messages. The constructor builds one delegate
 * adapter per property from the shared Moshi instance, and fromJson and toJson reuse them on every
 * call. fromJson collects values in one pass and checks required ones after endObject, so key
 * order in the JSON does not matter.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PostResultJsonAdapter(moshi: Moshi) : JsonAdapter<PostResult>() {
    /**
     * The order of names fixes the indexes selectName returns: 0 for "code", 1 for "folder", 2 for
     * "message", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "folder", "message")

    private val codesAdapter: JsonAdapter<List<GetMessageDetailCommonResponse.Code>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, GetMessageDetailCommonResponse.Code::class.java),
        emptySet(), "codes")

    private val folderAdapter: JsonAdapter<GetMessageDetailCommonResponse.Folder> = moshi.adapter<GetMessageDetailCommonResponse.Folder>(GetMessageDetailCommonResponse.Folder::class.java, emptySet(),
        "folder")

    private val messagesAdapter: JsonAdapter<List<DefaultMessageDetailApiImpl.ResultMessage>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, DefaultMessageDetailApiImpl.ResultMessage::class.java),
        emptySet(), "messages")

    override fun fromJson(reader: JsonReader): PostResult {
        reader.beginObject()
        // Locals start null so an absent key stays detectable after the loop; a repeated key
        // overwrites the earlier value.
        var codes: List<GetMessageDetailCommonResponse.Code>? = null
        var folder: GetMessageDetailCommonResponse.Folder? = null
        var messages: List<DefaultMessageDetailApiImpl.ResultMessage>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // codes may be null, so an explicit null or a missing "code" key both give null
                // codes without error.
                0 -> codes = codesAdapter.fromJson(reader)
                1 -> folder = folderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folder", "folder", reader)
                2 -> messages = messagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messages", "message", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "folder" or "message" key fails here, reporting the property and JSON names;
        // an explicit null for them already failed inside the loop.
        return PostResult(codes, folder ?: throw Util.missingProperty("folder", "folder", reader), messages ?: throw Util.missingProperty("messages", "message", reader))
    }

    override fun toJson(writer: JsonWriter, value_: PostResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written, including "code" when codes is null.
        writer.name("code")
        codesAdapter.toJson(writer, value_.codes)
        writer.name("folder")
        folderAdapter.toJson(writer, value_.folder)
        writer.name("message")
        messagesAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(32).run {
        append("GeneratedJsonAdapter").append('(')
        append("PostResult")
        append(')')
        toString()
    }
}
