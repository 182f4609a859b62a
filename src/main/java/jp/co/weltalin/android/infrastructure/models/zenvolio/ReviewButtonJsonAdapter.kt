/*
 * Converts ReviewButton to and from a JSON object whose "positive" object is required and whose
 * "negative" object is optional. Both values are read and written by ButtonContent adapters
 * obtained from Moshi, held in two fields even though they serve the same type. Unknown keys are
 * skipped. toJson always writes both keys, positive first.
 */
package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReviewButtonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReviewButton>() {
    private val options: JsonReader.Options = JsonReader.Options.of("positive", "negative")

    private val positiveAdapter: JsonAdapter<ButtonContent> = moshi.adapter<ButtonContent>(ButtonContent::class.java, emptySet(), "positive")

    private val negativeAdapter: JsonAdapter<ButtonContent> = moshi.adapter<ButtonContent>(ButtonContent::class.java, emptySet(), "negative")

    override fun fromJson(reader: JsonReader): ReviewButton {
        var positive: ButtonContent? = null
        var negative: ButtonContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> positive = positiveAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "positive", "positive", reader)
                // Unlike positive there is no null check here, so an absent "negative" key simply
                // leaves it null, and whatever negativeAdapter returns for a JSON null is passed
                // through unchecked.
                1 -> negative = negativeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReviewButton(
            positive = positive ?: throw Util.missingProperty("positive", "positive", reader),
            negative = negative
        )
    }

    override fun toJson(writer: JsonWriter, value: ReviewButton?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("positive")
        positiveAdapter.toJson(writer, value.positive)
        writer.name("negative")
        negativeAdapter.toJson(writer, value.negative)
        writer.endObject()
    }

    /**
     * 34 = 21 for "GeneratedJsonAdapter(" + 12 for "ReviewButton" + 1 for ")".
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("ReviewButton").append(')')
        }
}
