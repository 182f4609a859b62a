/*
 * Converts the JSON object for a message detail result to and from ResultMessage using Moshi.
 * fromJson walks the object's keys, matches each one against the options table by position and
 * hands the value to the adapter for that property type; these adapters are fields obtained from
 * the Moshi instance, and unknown keys are skipped. Only header and parts are mandatory, and every
 * other property stays null when absent. toJson writes the same keys in the same order as the
 * options table, so wire names such as csid, part and assortment round-trip to composeSessionId,
 * parts and assortments.
 */
package jp.co.weltalin.android.infrastructure.api.messagedetail

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import jp.co.weltalin.android.infrastructure.api.Assortment
import jp.co.weltalin.android.infrastructure.api.Collaborations
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.Classification
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.Flag
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.Header
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.MessageHeaders
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.Part
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl.ResultMessage
import jp.co.weltalin.android.infrastructure.api.messagedetail.GetMessageDetailCommonResponse.SourceFolderInfo

/**
 * [JsonAdapter] for [DefaultMessageDetailApiImpl.ResultMessage].
 */
public class DefaultMessageDetailApiImpl_ResultMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResultMessage>() {
    /**
     * Keys may arrive in any order, and if a key repeats, the later value overwrites the earlier
     * one because each branch simply reassigns its local.
     */
    public override fun fromJson(reader: JsonReader): ResultMessage {
        reader.beginObject()
        var cid: String? = null
        var classification: Classification? = null
        var collaborations: Collaborations? = null
        var composeSessionId: String? = null
        var flags: Flag? = null
        var hasBlockedImages: Boolean? = null
        var header: Header? = null
        var link: String? = null
        var messageHeaders: MessageHeaders? = null
        var mid: String? = null
        var parts: List<Part>? = null
        var snippet: String? = null
        var sourceFolderInfo: SourceFolderInfo? = null
        var yqtClassId: String? = null
        var assortments: List<Assortment>? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not listed, so these
            // branch numbers must follow the order of the options list exactly; for example the
            // key part gives 10 and lands in parts.
            when (reader.selectName(options)) {
                0 -> cid = stringAdapter.fromJson(reader)
                1 -> classification = classificationAdapter.fromJson(reader)
                2 -> collaborations = collaborationsAdapter.fromJson(reader)
                3 -> composeSessionId = stringAdapter.fromJson(reader)
                4 -> flags = flagAdapter.fromJson(reader)
                5 -> hasBlockedImages = booleanAdapter.fromJson(reader)
                // An explicit JSON null for header is rejected here, while a header that is
                // missing is caught only after the loop by missingProperty, so the two cases give
                // different errors; the same pattern guards parts under the key part.
                6 -> header = headerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "header_",
                    "header",
                    reader
                )
                7 -> link = stringAdapter.fromJson(reader)
                8 -> messageHeaders = messageHeadersAdapter.fromJson(reader)
                9 -> mid = stringAdapter.fromJson(reader)
                10 -> parts = partsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "parts",
                    "part",
                    reader
                )
                11 -> snippet = stringAdapter.fromJson(reader)
                12 -> sourceFolderInfo = sourceFolderInfoAdapter.fromJson(reader)
                13 -> yqtClassId = stringAdapter.fromJson(reader)
                14 -> assortments = assortmentsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must follow the loop so the reader is left positioned after this object for
        // any enclosing adapter.
        reader.endObject()
        // Construction waits until the whole object has been read, so a missing header or parts
        // surfaces as missingProperty carrying the reader's path.
        return ResultMessage(
            cid = cid,
            classification = classification,
            collaborations = collaborations,
            composeSessionId = composeSessionId,
            flags = flags,
            hasBlockedImages = hasBlockedImages,
            header = header ?: throw Util.missingProperty("header_", "header", reader),
            link = link,
            messageHeaders = messageHeaders,
            mid = mid,
            parts = parts ?: throw Util.missingProperty("parts", "part", reader),
            snippet = snippet,
            sourceFolderInfo = sourceFolderInfo,
            yqtClassId = yqtClassId,
            assortments = assortments
        )
    }

    /**
     * Every property is written, including null ones, and whether a null value actually appears in
     * the output is left to the writer's serializeNulls setting; a null ResultMessage itself is
     * refused.
     */
    public override fun toJson(writer: JsonWriter, value_: ResultMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cid")
        stringAdapter.toJson(writer, value_.cid)
        writer.name("classification")
        classificationAdapter.toJson(writer, value_.classification)
        writer.name("collaborations")
        collaborationsAdapter.toJson(writer, value_.collaborations)
        writer.name("csid")
        stringAdapter.toJson(writer, value_.composeSessionId)
        writer.name("flags")
        flagAdapter.toJson(writer, value_.flags)
        writer.name("hasBlockedImages")
        booleanAdapter.toJson(writer, value_.hasBlockedImages)
        writer.name("header")
        headerAdapter.toJson(writer, value_.header)
        writer.name("link")
        stringAdapter.toJson(writer, value_.link)
        writer.name("messageHeaders")
        messageHeadersAdapter.toJson(writer, value_.messageHeaders)
        writer.name("mid")
        stringAdapter.toJson(writer, value_.mid)
        writer.name("part")
        partsAdapter.toJson(writer, value_.parts)
        writer.name("snippet")
        stringAdapter.toJson(writer, value_.snippet)
        writer.name("sourceFolderInfo")
        sourceFolderInfoAdapter.toJson(writer, value_.sourceFolderInfo)
        writer.name("yqtClassId")
        stringAdapter.toJson(writer, value_.yqtClassId)
        writer.name("assortment")
        assortmentsAdapter.toJson(writer, value_.assortments)
        writer.endObject()
    }

    /**
     * The 63 passed to buildString is only the builder's initial capacity, not a limit on the
     * result.
     */
    public override fun toString(): String {
        return buildString(63) {
            append("GeneratedJsonAdapter(")
            append("DefaultMessageDetailApiImpl.ResultMessage")
            append(')')
        }
    }

    /**
     * These wire names are listed in the order the fromJson branches use, so inserting or
     * reordering one shifts every later index.
     */
    private val options: Options = Options.of(
        "cid",
        "classification",
        "collaborations",
        "csid",
        "flags",
        "hasBlockedImages",
        "header",
        "link",
        "messageHeaders",
        "mid",
        "part",
        "snippet",
        "sourceFolderInfo",
        "yqtClassId",
        "assortment"
    )

    /**
     * One String adapter serves every string property; the field name argument only labels this
     * lookup in Moshi's diagnostics.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "cid"
    )

    private val classificationAdapter: JsonAdapter<Classification?> =
        moshi.adapter(Classification::class.java, emptySet(), "classification")

    private val collaborationsAdapter: JsonAdapter<Collaborations?> =
        moshi.adapter(Collaborations::class.java, emptySet(), "collaborations")

    private val flagAdapter: JsonAdapter<Flag?> = moshi.adapter(
        Flag::class.java,
        emptySet(),
        "flags"
    )

    /**
     * javaObjectType selects boxed Boolean, so a JSON null can be held as null instead of failing
     * as a primitive would.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "hasBlockedImages"
    )

    /**
     * The type is declared without a nullable marker, yet fromJson on this adapter can still
     * return null for a JSON null, which is why the read of header checks the result with the
     * elvis operator.
     */
    private val headerAdapter: JsonAdapter<Header> = moshi.adapter(
        Header::class.java,
        emptySet(),
        "header"
    )

    private val messageHeadersAdapter: JsonAdapter<MessageHeaders?> =
        moshi.adapter(MessageHeaders::class.java, emptySet(), "messageHeaders")

    /**
     * newParameterizedType builds the List<Part> type so that Moshi resolves a collection adapter
     * that reads each element with the Part adapter.
     */
    private val partsAdapter: JsonAdapter<List<Part>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Part::class.java
        ),
        emptySet(),
        "parts"
    )

    private val sourceFolderInfoAdapter: JsonAdapter<SourceFolderInfo?> =
        moshi.adapter(SourceFolderInfo::class.java, emptySet(), "sourceFolderInfo")

    /**
     * Unlike parts, this list is nullable, so an absent or null assortment key leaves assortments
     * null without an error.
     */
    private val assortmentsAdapter: JsonAdapter<List<Assortment>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Assortment::class.java
            ),
            emptySet(),
            "assortments"
        )
}
