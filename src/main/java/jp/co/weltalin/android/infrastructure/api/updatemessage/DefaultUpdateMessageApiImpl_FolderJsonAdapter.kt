/*
 * Converts a Folder to and from a JSON object holding an assortments list and a string id.
 * fromJson records which of the two keys it saw in a bit mask; if either is missing, it
 * reflectively calls the cached default-argument constructor so the absent property takes its
 * default. toJson writes both keys, delegating list elements to whatever adapter Moshi resolves
 * for Assortment.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultUpdateMessageApiImpl_FolderJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultUpdateMessageApiImpl.Folder>() {

    private val options: JsonReader.Options = JsonReader.Options.of("assortments", "id")

    /**
     * The parameterized type List<Assortment> makes Moshi supply a list adapter that hands each
     * element to the Assortment adapter.
     */
    private val listOfAssortmentAdapter: JsonAdapter<List<DefaultUpdateMessageApiImpl.Assortment>?> = moshi.adapter(Types.newParameterizedType(List::class.java, DefaultUpdateMessageApiImpl.Assortment::class.java), emptySet(), "assortments")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    @Volatile
    private var constructorRef: Constructor<DefaultUpdateMessageApiImpl.Folder>? = null

    override fun fromJson(reader: JsonReader): DefaultUpdateMessageApiImpl.Folder {
        // Bit 0 tracks assortments and bit 1 tracks id; -1 means neither has been seen yet.
        var localMask: Int = -1
        reader.beginObject()
        var assortments: List<DefaultUpdateMessageApiImpl.Assortment>? = null
        var id: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    assortments = listOfAssortmentAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 0).inv()
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    localMask = localMask and (1 shl 1).inv()
                }
                -1 -> {
                    reader.skipName() // Unknown name, skip it.
                    reader.skipValue() // Skip value of unknown name.
                }
            }
        }
        reader.endObject()

        // -4 is -1 with bits 0 and 1 cleared, so both keys were present. If only id is present, -1
        // and ~2 gives -3, which takes the reflective branch and lets assortments default.
        if (localMask == -4) {
            return DefaultUpdateMessageApiImpl.Folder(
                assortments,
                id
            )
        } else {
            // The parameter list is the two properties, the primitive int mask and the marker. The
            // constructor is cached in constructorRef after the first lookup.
            val localConstructor: Constructor<DefaultUpdateMessageApiImpl.Folder> = this.constructorRef ?: DefaultUpdateMessageApiImpl.Folder::class.java.getDeclaredConstructor(List::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also { this.constructorRef = it }

            // The mask marks which of the two arguments to replace with defaults; null fills the
            // marker slot.
            return localConstructor.newInstance(
                assortments,
                id,
                localMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DefaultUpdateMessageApiImpl.Folder?) {
        // A null Folder is rejected here rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written in options order, even when their values are null.
        writer.beginObject()
        writer.name("assortments")
        listOfAssortmentAdapter.toJson(writer, value.assortments)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(56).run { append("GeneratedJsonAdapter(").append("DefaultUpdateMessageApiImpl.Folder").append(')').toString() }
}
