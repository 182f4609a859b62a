/*
 * Maps DefaultSaveMessageApiImpl.AppliedFilter to and from a JSON object with members "id", "dea",
 * "action" and "folder". "id" and "dea" are required and may not be null, while "action" and
 * "folder" may be null or absent. fromJson records in an int bit mask which optional members
 * appeared. When both did, it calls the plain constructor. Otherwise it calls a defaults-filling
 * constructor, found once by reflection and cached. toJson always writes all four members.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class DefaultSaveMessageApiImpl_AppliedFilterJsonAdapter(moshi: Moshi) :
    JsonAdapter<DefaultSaveMessageApiImpl.AppliedFilter>() {
    /**
     * selectName below returns each name's index here: 0 id, 1 dea, 2 action, 3 folder, and -1 for
     * any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "dea", "action", "folder")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(),
        "id"
    )

    private val deaAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet<Annotation>(),
        "dea"
    )

    private val actionAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet<Annotation>(),
        "action"
    )

    private val folderAdapter: JsonAdapter<DefaultSaveMessageApiImpl.Folder?> =
        moshi.adapter(DefaultSaveMessageApiImpl.Folder::class.java, emptySet<Annotation>(), "folder")

    /**
     * Volatile so that a constructor cached by one thread is visible to others; if two threads
     * race, both look it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.AppliedFilter>? = null

    override fun toString(): String =
        StringBuilder(61)
            .append("GeneratedJsonAdapter(")
            .append("DefaultSaveMessageApiImpl.AppliedFilter")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.AppliedFilter {
        reader.beginObject()
        var id: String? = null
        var dea: Boolean? = null
        var action: String? = null
        var folder: DefaultSaveMessageApiImpl.Folder? = null
        // Starts with every bit set. Bit 2 is cleared when "action" is read and bit 3 when
        // "folder" is read, even if the value read is null, so an explicit null is kept instead of
        // the default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    dea = deaAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "dea",
                            "dea",
                            reader
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                2 -> {
                    action = actionAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    folder = folderAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -13 is -1 with only bits 2 and 3 cleared, so both optional members were present.
        // Example: with "action" but no "folder", mask0 is -1 and not 4 = -5, so control falls
        // through and the still-set bit 3 asks the constructor for folder's default.
        if (mask0 == -13) {
            return DefaultSaveMessageApiImpl.AppliedFilter(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                deaFlag = dea ?: throw Util.missingProperty("dea", "dea", reader), action,
                folder
            )
        }
        // Some optional fields are absent: use the synthetic defaults constructor with the mask.
        val constructorRef = this.constructorRef
            ?: DefaultSaveMessageApiImpl.AppliedFilter::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java, DefaultSaveMessageApiImpl.Folder::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
        // The required members are checked only after the constructor lookup, so a missing "id" or
        // "dea" still fails with a missing-property error on this path.
        val localId = id ?: throw Util.missingProperty("id", "id", reader)
        val localDea = dea ?: throw Util.missingProperty("dea", "dea", reader)
        // mask0 is passed as built, and the trailing null fills the marker parameter.
        return constructorRef.newInstance(localId, localDea, action, folder, mask0, null)
    }

    override fun toJson(writer: JsonWriter, filter: DefaultSaveMessageApiImpl.AppliedFilter?) {
        if (filter == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, filter.id)
        writer.name("dea")
        deaAdapter.toJson(writer, filter.deaFlag)
        writer.name("action")
        actionAdapter.toJson(writer, filter.action)
        writer.name("folder")
        folderAdapter.toJson(writer, filter.folder)
        writer.endObject()
    }
}
