/*
 * Reads and writes Content as a JSON object with "id", "image_url", "button" and "closed_button",
 * all required and non-null. The "button" value is a nested object handed to the ReviewButton
 * adapter obtained from Moshi, which in turn reads ButtonContent, so a bad nested field fails the
 * whole Content read. fromJson collects each field into a nullable local, closes the object, and
 * only then checks for absent keys. toJson writes the four keys in the same order.
 */
package jp.co.weltalin.android.infrastructure.models.zenvolio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Content>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "image_url", "button",
            "closed_button")

    /**
     * This adapter is used for both id and image_url, even though the lookup names only "id".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "id")

    private val reviewButtonAdapter: JsonAdapter<ReviewButton> = moshi.adapter<ReviewButton>(ReviewButton::class.java, emptySet(),
            "button")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "closedButton")

    override fun fromJson(reader: JsonReader): Content {
        var id: String? = null
        var imageUrl: String? = null
        var button: ReviewButton? = null
        var closedButton: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once through Util.unexpectedNull, while an absent key
                // is caught only after endObject through Util.missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                1 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "imageUrl", "image_url", reader)
                2 -> button = reviewButtonAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "button", "button", reader)
                // The boxed Boolean local lets null mean "not seen yet", so a false value is still
                // told apart from an absent key.
                3 -> closedButton = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("closedButton", "closed_button", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Content(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "image_url", reader),
            button = button ?: throw Util.missingProperty("button", "button", reader),
            closedButton = closedButton ?: throw Util.missingProperty("closedButton", "closed_button", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Content?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("image_url")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.name("button")
        reviewButtonAdapter.toJson(writer, value.button)
        writer.name("closed_button")
        booleanAdapter.toJson(writer, value.closedButton)
        writer.endObject()
    }

    /**
     * 29 matches "GeneratedJsonAdapter(" (21 characters), "Content" (7) and ")" (1).
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Content").append(')')
    }
}
