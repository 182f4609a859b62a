/*
 * Converts a MuaEnables to and from a JSON object that holds three nested MuaEnable objects under
 * pop, imap and smtp. Each nested value goes to the adapter Moshi resolves for MuaEnable, so the
 * inner format is defined there and not here. None of the three keys is required. An absent key
 * stays null, and unknown keys are skipped together with their values.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class JwsAccountsApiImpl_MuaEnablesJsonAdapter(moshi : Moshi) : JsonAdapter<JwsAccountsApiImpl.MuaEnables>() {

    private val options : JsonReader.Options = JsonReader.Options.of("pop", "imap", "smtp")

    /**
     * A single adapter instance is reused for all three keys because they share one type.
     */
    private val muaEnableAdapter : JsonAdapter<JwsAccountsApiImpl.MuaEnable> = moshi.adapter<JwsAccountsApiImpl.MuaEnable>(JwsAccountsApiImpl.MuaEnable::class.java, emptySet(), "pop")

    public override fun fromJson(reader : JsonReader): JwsAccountsApiImpl.MuaEnables {
        var pop : JwsAccountsApiImpl.MuaEnable? = null
        var imap : JwsAccountsApiImpl.MuaEnable? = null
        var smtp : JwsAccountsApiImpl.MuaEnable? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pop = muaEnableAdapter.fromJson(reader)
                1 -> imap = muaEnableAdapter.fromJson(reader)
                2 -> smtp = muaEnableAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"imap":{...}} yields only imap set, with pop and smtp left null.
        return JwsAccountsApiImpl.MuaEnables(pop = pop, imap = imap, smtp = smtp)
    }

    public override fun toJson(writer : JsonWriter, value_ : JwsAccountsApiImpl.MuaEnables?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the order pop, imap, smtp, whatever order they were read in.
        writer.beginObject()
        writer.name("pop")
        muaEnableAdapter.toJson(writer, value_.pop)
        writer.name("imap")
        muaEnableAdapter.toJson(writer, value_.imap)
        writer.name("smtp")
        muaEnableAdapter.toJson(writer, value_.smtp)
        writer.endObject()
    }

    public override fun toString(): String {
        return buildString(51) {
            append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.MuaEnables").append(')')
        }
    }
}
