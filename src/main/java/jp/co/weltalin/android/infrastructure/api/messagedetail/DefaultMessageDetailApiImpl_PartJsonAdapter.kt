/*
 * Converts between the JSON form of one message part and DefaultMessageDetailApiImpl.Part. Five
 * child adapters, resolved once in the constructor, cover all value types. fromJson matches keys
 * against the options table, decodes each value into a nullable local and builds a Part after the
 * object closes. toJson writes the same 21 keys in table order. No field is required: an absent
 * key and an explicit JSON null both leave the property null, and unknown keys are skipped.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DefaultMessageDetailApiImpl_PartJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultMessageDetailApiImpl.Part>() {
    /**
     * The position of each name is the index the when branches in fromJson rely on, so order
     * changes must be mirrored there. Matching is exact, so the lowercase key "thumbnailurl" is
     * the one that feeds thumbnailUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("annotation", "contentId", "disposition",
        "dispParams", "downloadUrl", "downloadUrlV3", "filename", "internalDownloadUrl", "isTruncated", "message",
        "partId", "referencedInline", "scanStatus", "size", "subtype", "text", "textExtractionUrl", "thumbnailurl",
        "type", "typeParams", "yivPrefixNumber")

    private val annotationAdapter: JsonAdapter<DefaultMessageDetailApiImpl.Annotation?> =
        moshi.adapter(DefaultMessageDetailApiImpl.Annotation::class.java, emptySet(), "annotation")

    /**
     * Shared by all 16 string fields of Part.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "contentId")

    /**
     * Boxed Boolean, so isTruncated and referencedInline can each be null.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isTruncated")

    /**
     * Decoding of the nested message object is delegated entirely to the adapter Moshi supplies
     * for ResultMessage.
     */
    private val resultMessageAdapter: JsonAdapter<DefaultMessageDetailApiImpl.ResultMessage?> =
        moshi.adapter(DefaultMessageDetailApiImpl.ResultMessage::class.java, emptySet(), "message")

    /**
     * Boxed Long, so size may be null; a fractional value or one beyond the 64-bit range fails to
     * decode.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

    /**
     * Fails unless the next token opens an object, and a repeated key keeps its last value.
     * Example: {"partId":"2","size":1024,"thumbnailurl":"u","thumbnailUrl":"v"} gives partId "2",
     * size 1024 and thumbnailUrl "u". The camel-case "thumbnailUrl" key matches no table entry, so
     * it is skipped. Every other field stays null.
     */
    override fun fromJson(reader: JsonReader): DefaultMessageDetailApiImpl.Part {
        var annotation: DefaultMessageDetailApiImpl.Annotation? = null
        var contentId: String? = null
        var disposition: String? = null
        var dispParams: String? = null
        var downloadUrl: String? = null
        var downloadUrlV3: String? = null
        var filename: String? = null
        var internalDownloadUrl: String? = null
        var isTruncated: Boolean? = null
        var message: DefaultMessageDetailApiImpl.ResultMessage? = null
        var partId: String? = null
        var referencedInline: Boolean? = null
        var scanStatus: String? = null
        var size: Long? = null
        var subtype: String? = null
        var text: String? = null
        var textExtractionUrl: String? = null
        var thumbnailUrl: String? = null
        var type: String? = null
        var typeParams: String? = null
        var yivPrefixNumber: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The when needs no else branch because selectName returns only an index from 0 to 20
            // or -1.
            when (reader.selectName(options)) {
                0 -> {
                    annotation = annotationAdapter.fromJson(reader)
                }
                1 -> {
                    contentId = stringAdapter.fromJson(reader)
                }
                2 -> {
                    disposition = stringAdapter.fromJson(reader)
                }
                3 -> {
                    dispParams = stringAdapter.fromJson(reader)
                }
                4 -> {
                    downloadUrl = stringAdapter.fromJson(reader)
                }
                5 -> {
                    downloadUrlV3 = stringAdapter.fromJson(reader)
                }
                6 -> {
                    filename = stringAdapter.fromJson(reader)
                }
                7 -> {
                    internalDownloadUrl = stringAdapter.fromJson(reader)
                }
                8 -> {
                    isTruncated = booleanAdapter.fromJson(reader)
                }
                9 -> {
                    message = resultMessageAdapter.fromJson(reader)
                }
                10 -> {
                    partId = stringAdapter.fromJson(reader)
                }
                11 -> {
                    referencedInline = booleanAdapter.fromJson(reader)
                }
                12 -> {
                    scanStatus = stringAdapter.fromJson(reader)
                }
                13 -> {
                    size = longAdapter.fromJson(reader)
                }
                14 -> {
                    subtype = stringAdapter.fromJson(reader)
                }
                15 -> {
                    text = stringAdapter.fromJson(reader)
                }
                16 -> {
                    textExtractionUrl = stringAdapter.fromJson(reader)
                }
                17 -> {
                    thumbnailUrl = stringAdapter.fromJson(reader)
                }
                18 -> {
                    type = stringAdapter.fromJson(reader)
                }
                19 -> {
                    typeParams = stringAdapter.fromJson(reader)
                }
                20 -> {
                    yivPrefixNumber = stringAdapter.fromJson(reader)
                }
                -1 -> {
                    // The unmatched name is still pending after selectName, so it must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All 21 values are passed without any presence or null check.
        return DefaultMessageDetailApiImpl.Part(
                annotation = annotation,
                contentId = contentId,
                disposition = disposition,
                dispParams = dispParams,
                downloadUrl = downloadUrl,
                downloadUrlV3 = downloadUrlV3,
                filename = filename,
                internalDownloadUrl = internalDownloadUrl,
                isTruncated = isTruncated,
                message = message,
                partId = partId,
                referencedInline = referencedInline,
                scanStatus = scanStatus,
                size = size,
                subtype = subtype,
                text = text,
                textExtractionUrl = textExtractionUrl,
                thumbnailUrl = thumbnailUrl,
                type = type,
                typeParams = typeParams,
                yivPrefixNumber = yivPrefixNumber
        )
    }

    /**
     * A null part is rejected with NullPointerException, so callers that need to write null must
     * wrap the adapter with nullSafe(). Null fields are written or dropped according to the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, part: DefaultMessageDetailApiImpl.Part?) {
        if (part == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("annotation")
        annotationAdapter.toJson(writer, part.annotation)
        writer.name("contentId")
        stringAdapter.toJson(writer, part.contentId)
        writer.name("disposition")
        stringAdapter.toJson(writer, part.disposition)
        writer.name("dispParams")
        stringAdapter.toJson(writer, part.dispParams)
        writer.name("downloadUrl")
        stringAdapter.toJson(writer, part.downloadUrl)
        writer.name("downloadUrlV3")
        stringAdapter.toJson(writer, part.downloadUrlV3)
        writer.name("filename")
        stringAdapter.toJson(writer, part.filename)
        writer.name("internalDownloadUrl")
        stringAdapter.toJson(writer, part.internalDownloadUrl)
        writer.name("isTruncated")
        booleanAdapter.toJson(writer, part.isTruncated)
        writer.name("message")
        resultMessageAdapter.toJson(writer, part.message)
        writer.name("partId")
        stringAdapter.toJson(writer, part.partId)
        writer.name("referencedInline")
        booleanAdapter.toJson(writer, part.referencedInline)
        writer.name("scanStatus")
        stringAdapter.toJson(writer, part.scanStatus)
        writer.name("size")
        longAdapter.toJson(writer, part.size)
        writer.name("subtype")
        stringAdapter.toJson(writer, part.subtype)
        writer.name("text")
        stringAdapter.toJson(writer, part.text)
        writer.name("textExtractionUrl")
        stringAdapter.toJson(writer, part.textExtractionUrl)
        // The lowercase key matches the options table, so reading this output back restores
        // thumbnailUrl.
        writer.name("thumbnailurl")
        stringAdapter.toJson(writer, part.thumbnailUrl)
        writer.name("type")
        stringAdapter.toJson(writer, part.type)
        writer.name("typeParams")
        stringAdapter.toJson(writer, part.typeParams)
        writer.name("yivPrefixNumber")
        stringAdapter.toJson(writer, part.yivPrefixNumber)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 54 is 21 prefix characters, 32 for the type name and 1 for the closing
        // parenthesis.
        return buildString(54) {
            append("GeneratedJsonAdapter(").append("DefaultMessageDetailApiImpl.Part").append(')')
        }
    }
}
