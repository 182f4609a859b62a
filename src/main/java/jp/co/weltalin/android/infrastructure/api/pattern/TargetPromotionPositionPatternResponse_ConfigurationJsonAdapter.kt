/*
 * Converts JSON objects to and from TargetPromotionPositionPatternResponse.Configuration, a record
 * of twelve string fields. fromJson walks the object key by key, matches each name against a fixed
 * option list and keeps the decoded value in a local variable. It builds the Configuration only
 * after the whole object is read. bannerImageUrl, url and updateDate are required and throw when
 * null or absent, while the other nine accept both. toJson writes all twelve names in that same
 * fixed order.
 */
package jp.co.weltalin.android.infrastructure.api.pattern

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class TargetPromotionPositionPatternResponse_ConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<TargetPromotionPositionPatternResponse.Configuration>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; inserting or reordering a name shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bannerImageUrl", "positiveButtonText", "negativeButtonText", "url", "allowedDomains", "allowedUrls", "updateDate", "adHiddenUserInvisible", "maxOsVersion", "minOsVersion", "maxAppVersion", "minAppVersion")

    /**
     * Shared by the three fields that must be non-null: bannerImageUrl, url and updateDate.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "bannerImageUrl")

    /**
     * Shared by the nine optional fields, so a JSON null decodes to Kotlin null instead of
     * failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "positiveButtonText")

    override fun fromJson(reader: JsonReader): TargetPromotionPositionPatternResponse.Configuration {
        // Null here means "not seen yet"; required fields are checked for it only after the whole
        // object has been consumed.
        var bannerImageUrl: String? = null
        var positiveButtonText: String? = null
        var negativeButtonText: String? = null
        var url: String? = null
        var allowedDomains: String? = null
        var allowedUrls: String? = null
        var updateDate: String? = null
        var adHiddenUserInvisible: String? = null
        var maxOsVersion: String? = null
        var minOsVersion: String? = null
        var maxAppVersion: String? = null
        var minAppVersion: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A name outside the list gives -1 and is still unread, so it must be skipped
            // explicitly. A repeated key is not rejected; its later value overwrites the earlier
            // one.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field fails here at once, before the
                    // rest of the object is read.
                    bannerImageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bannerImageUrl", "bannerImageUrl", reader)
                }
                1 -> positiveButtonText = nullableStringAdapter.fromJson(reader)

                2 -> negativeButtonText = nullableStringAdapter.fromJson(reader)

                3 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                }
                4 -> allowedDomains = nullableStringAdapter.fromJson(reader)

                5 -> allowedUrls = nullableStringAdapter.fromJson(reader)

                6 -> {
                    updateDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateDate", "updateDate", reader)
                }
                7 -> adHiddenUserInvisible = nullableStringAdapter.fromJson(reader)

                8 -> maxOsVersion = nullableStringAdapter.fromJson(reader)

                9 -> minOsVersion = nullableStringAdapter.fromJson(reader)

                10 -> maxAppVersion = nullableStringAdapter.fromJson(reader)

                11 -> minAppVersion = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked in argument order, so {"url":"x","updateDate":"y"} fails on
        // bannerImageUrl, and with all three missing the error still names bannerImageUrl first.
        return TargetPromotionPositionPatternResponse.Configuration(
                bannerImageUrl ?: throw Util.missingProperty("bannerImageUrl", "bannerImageUrl", reader),
                positiveButtonText,
                negativeButtonText,
                url ?: throw Util.missingProperty("url", "url", reader),
                allowedDomains,
                allowedUrls,
                updateDate ?: throw Util.missingProperty("updateDate", "updateDate", reader),
                adHiddenUserInvisible,
                maxOsVersion,
                minOsVersion,
                maxAppVersion,
                minAppVersion)
    }

    /**
     * Optional fields are written even when null, and a null Configuration itself is rejected
     * rather than written.
     */
    override fun toJson(writer: JsonWriter, value_: TargetPromotionPositionPatternResponse.Configuration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("bannerImageUrl")
        stringAdapter.toJson(writer, value_.bannerImageUrl)

        writer.name("positiveButtonText")
        nullableStringAdapter.toJson(writer, value_.positiveButtonText)

        writer.name("negativeButtonText")
        nullableStringAdapter.toJson(writer, value_.negativeButtonText)

        writer.name("url")
        stringAdapter.toJson(writer, value_.url)

        writer.name("allowedDomains")
        nullableStringAdapter.toJson(writer, value_.allowedDomains)

        writer.name("allowedUrls")
        nullableStringAdapter.toJson(writer, value_.allowedUrls)

        writer.name("updateDate")
        stringAdapter.toJson(writer, value_.updateDate)

        writer.name("adHiddenUserInvisible")
        nullableStringAdapter.toJson(writer, value_.adHiddenUserInvisible)

        writer.name("maxOsVersion")
        nullableStringAdapter.toJson(writer, value_.maxOsVersion)

        writer.name("minOsVersion")
        nullableStringAdapter.toJson(writer, value_.minOsVersion)

        writer.name("maxAppVersion")
        nullableStringAdapter.toJson(writer, value_.maxAppVersion)

        writer.name("minAppVersion")
        nullableStringAdapter.toJson(writer, value_.minAppVersion)

        writer.endObject()
    }

    /**
     * The capacity 74 is the exact result length: a 21-character prefix, a 52-character type name
     * and one closing parenthesis.
     */
    override fun toString(): String = buildString(74) {
        append("GeneratedJsonAdapter(").append("TargetPromotionPositionPatternResponse.Configuration")
                .append(')')
    }
}
