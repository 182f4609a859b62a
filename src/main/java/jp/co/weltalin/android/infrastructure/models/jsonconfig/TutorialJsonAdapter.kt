/*
 * Reads and writes Tutorial as a JSON object with the keys show, target, exclude_target and repop,
 * in one pass like the other adapters here. Only target may be absent or null: it starts as null
 * and is passed to the constructor without a check. The other three fields throw unexpectedNull on
 * a JSON null and missingProperty when absent. The given Moshi must be able to build adapters for
 * TargetUser and for a list of Int.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import jp.co.weltalin.android.infrastructure.models.TargetUser

class TutorialJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Tutorial>() {
    private val options: JsonReader.Options = JsonReader.Options.of("show", "target", "exclude_target",
        "repop")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
        emptySet(), "show")

    private val targetUserAdapter: JsonAdapter<TargetUser?> = moshi.adapter<TargetUser?>(TargetUser::class.java,
        emptySet(), "target")

    /**
     * The element type is the boxed Integer class, because a generic parameter cannot be a
     * primitive. The result is exposed as a read-only List<Int>.
     */
    private val intListAdapter: JsonAdapter<List<Int>> = moshi.adapter<List<Int>>(Types.newParameterizedType(
        MutableList::class.java, Int::class.javaObjectType), emptySet(), "excludeTarget")

    override fun fromJson(reader: JsonReader): Tutorial {
        reader.beginObject()
        var show: Boolean? = null
        var target: TargetUser? = null
        var excludeTarget: List<Int>? = null
        var rePop: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> show = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("show", "show", reader)
                // There is no null check here, so a JSON null and a missing key both leave target
                // null.
                1 -> target = targetUserAdapter.fromJson(reader)
                2 -> excludeTarget = intListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("excludeTarget", "exclude_target", reader)
                3 -> rePop = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rePop", "repop", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // show, excludeTarget and rePop must all have been seen. target is never checked.
        return Tutorial(
            show = show ?: throw Util.missingProperty("show", "show", reader),
            target = target,
            excludeTarget = excludeTarget ?: throw Util.missingProperty("excludeTarget", "exclude_target", reader),
            rePop = rePop ?: throw Util.missingProperty("rePop", "repop", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Tutorial?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("show")
        booleanAdapter.toJson(writer, value_.show)
        writer.name("target")
        // A null target is still passed to the delegate, so how it is written depends on the
        // TargetUser adapter that Moshi supplied.
        targetUserAdapter.toJson(writer, value_.target)
        writer.name("exclude_target")
        intListAdapter.toJson(writer, value_.excludeTarget)
        writer.name("repop")
        booleanAdapter.toJson(writer, value_.rePop)
        writer.endObject()
    }

    /**
     * The capacity of 30 is 21 for the prefix, 8 for Tutorial and 1 for the closing parenthesis.
     */
    override fun toString(): String = StringBuilder(30)
            .append("GeneratedJsonAdapter(").append("Tutorial").append(')').toString()
}
