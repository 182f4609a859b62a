/*
 * Converts a MuaEnable to and from a JSON object with the keys appid, enable, ip and mt, none of
 * which is required. Reading takes the keys in whatever order they arrive and matches each against
 * the options table. It sends each match to the field adapter for its type and skips anything it
 * does not recognise. Writing always emits all four keys in a fixed order. The options table and
 * the when branches in fromJson must stay in the same index order.
 */
package jp.co.weltalin.android.infrastructure.api.accounts

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class JwsAccountsApiImpl_MuaEnableJsonAdapter(moshi : Moshi) : JsonAdapter<JwsAccountsApiImpl.MuaEnable>() {

    private val options : JsonReader.Options = JsonReader.Options.of("appid", "enable", "ip", "mt")

    /**
     * One String adapter serves both appid and ip.
     */
    private val stringAdapter : JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "appid")

    /**
     * Boxed Integer and Long types are requested so that these nullable fields can hold a JSON
     * null.
     */
    private val intAdapter : JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "enable")

    private val longAdapter : JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "mt")

    public override fun fromJson(reader : JsonReader): JwsAccountsApiImpl.MuaEnable {
        var appId : String? = null
        var enable : Int? = null
        var ip : String? = null
        var timestamp : Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appId = stringAdapter.fromJson(reader)
                1 -> enable = intAdapter.fromJson(reader)
                2 -> ip = stringAdapter.fromJson(reader)
                3 -> timestamp = longAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key must consume both its name and its value, or the loop would
                    // stay on the same key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys that never appeared stay null, so an empty object {} yields a MuaEnable with four
        // null fields.
        return JwsAccountsApiImpl.MuaEnable(appid = appId, enable = enable, ip = ip, mt = timestamp)
    }

    public override fun toJson(writer : JsonWriter, value_ : JwsAccountsApiImpl.MuaEnable?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appid")
        stringAdapter.toJson(writer, value_.appid)
        writer.name("enable")
        intAdapter.toJson(writer, value_.enable)
        writer.name("ip")
        stringAdapter.toJson(writer, value_.ip)
        writer.name("mt")
        longAdapter.toJson(writer, value_.mt)
        writer.endObject()
    }

    public override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("JwsAccountsApiImpl.MuaEnable").append(')')
        }
    }
}
