/*
 * Converts between JSON objects and V1IdToken for Moshi. fromJson matches each key against a fixed
 * option list, reads its value through a type adapter shared by fields of the same type, and
 * builds the token only after the object is closed. toJson writes all six fields back in the same
 * key order. Every field is required and non-null: a JSON null raises unexpectedNull, and an
 * absent key raises missingProperty.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.repository.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class V1IdTokenJsonAdapter(moshi: Moshi) : JsonAdapter<V1IdToken>() {

    /**
     * Option indexes 0 to 5 are the when branches in fromJson, so reordering these names would
     * send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("iss", "user_id", "aud", "iat", "exp", "nonce")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "iss")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "iat")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "exp")

    override fun fromJson(reader: JsonReader): V1IdToken {
        reader.beginObject()
        var iss: String? = null
        var userId: String? = null
        var aud: String? = null
        var iat: Int? = null
        var exp: Long? = null
        var nonce: String? = null
        while (reader.hasNext()) {
            // selectName returns the index of a matching key, or -1 for an unknown one. An unknown
            // key is skipped along with its value, so extra keys don't fail the parse. A repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 ->
                    iss = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iss", "iss", reader)
                1 ->
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                2 ->
                    aud = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aud", "aud", reader)
                3 ->
                    iat = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iat", "iat", reader)
                4 ->
                    exp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exp", "exp", reader)
                5 ->
                    nonce = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nonce", "nonce", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing-property checks run in constructor order, so a token lacking both iss and exp
        // reports iss.
        return V1IdToken(iss ?: throw Util.missingProperty("iss", "iss", reader), userId ?: throw Util.missingProperty("userId", "user_id", reader), aud ?: throw Util.missingProperty("aud", "aud", reader), iat ?: throw Util.missingProperty("iat", "iat", reader), exp ?: throw Util.missingProperty("exp", "exp", reader), nonce ?: throw Util.missingProperty("nonce", "nonce", reader))
    }

    override fun toJson(writer: JsonWriter, value_: V1IdToken?) {
        // Null is rejected rather than written as JSON null; callers who need nulls wrap the
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("iss")
        stringAdapter.toJson(writer, value_.iss)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("aud")
        stringAdapter.toJson(writer, value_.aud)
        writer.name("iat")
        intAdapter.toJson(writer, value_.iat)
        writer.name("exp")
        longAdapter.toJson(writer, value_.exp)
        writer.name("nonce")
        stringAdapter.toJson(writer, value_.nonce)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(31)
            .append("GeneratedJsonAdapter").append('(')
            .append("V1IdToken")
            .append(')')
            .toString()
}
