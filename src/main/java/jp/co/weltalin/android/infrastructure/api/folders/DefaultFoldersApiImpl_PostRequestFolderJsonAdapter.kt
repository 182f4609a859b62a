/*
 * Converts one folder entry of a POST request between JSON and PostRequestFolder, mapping the JSON
 * key "acctId" to accountId. id and name are required non-null strings, while types and accountId
 * are nullable and have defaults in PostRequestFolder. fromJson records in a bit mask which of
 * those two keys appeared. It then builds the object with the ordinary constructor or with
 * Kotlin's defaults constructor, so absent keys take the class defaults instead of null.
 */
package jp.co.weltalin.android.infrastructure.api.folders

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl.PostRequestFolder

internal class DefaultFoldersApiImpl_PostRequestFolderJsonAdapter(moshi: Moshi) : JsonAdapter<DefaultFoldersApiImpl.PostRequestFolder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "types", "acctId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "types")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "accountId")

    @Volatile
    private var constructorRef: Constructor<DefaultFoldersApiImpl.PostRequestFolder>? = null

    override fun fromJson(reader: JsonReader): DefaultFoldersApiImpl.PostRequestFolder {
        var id: String? = null
        var name: String? = null
        var types: List<String>? = null
        var accountId: String? = null
        // Starts with every bit set; a set bit tells the defaults constructor to use the default
        // for that parameter position. Bits 2 and 3 stand for types and accountId.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    types = nullableListOfStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit "types":
                    // null stays null instead of taking the default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    accountId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The value 0xfffffff3 is -1 with bits 2 and 3 cleared, meaning both optional keys were
        // present. Example: {"id":"a","name":"b","types":[]} clears only bit 2, leaving
        // 0xfffffffb, so the reflective branch runs and accountId gets its default.
        if (mask0 == 0xfffffff3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PostRequestFolder(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    types = types,
                    accountId = accountId)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = constructorRef ?:
                    DefaultFoldersApiImpl.PostRequestFolder::class.java.getDeclaredConstructor(String::class.java, String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The arguments follow the defaults constructor's layout: the four properties, then
            // the int mask, then a trailing marker parameter passed as null. id and name are still
            // checked first.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    name ?: throw Util.missingProperty("name", "name", reader),
                    types,
                    accountId,
                    mask0,
                    null) as DefaultFoldersApiImpl.PostRequestFolder
        }
    }

    override fun toJson(writer: JsonWriter, value: DefaultFoldersApiImpl.PostRequestFolder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("types")
        // A null types or accountId goes to the writer as null rather than being replaced by a
        // default.
        nullableListOfStringAdapter.toJson(writer, value.types)
        writer.name("acctId")
        nullableStringAdapter.toJson(writer, value.accountId)
        writer.endObject()
    }

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("DefaultFoldersApiImpl.PostRequestFolder").append(')')
    }
}
