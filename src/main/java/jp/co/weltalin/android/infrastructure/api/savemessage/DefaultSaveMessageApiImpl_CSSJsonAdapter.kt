/*
 * Maps DefaultSaveMessageApiImpl.CSS to and from a JSON object whose member names are upper case,
 * "CONTENT" and "LINK", while the properties are content and link. Both members are optional and
 * nullable, and both are read and written through the same String adapter. fromJson tracks in a
 * bit mask which members appeared. Unless both did, it builds the object through a cached
 * reflective constructor that applies the defaults for the absent ones.
 */
package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class DefaultSaveMessageApiImpl_CSSJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultSaveMessageApiImpl.CSS>() {
    private val options: JsonReader.Options = JsonReader.Options.of("CONTENT", "LINK")

    private val contentAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet<Annotation>(),
        "content"
    )

    @Volatile
    private var constructorRef: Constructor<DefaultSaveMessageApiImpl.CSS>? = null

    override fun toString(): String =
        StringBuilder(51)
            .append("GeneratedJsonAdapter(")
            .append("DefaultSaveMessageApiImpl.CSS")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): DefaultSaveMessageApiImpl.CSS {
        reader.beginObject()
        var content: String? = null
        var link: String? = null
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = contentAdapter.fromJson(reader)
                    // Bit 0 stands for content and bit 1 for link; each bit is cleared even when
                    // the JSON value is null.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    link = contentAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared. Example: {"CONTENT":"a"} leaves mask0 at -2, so the
        // still-set bit 1 tells the constructor to use link's default.
        if (mask0 == -4) {
            return DefaultSaveMessageApiImpl.CSS(content, link)
        }
        // Some optional fields are absent: use the synthetic defaults constructor with the mask.
        val constructorRef = this.constructorRef
            ?: DefaultSaveMessageApiImpl.CSS::class.java.getDeclaredConstructor(
                String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
        return constructorRef.newInstance(content, link, mask0, null)
    }

    /**
     * Both members are always written under their upper-case names, so toJson output reads back
     * with both bits cleared and takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, css: DefaultSaveMessageApiImpl.CSS?) {
        if (css == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CONTENT")
        contentAdapter.toJson(writer, css.content)
        writer.name("LINK")
        contentAdapter.toJson(writer, css.link)
        writer.endObject()
    }
}
