/*
 * Reads and writes FolderResponse as a JSON object with fifteen keys. The constructor fetches one
 * Moshi adapter per value type, once. fromJson walks the object, sends each key by its index in
 * options into a local variable and skips unknown keys. Only after endObject does it build the
 * data class, throwing for any required key that never appeared. toJson emits all fifteen keys in
 * the same order as options, using the JSON names. Every key except messageExpiration must be
 * present and non-null.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import jp.co.weltalin.android.infrastructure.api.Assortment
import jp.co.weltalin.android.infrastructure.api.Link

class FolderResponseJsonAdapter(moshi: Moshi) : JsonAdapter<FolderResponse>() {
    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order; for example, "acctId" at index 8 feeds accountId. Moving or inserting
     * a name without renumbering the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "types", "unread", "total", "softDeleted", "uidNext", "uidValidity",
            "acctId", "highestModSeq", "link", "oldV2Fid", "bidi", "messageExpiration",
            "assortments")
    
    /**
     * This one adapter is shared by all four string properties: id, name, accountId and oldV2Fid.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")
    
    /**
     * Builds the type java.util.List<String> at runtime, because a plain Class object cannot carry
     * the element type; bidiAdapter requests the same type under its own field.
     */
    private val typesAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(), "types")
    
    /**
     * Requested for the primitive long type and reused for all six Long counters: unread, total,
     * softDeleted, uidNext, uidValidity and highestModSeq.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "unread")
    
    private val linkAdapter: JsonAdapter<Link> = moshi.adapter<Link>(Link::class.java, emptySet(), "link")
    
    private val bidiAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(), "bidi")
    
    /**
     * Requested for the boxed Long type instead, which lets a JSON null come back as null for the
     * one nullable property.
     */
    private val messageExpirationAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "messageExpiration")
    
    /**
     * Parameterized as List<Assortment>, so each element is read with the Assortment adapter of
     * the same Moshi instance.
     */
    private val assortmentsAdapter: JsonAdapter<List<Assortment>> = moshi.adapter<List<Assortment>>(Types.newParameterizedType(MutableList::class.java, Assortment::class.java), emptySet(), "assortments")

    public override fun fromJson(reader: JsonReader): FolderResponse {
        // Each property starts as null to mean "not seen yet"; for the required properties, this
        // null is what the missing-key checks at construction test.
        var id: String? = null
        var name: String? = null
        var types: List<String>? = null
        var unread: Long? = null
        var total: Long? = null
        var softDeleted: Long? = null
        var uidNext: Long? = null
        var uidValidity: Long? = null
        var accountId: String? = null
        var highestModSeq: Long? = null
        var link: Link? = null
        var oldV2Fid: String? = null
        var bidi: List<String>? = null
        var messageExpiration: Long? = null
        var assortments: List<Assortment>? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present with a JSON null fails here immediately, and the error
                    // reports both the property name and the JSON key; an absent key is caught
                    // later at construction.
                    id = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    types = typesAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("types_", "types", reader)
                }
                3 -> {
                    unread = longAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("unread", "unread", reader)
                }
                4 -> {
                    total = longAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("total", "total", reader)
                }
                5 -> {
                    softDeleted = longAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("softDeleted", "softDeleted", reader)
                }
                6 -> {
                    uidNext = longAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("uidNext", "uidNext", reader)
                }
                7 -> {
                    uidValidity = longAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("uidValidity", "uidValidity", reader)
                }
                8 -> {
                    // The JSON key is "acctId", so the error names both that key and the property
                    // accountId.
                    accountId = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("accountId", "acctId", reader)
                }
                9 -> {
                    highestModSeq = longAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("highestModSeq", "highestModSeq", reader)
                }
                10 -> {
                    link = linkAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("link", "link", reader)
                }
                11 -> {
                    oldV2Fid = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("oldV2Fid", "oldV2Fid", reader)
                }
                12 -> {
                    bidi = bidiAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("bidi", "bidi", reader)
                }
                13 -> {
                    // There is no check here: a JSON null and an absent key both leave
                    // messageExpiration null.
                    messageExpiration = messageExpirationAdapter.fromJson(reader)
                }
                14 -> {
                    assortments = assortmentsAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("assortments", "assortments", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the unknown key's entire value, including nested objects or arrays,
                    // so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        // The object is fully consumed here. The required-key checks below then run in
        // constructor-argument order, so the first missing key in that order is the one reported.
        reader.endObject()
        return FolderResponse(
                id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
                name = name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader),
                types = types ?: throw com.squareup.moshi.internal.Util.missingProperty("types_", "types", reader),
                unread = unread ?: throw com.squareup.moshi.internal.Util.missingProperty("unread", "unread", reader),
                total = total ?: throw com.squareup.moshi.internal.Util.missingProperty("total", "total", reader),
                softDeleted = softDeleted ?: throw com.squareup.moshi.internal.Util.missingProperty("softDeleted", "softDeleted", reader),
                uidNext = uidNext ?: throw com.squareup.moshi.internal.Util.missingProperty("uidNext", "uidNext", reader),
                uidValidity = uidValidity ?: throw com.squareup.moshi.internal.Util.missingProperty("uidValidity", "uidValidity", reader),
                accountId = accountId ?: throw com.squareup.moshi.internal.Util.missingProperty("accountId", "acctId", reader),
                highestModSeq = highestModSeq ?: throw com.squareup.moshi.internal.Util.missingProperty("highestModSeq", "highestModSeq", reader),
                link = link ?: throw com.squareup.moshi.internal.Util.missingProperty("link", "link", reader),
                oldV2Fid = oldV2Fid ?: throw com.squareup.moshi.internal.Util.missingProperty("oldV2Fid", "oldV2Fid", reader),
                bidi = bidi ?: throw com.squareup.moshi.internal.Util.missingProperty("bidi", "bidi", reader),
                messageExpiration = messageExpiration,
                assortments = assortments ?: throw com.squareup.moshi.internal.Util.missingProperty("assortments", "assortments", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: FolderResponse?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all fifteen keys in options order, including messageExpiration when it is null;
        // whether that null pair appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("types")
        typesAdapter.toJson(writer, value_.types)
        writer.name("unread")
        longAdapter.toJson(writer, value_.unread)
        writer.name("total")
        longAdapter.toJson(writer, value_.total)
        writer.name("softDeleted")
        longAdapter.toJson(writer, value_.softDeleted)
        writer.name("uidNext")
        longAdapter.toJson(writer, value_.uidNext)
        writer.name("uidValidity")
        longAdapter.toJson(writer, value_.uidValidity)
        // The property accountId is written under the JSON key "acctId", mirroring how fromJson
        // reads it.
        writer.name("acctId")
        stringAdapter.toJson(writer, value_.accountId)
        writer.name("highestModSeq")
        longAdapter.toJson(writer, value_.highestModSeq)
        writer.name("link")
        linkAdapter.toJson(writer, value_.link)
        writer.name("oldV2Fid")
        stringAdapter.toJson(writer, value_.oldV2Fid)
        writer.name("bidi")
        bidiAdapter.toJson(writer, value_.bidi)
        writer.name("messageExpiration")
        messageExpirationAdapter.toJson(writer, value_.messageExpiration)
        writer.name("assortments")
        assortmentsAdapter.toJson(writer, value_.assortments)
        writer.endObject()
    }

    /**
     * Capacity 36 is the label's exact length: 21 + 14 + 1.
     */
    public override fun toString(): String = buildString(capacity = 36) {
            append("GeneratedJsonAdapter(").append("FolderResponse").append(')')
        }
}
